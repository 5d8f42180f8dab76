/*
 * Keeps a mutable flag in a public static field shared across the app.
 */
package com.hf.business.utils;

public class Configs {
	//公共参数
	public static int TEST_FLAG = 1;
}
