/*
 * Stores and reads string values under keys in one private SharedPreferences file, data_file,
 * which each call looks up again by name.
 */
package com.hf.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类说明 SharedPreferences工具类：所有数据以字符串保存在文件 data_file 中
 */
public class SprefsUtil {

	/** 保存在手机里面的文件名（支付等页面也直接读取此文件） */
	private static final String FILE_NAME = "data_file";

	/**
	 * 保存数据
	 */
	public static void saveData(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// commit writes to storage before returning, on the calling thread, and its success flag
		// is not checked.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 得到保存的数据，没有保存过时返回默认值
	 */
	public static String getData(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
}
