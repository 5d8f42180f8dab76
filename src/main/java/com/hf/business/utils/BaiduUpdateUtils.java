/*
 * Checks for an app update through the auto-update SDK and handles the result in a callback. If
 * there is no update, it opens BusinessHomeActivity. If an installable package already exists, it
 * installs it. Otherwise it downloads the new version behind a progress dialog and hands the file
 * to AutoInstall. The context and the dialog are static fields, so showUpDate must run before the
 * callback and its download callbacks use them.
 */
package com.hf.business.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.hf.business.activitys.BusinessHomeActivity;

public class BaiduUpdateUtils {

	private static ProgressDialog mProgressDialog;
	/**
	 * Set by showUpDate and read later by every callback, so each call replaces the context that
	 * any pending callback uses.
	 */
	private static Context ctx;

	public static void showUpDate(Context context) {
		
		ctx = context;
		
		Log.e("baidu", "启动执行showUpDate");
		BDAutoUpdateSDK.cpUpdateCheck(ctx,
				new MyCPCheckUpdateCallback());
		
	}

	private static class MyCPCheckUpdateCallback implements
			CPCheckUpdateCallback {

		@Override
		public void onCheckUpdateCallback(AppUpdateInfo info,
				AppUpdateInfoForInstall infoForInstall) {

			Log.e("baidu", "启动执行MyCPCheckUpdateCallback");
			Log.e("baidu", "新版本信息AppUpdateInfo:" + info);
			Log.e("baidu", "新版本信息AppUpdateInfoForInstall:" + infoForInstall);
			
			// Both values null means no newer version exists, so startup goes straight on to the
			// home screen.
			if (info == null && infoForInstall == null) {
				Log.e("baidu", "开始跳转");
				Intent intent = new Intent(ctx, BusinessHomeActivity.class);
				ctx.startActivity(intent);
			} else if (infoForInstall != null) {
				System.out.println("新版本信息AppUpdateInfoForInstall:"
						+ infoForInstall.toString());
				BDAutoUpdateSDK.cpUpdateInstall(ctx,
						infoForInstall.getInstallPath());
			} else if (info != null){
				System.out.println("新版本信息AppUpdateInfo:"
						+ info.getAppVersionCode());
				System.out.println("新版本信息AppUpdateInfo:"
						+ info.getAppVersionName());
				System.out.println("新版本信息AppUpdateInfo:" + info.getAppPath());
				System.out.println("新版本信息AppUpdateInfo:" + info.getAppUrl());

				System.out.println("新版本信息AppUpdateInfo:"
						+ info.getAppChangeLog());
				
				// Not cancelable, so the user stays blocked until onFail, onDownloadComplete
				// or onStop cancels it.
				mProgressDialog = new ProgressDialog(ctx);
				mProgressDialog.setProgress(1);
				mProgressDialog.setTitle("正在更新新版本");
				mProgressDialog.setMessage("已下载:0%");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				
				// The SDK reports download progress through these callbacks, which all touch the
				// static dialog shown above.
				BDAutoUpdateSDK.cpUpdateDownload(ctx, info,
						new CPUpdateDownloadCallback() {

							@Override
							public void onStop() {
								mProgressDialog.cancel();
							}

							@Override
							public void onStart() {
								System.out.println("下载了start");
							}

							@Override
							public void onPercent(int percent,
									long rcvLen, long fileSize) {
								System.out.println("下载了:" + percent);
								// For example, percent 42 shows a message ending "42%"; the
								// dialog's own progress value stays at 1.
								mProgressDialog.setMessage("下载进度:" + percent + "%");
							}

							@Override
							public void onFail(Throwable error,
									String content) {
								System.out.println("下载失败");
								mProgressDialog.cancel();
								Toast.makeText(ctx, "下载失败请扫描二位码进行下载", Toast.LENGTH_LONG).show();
								Uri uri = Uri.parse("http://fir.im/fw4h");
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								ctx.startActivity(it);
							}

							@Override
							public void onDownloadComplete(
									String path) {
								System.out.println("下载完成" + path);
								mProgressDialog.cancel();
								// The downloaded file is made world-readable with chmod 755 before
								// install; if exec fails, the trace is printed and install still
								// goes ahead.
								String[] command = { "chmod", "755", path };
								try {
									Runtime.getRuntime().exec(command);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// setUrl must come before install so that install receives this
								// path.
								AutoInstall.setUrl(path);
								AutoInstall.install(ctx);
							}

						});
			}
		}
	}
}
