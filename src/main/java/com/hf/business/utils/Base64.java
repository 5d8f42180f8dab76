/*
 * Delegates to android.util.Base64 with NO_WRAP, so the output has no line breaks.
 */
package com.hf.business.utils;

/**
 * 类说明 Base64编码（标准字母表，不换行）
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
