/*
 * Shows toast messages using the application context from OSPApplication, so callers need no
 * Activity. The three methods differ only in duration and, for the last one, centered placement.
 */
package com.hf.business.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.hf.business.common.OSPApplication;

/**
 * 类说明 Toast工具类，使用全局的ApplicationContext
 */
public class ToastUtil {

	/**
	 * 短时间显示
	 */
	public static void showShortToast(String msg) {
		Toast.makeText(OSPApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示
	 */
	public static void showLongToast(String msg) {
		Toast.makeText(OSPApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 长时间显示在屏幕中间
	 */
	public static void showLongToastCenter(String msg) {
		Toast toast = Toast.makeText(OSPApplication.getAppContext(), msg, Toast.LENGTH_LONG);
		// Zero x and y offsets put the toast exactly at the screen center.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
