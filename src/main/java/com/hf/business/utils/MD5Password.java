/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits, through one lazily
 * created shared instance.
 */
package com.hf.business.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 类说明 密码MD5加密：32位小写十六进制字符串
 */
public class MD5Password {

	private static MD5Password instance = null;

	private MD5Password() {
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized MD5Password getInstance() {
		if (instance == null) {
			instance = new MD5Password();
		}
		return instance;
	}

	/**
	 * 得到字符串（UTF-8）的MD5摘要
	 */
	public String getMD5String4(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0-255, so %02x prints exactly two digits;
				// for example byte -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
