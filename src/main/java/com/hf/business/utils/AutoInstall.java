/*
 * Holds an APK file path set by setUrl and later starts the system installer on it, so setUrl has
 * to be called before install.
 */
package com.hf.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 类说明 下载完成后调用系统安装程序安装APK
 */
public class AutoInstall {

	private static String mUrl;

	/**
	 * 外部调用传入要安装程序的路径
	 */
	public static void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * 安装
	 */
	public static void install(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(mUrl)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets install be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
