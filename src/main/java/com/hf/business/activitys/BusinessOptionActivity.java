/*
 * Settings screen with three actions: open the password-change screen, check for an app update,
 * and log out. The update check goes through the update SDK. If an installable package already
 * exists, nothing happens. If newer version info is returned, the package is downloaded while a
 * progress dialog is shown, then installed. If no info is returned, the current version is shown
 * in a dialog. A failed download opens a download page in the browser. Logging out clears four
 * stored values, finishes the home activity and opens the login screen.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.hf.business.R;
import com.hf.business.common.ActivityManager;
import com.hf.business.utils.AutoInstall;
import com.hf.business.utils.Common;
import com.hf.business.utils.SprefsUtil;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 选项：修改密码、版本更新、退出登录
 */
public class BusinessOptionActivity extends Activity implements View.OnClickListener {

	private TextView exit_btn;
	private ImageView iv_optioin_back;

	/**
	 * Created in onStart of the download callback, updated in onPercent and cancelled on failure
	 * or completion, so onPercent relies on onStart having run first.
	 */
	ProgressDialog mProgressDialog;

	private RelativeLayout layout_update_pwd,layout_update_version;
	private TextView tv_osp_version;
	public static AsyncHttpClient apkclient = new AsyncHttpClient();

	ActivityManager actManager=ActivityManager.getActivityManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussiiness_option);
		actManager.pushActivity(this);
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {

		layout_update_pwd =(RelativeLayout) this.findViewById(R.id.layout_update_pwd);
		layout_update_pwd.setOnClickListener(this);
		layout_update_version =(RelativeLayout) this.findViewById(R.id.layout_update_version);
		layout_update_version.setOnClickListener(this);

		

		exit_btn = (TextView) findViewById(R.id.exit_btn);
		tv_osp_version = (TextView) findViewById(R.id.tv_osp_version);

	

		exit_btn.setOnClickListener(this);

		// Shows the app's current version on the screen.
		tv_osp_version.setText(Common.getVersion(getApplicationContext()));
		iv_optioin_back=(ImageView) this.findViewById(R.id.iv_optioin_back);
		iv_optioin_back.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	public void onClick(View v) {

		Intent intent=null;
		switch (v.getId()) {
		case R.id.exit_btn:
			exitLogin();
			break;
		case R.id.iv_optioin_back:
			finish();
			break;
		case R.id.layout_update_pwd:
			intent =new Intent(BusinessOptionActivity.this,BusinessUpdatePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_update_version:
			// The result of the check is delivered to MyCPCheckUpdateCallback.
			BDAutoUpdateSDK.cpUpdateCheck(BusinessOptionActivity.this,  new MyCPCheckUpdateCallback());
			
			break;
		

		default:
			break;
		}

	}
	
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		@Override
		public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
			// 已有可安装的本地包时不做处理
			if(infoForInstall!= null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
				return;
			}

			// Non-null info means a newer version is available, so the download starts with the
			// application context and reports back to UpdateDownloadCallback.
			if(info != null) {
				System.out.println("info:"+info.getAppVersionCode());
				// 开始下载
				BDAutoUpdateSDK.cpUpdateDownload(getApplicationContext(), info, new UpdateDownloadCallback());
			}else {
				dialogOSP();//获取不到版本显示当前版本信息
			}
		}
	}
	
	
	private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

		@Override
		public void onStart() {
			mProgressDialog = new ProgressDialog(BusinessOptionActivity.this);
			mProgressDialog.setProgress(1);
			mProgressDialog.setTitle("正在下载最新版本");
			mProgressDialog.setMessage("已下载:0%");
			mProgressDialog.setCancelable(false);//不可取消
			mProgressDialog.show();
		}

		@Override
		public void onStop() {
		}

		@Override
		public void onPercent(int percent, long rcvLen, long fileSize) {
			// Progress is shown only as text in the message, not on the dialog's progress bar.
			mProgressDialog.setMessage("下载进度:"+percent+"%");
		}

		@Override
		public void onFail(Throwable error, String content) {
			System.out.println("下载失败");
			mProgressDialog.cancel();
			Toast.makeText(getApplicationContext(), "下载失败请扫描二位码进行下载", Toast.LENGTH_LONG).show();   
			// After the toast, an ACTION_VIEW intent opens a download page in the browser as the
			// fallback.
			Uri uri = Uri.parse("http://fir.im/fw4h");    
			Intent it = new Intent(Intent.ACTION_VIEW, uri);    
			startActivity(it);  
		}

		@Override
		public void onDownloadComplete(String apkPath) {
			// apk包下载完成
			System.out.println("下载完成"+apkPath);
			mProgressDialog.cancel();
			// 赋予权限
			String cmd = "chmod 755 " + apkPath;
			try
			{
				// chmod 755 lets other processes read the downloaded file so that the installer
				// can open it; the command is not waited on, and a failure is only printed.
				Runtime.getRuntime().exec(cmd);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// The path must be set before install is called, because install is given only the
			// activity.
			AutoInstall.setUrl(apkPath);
			AutoInstall.install(BusinessOptionActivity.this);
			
		
		}
	}

	/**
	 * 退出登录
	 */
	private void exitLogin() {
		// Finishes the home activity through its static instance before the login screen is
		// opened.
		BusinessHomeActivity.instance.finish();
		Intent intent=new Intent(this,BusinessLoginActivity.class);
		
		// Clears the stored password, session, person id and token by overwriting each with an
		// empty string.
		SprefsUtil.saveData(getApplicationContext(), "pwdText", "");
		SprefsUtil.saveData(getApplicationContext(), "clientSessionForBP", "");
		SprefsUtil.saveData(getApplicationContext(), "personid", "");
		SprefsUtil.saveData(getApplicationContext(), "token", "");
		startActivity(intent);
		
	}
	
	/**
	 * 当前版本对话框
	 */
	private void dialogOSP() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Shows the same version string as the label on this screen.
		builder.setMessage("当前版本号:"+Common.getVersion(getApplicationContext())+"\n版权所有:示例科技公司版权所有及技术支持");
		builder.setTitle("版权声明");
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	

}
