/*
 * Lets the user set a new six-digit password and submits it to the server. The submit button and
 * the keyboard action on the confirm field both lead to submitNewPwd, which reads the two inputs
 * and validates them in checkNewPwd. Only when they pass does it call updatePwd, which posts the
 * form through getJson. The reply comes back through GetJsonStringCallback, which shows and hides
 * the progress dialog around the request and routes the body by request id to updatePwdCallBack. A
 * success reply closes the screen.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessUpdatePwdActivity extends Activity {

	/**
	 * Log tag used by the callback's log calls.
	 */
	private static String TAG = BusinessUpdatePwdActivity.class.getSimpleName();
	
	private EditText et_new_pwd;
	private EditText et_confirm_new_pwd;

	private String newPwd;
	private String confirmNewPwd;
	/**
	 * Shared activity stack; onCreate registers this screen with it before building the views.
	 */
	ActivityManager actManager = ActivityManager.getActivityManager();
	
	/**
	 * Passed to the network check, the request logic and the progress dialog.
	 */
	Context mContext = this; 
	
	private ImageView iv_back;
	
	private TextView confirm_update_pwd_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_update_pwd);
		actManager.pushActivity(this);
		init();
	}
	
	private void init() {
		confirm_update_pwd_btn = (TextView) findViewById(R.id.confirm_update_pwd_btn); 
		// The button and the back arrow share clickEvent, which chooses its action by view id.
		confirm_update_pwd_btn.setOnClickListener(clickEvent);
		et_new_pwd = findViewById(R.id.et_new_pwd);		
		et_confirm_new_pwd = findViewById(R.id.et_confirm_new_pwd);		
		et_confirm_new_pwd.setOnEditorActionListener(editorActionListener);		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
	}
	
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Pressing the keyboard action key on the confirm field submits the form. Returning
			// false leaves the event unconsumed, so the editor's default handling still runs.
			switch (v.getId()) {
			case R.id.et_confirm_new_pwd:
				//实现点击键盘回车键，触发提交新密码
				submitNewPwd();
				break;
			}
			return false;
		}
	};
	
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm_update_pwd_btn:
				submitNewPwd();
				break;
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 校验新密码与确认密码
	 */
	private boolean checkNewPwd(String newPwd, String confirmNewPwd) {
	    // Checks run in order and only the first failure shows a toast: empty new password, empty
	    // confirmation, length other than six, then mismatch. For example, "12345"/"12345" fails
	    // on length, while "123456"/"123465" fails on mismatch and also clears both fields. Length
	    // is checked only on newPwd, but the equality check forces the confirmation to six as
	    // well.
	    boolean mRet = false;
	    if (newPwd == null || newPwd.equals("")) {
	    	Toast.makeText(getApplicationContext(), "新密码不能为空！", Toast.LENGTH_SHORT).show();
	    } else if (confirmNewPwd == null || confirmNewPwd.equals("")) {
	    	Toast.makeText(getApplicationContext(), "确认密码不能为空！", Toast.LENGTH_SHORT).show();
	    } else if(newPwd.length()!=6){
	    	Toast.makeText(getApplicationContext(), "设置密码位数需为六位", Toast.LENGTH_SHORT).show();
	    } else if (!newPwd.equals(confirmNewPwd)) {
	    	Toast.makeText(getApplicationContext(), "两次输入的密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
	    	doWhenUpdatePwdFail();
	    } else {
	        mRet = true;
	    }

	    return mRet;
	}
	
	/**
	 * 描述：OSP开放平台网络请求
	 */
	private void getJson(int id, String url, Map<String, String> params) {
		// With no network the progress dialog opened by updatePwd is hidden here, because no
		// request callback will run to hide it.
		if (HttpUtil.isNetworkAvailable(mContext)) { // 检测网络情况
			try {
				// The id is handed back to the callback, which uses it in onResponse to pick the
				// handler; exceptions while posting are only printed.
				ParamReqLogic.Instance(mContext).postJson(id, url, params, new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // 无网络情况
			CustomProcessDialog.hideCustomProgressDialog();
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
					.getString(R.string.network_enable));
		}
	}
	
	private void updatePwd(String newPwd) {
		CustomProcessDialog.showCustomProgrssDialog(BusinessUpdatePwdActivity.this);
		String address = getString(R.string.address_base) + getString(R.string.address_update_pwd);
		Map<String, String> params = new HashMap<String , String>();
		// The same value is sent as both password and repeatPassword, since checkNewPwd has
		// already compared the two fields.
		params.put("password", newPwd);
		params.put("repeatPassword", newPwd);
		// The resource id R.string.address_update_pwd doubles as the request id that onResponse
		// matches.
		getJson(R.string.address_update_pwd, getResources().getString(R.string.address_update_pwd), params);
	}
	
	/**
	 * 设置密码获取网络返回数据
	 */
	private void updatePwdCallBack(String responseStr) {
		try {
			// A null or empty body skips parsing and shows a generic error toast.
			if (responseStr != null && !"".equals(responseStr)) {
				JSONObject response = new JSONObject(responseStr);
				// optString turns a JSON boolean true into "true", so both a boolean and a string
				// value pass. A missing key yields "" and falls to the failure branch, which still
				// shows the server's message.
				if (response.optString("success").equals("true")) {
					Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
					// Only a successful change closes the screen; on failure the user stays here
					// to retry.
					finish();
				} else {
					Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
				}
			} else {
				ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
						.getString(R.string.login_null_exception));
			}
		} catch (JSONException e) {
			// Malformed JSON and any other error while handling the reply show the same
			// parse-error toast.
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
					.getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
					.getString(R.string.login_json_exception));
		}
	}
	
	/**
	 * 提交新的登录密码，如果新设置的密码符合规定，则提交到服务器
	 */
	private void submitNewPwd() {
		// Reads the current text on every submit, so the validated values are whatever is on
		// screen at that moment.
		newPwd = et_new_pwd.getText().toString();
		confirmNewPwd = et_confirm_new_pwd.getText().toString();
		if (checkNewPwd(newPwd, confirmNewPwd)) {
			updatePwd(newPwd);
		}
	}
	
	/**
	 * 修改密码失败后要执行的操作
	 */
	private void doWhenUpdatePwdFail() {
		// Clears both inputs and moves focus off the confirm field so the user starts again from
		// the new-password field; checkNewPwd calls this only on a mismatch.
		et_new_pwd.setText("");
		et_confirm_new_pwd.setText("");
		et_confirm_new_pwd.clearFocus();
		et_new_pwd.setSelected(true);
	}
	
	public class GetJsonStringCallback extends StringCallback {		
		@Override
		public void onBefore(Request request, int id) {
			// The progress dialog is opened here and closed in onAfter through the HTTP library's
			// request lifecycle callbacks.
			CustomProcessDialog.showCustomProgrssDialog(mContext);
		}
		
		@Override
		public void onAfter(int id) {
			CustomProcessDialog.hideCustomProgressDialog();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// Network errors are only logged; the user sees no message.
			Log.w(TAG,"{onError}" + "e=" + e.toString());
		}

		@Override
		public void onResponse(String response, int id) {
			Log.e(TAG, "onResponse：response=" + response);
			// Only the password-update id is handled; responses for any other id are ignored.
			switch (id) {
			case R.string.address_update_pwd:
				updatePwdCallBack(response);
				break;
			}
		}

		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e(TAG, "inProgress:" + progress);
		}	
	}
}
