/*
 * Lets the user change the login password, or set or change the payment password, choosing the
 * screen from the launching intent's "id" extra. init opens goPrePage for login or goNextPage for
 * payment; each inflates its own layout, binds its fields, builds a two-minute countdown and sets
 * flag and mflag, which later decide which field, timer and endpoint the shared code uses. The
 * code button calls catchVerifyCode, which throttles requests through a timestamp in the
 * "data_file" preferences, asks the server for an SMS code and starts the matching countdown. The
 * confirm button checks the form locally, posts it through RestClient and reports the outcome with
 * toasts.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.utils.NumberUtils;
import com.hf.business.zhongxin.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class PwdmgrActivity extends Activity {
	private TextView meditBtn, mverifyCodeBtn, pwdmrg_title, mloginPhone, verifyCodeBtn, loginPhone, okBtn,pwd_zftitle;
	private CountDown countDown;
	private CountDownzf countDownzf;
	private EditText pwdOld, pwdFirst, pwdSecond, verifyCode,mverifyCode,mpwdOld,mpwdFirst,mpwdSecond;
	private ImageView backBtn,mbackBtn;
	private String strPhone;
	private int mtitle;
	/**
	 * flag and mflag are true on the login screen and false on the payment screen; payflag true
	 * means the payment password is being set for the first time, so no old password field is
	 * shown.
	 */
	private boolean flag = true,mflag=true,payflag;
	/**
	 * The same name is used for the analytics event and for the page start and end marks in
	 * onResume and onPause.
	 */
	private String mPageName = "event_activity_password";

	ActivityManager actManager = ActivityManager.getActivityManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwdmgr);
		actManager.pushActivity(this);
		AppManager.getInstance().addActivity(this);
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, mPageName);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a pending tick or finish callback from writing to buttons of a
		// destroyed screen; either timer can be null because only the chosen screen builds one.
		if (countDown != null) {
			countDown.cancel();
		}
		if (countDownzf != null) {
			countDownzf.cancel();
		}
		super.onDestroy();
	}

	private void init() {
		// A missing "id" gives 0 and opens the login screen, and a missing "payflag" counts as
		// true; any id other than 0 or 1 keeps the layout from onCreate with no views bound.
		mtitle = getIntent().getIntExtra("id", 0);
		payflag = getIntent().getBooleanExtra("payflag", true);
		if (mtitle == 0) {
			goPrePage();
		}else if (mtitle == 1) {
			goNextPage();
		}
	}
	//支付密码修改
	private void goNextPage(){
		setContentView(R.layout.activity_pwdzf);
		pwd_zftitle=(TextView) findViewById(R.id.pwd_zftitle);
		mloginPhone=(TextView) findViewById(R.id.mloginPhone);
		 strPhone = getSharedPreferences("data_file", Context.MODE_APPEND).getString("PayPhoneNo", "");
		 // Numbers of 11 or more characters show characters 0-3 and 7-10 around "***", e.g.
		 // "12345678901" becomes "1234***8901"; shorter values are shown whole.
		 mloginPhone.setText(strPhone.length() >= 11 ? strPhone.subSequence(0, 4) + "***" + strPhone.subSequence(7, 11) : strPhone);
		 
		 mverifyCode=(EditText) findViewById(R.id.mverifyCode);
		 mverifyCodeBtn=(TextView) findViewById(R.id.mverifyCode_btn);
		 mverifyCodeBtn.setOnClickListener(mclickEvent);
		 
		 mpwdOld=(EditText) findViewById(R.id.mpwd_old);
		 mpwdFirst=(EditText) findViewById(R.id.mpwd_first);
		 mpwdSecond=(EditText) findViewById(R.id.mpwd_second);
		 meditBtn=(TextView) findViewById(R.id.medit_btn);
		 meditBtn.setOnClickListener(mclickEvent);
		 // 120000 ms with 1000 ms ticks matches the two-minute gap that catchVerifyCode enforces
		 // between code requests.
		 countDownzf = new CountDownzf(120000, 1000);
		 if (payflag) {
				pwd_zftitle.setText("设置支付密码");
				// Setting a first payment password needs no old one, so that field is hidden.
				mpwdOld.setVisibility(View.GONE);
			}else {
				pwd_zftitle.setText("修改支付密码");
			}
		 // Both flags false route the shared code to the payment timer, the mverifyCode field and
		 // the payment-password endpoint.
		 flag=false;
		 mflag=false;
		
		 mbackBtn=(ImageView) findViewById(R.id.miv_back);
		 mbackBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
					
				}
			});
	}
	//登录密码修改
	private void goPrePage() {
		
		setContentView(R.layout.activity_pwdmgr);
		pwdmrg_title=(TextView) findViewById(R.id.pwdmrg_title);
		pwdmrg_title.setText("修改登录密码");
		// Both flags true route the shared code to the login timer, the verifyCode field and the
		// login-password endpoint.
		flag=true;
		mflag=true;
		
		backBtn = (ImageView) findViewById(R.id.iv_back);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		pwdOld = (EditText) findViewById(R.id.pwd_old);
		pwdFirst = (EditText) findViewById(R.id.pwd_first);
		pwdSecond = (EditText) findViewById(R.id.pwd_second);

		loginPhone = (TextView) findViewById(R.id.loginPhone);
		 strPhone = getSharedPreferences("data_file", Context.MODE_APPEND).getString("PayPhoneNo", "");
		loginPhone.setText(strPhone.length() >= 11 ? strPhone.subSequence(0, 4) + "***" + strPhone.subSequence(7, 11) : strPhone);
		verifyCode = (EditText) findViewById(R.id.getCode);
		verifyCodeBtn = (TextView) findViewById(R.id.getCode_btn);
		verifyCodeBtn.setOnClickListener(clickEvent);
		okBtn = (TextView) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(clickEvent);
		
		// Built here but started only once a code request succeeds.
		countDown = new CountDown(120000, 1000);

	}

	/**
	 * Handles the payment screen; CountDownzf detaches and later reattaches this same listener on
	 * the code button.
	 */
	private View.OnClickListener mclickEvent = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.mverifyCode_btn:
				catchVerifyCode();
				break;
			case R.id.medit_btn:
				updateZfPassword();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the login screen; CountDown detaches and reattaches this listener on the code
	 * button.
	 */
	private View.OnClickListener clickEvent = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.getCode_btn:
				catchVerifyCode();
				break;
			case R.id.ok_btn:
				updatePassword();
				break;
			default:
				break;
			}
		}
	};

	private void catchVerifyCode() {
		// 判断时间间隔2分钟
		Long ctm = System.currentTimeMillis();
		SharedPreferences sp = getSharedPreferences("data_file", Context.MODE_APPEND);
		// The default lies 220 seconds in the past, so with no stored timestamp the gap is 220000
		// ms and the request is allowed.
		Long pctm = sp.getLong("currentTimeMillis", (ctm - 220000));
		
		// E.g. a code requested 90 seconds ago gives 90000 < 120000 and is refused; the timestamp
		// is saved only in onSuccess, so a failed request starts no wait.
		if (ctm - pctm < 120000) {
			Toast.makeText(getApplicationContext(), "您的操作太频繁了,请于2分钟后再尝试接收短信验证码", Toast.LENGTH_SHORT).show();
			if (mtitle != 0) {
			}
			return;
		}
		
		// strPhone comes from the stored "PayPhoneNo" read when the screen was bound; a blank or
		// invalid number stops here before any network call.
		if (strPhone == null || strPhone.equals("") || !NumberUtils.isMobileNO(strPhone)) {
			Toast.makeText(getApplicationContext(), "电话号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("mobile", strPhone);
		// A fresh random value goes with each request, so every GET carries a different query
		// string.
		params.put("random", Double.valueOf(Math.random()));
		String url = new StringBuilder(getString(R.string.address_base)).append(getString(R.string.address_pwdmgr_verifycode)).toString();
		
		RestClient.asyGet(this, url, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Long ctm = System.currentTimeMillis();
				SharedPreferences.Editor editor = getSharedPreferences("data_file", Context.MODE_APPEND).edit();
				editor.putLong("currentTimeMillis", ctm);
				editor.commit();
				String data = response.optString("data");
				// mflag picks whose timer and field receive the result; when "data" is the string
				// "null" no countdown starts, although the timestamp above is already saved.
				if (mflag&& !data.equals("null")) {
					countDown.start();
					// The returned data is shown as the hint of the code field.
					verifyCode.setHint(data);
				}else if (!mflag&& !data.equals("null")) {
					countDownzf.start();
					mverifyCode.setHint(data);
				}
				return;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Shows the server's "message" when the error body is JSON, otherwise the generic
				// error text.
				String message = errorResponse != null ? errorResponse.optString("message") : getString(R.string.text_error_exception);
				Toast toast = Toast.makeText(PwdmgrActivity.this, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
				return;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast toast = Toast.makeText(PwdmgrActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
				return;
			}

		});
	}
	//修改登录密码
	private void updatePassword() {
		// 验证码
		if (verifyCode.getText() == null || verifyCode.getText().toString().equals("")) {
			// Checks run in order and the first failure shows one toast and returns, so nothing is
			// sent until every field passes.
			Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// 旧密码
		if (pwdOld.getText() == null || pwdOld.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// 新密码1
		if (pwdFirst.getText() == null || pwdFirst.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// 新密码2
		if (pwdSecond.getText() == null || pwdSecond.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// 新密码1和新密码2相同
		if (!pwdFirst.getText().toString().equals(pwdSecond.getText().toString())) {
			Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// 新密码和旧密码不相同
		if (pwdOld.getText().toString().equals(pwdFirst.getText().toString())) {
			Toast.makeText(getApplicationContext(), "新密码不能与旧密码重复", Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("verifyCode", verifyCode.getText().toString());
		// "password" carries the old password; the server receives both new entries even though
		// they were checked equal here.
		params.put("password", pwdOld.getText().toString());
		params.put("newPassword", pwdFirst.getText().toString());
		params.put("repeatPassword", pwdSecond.getText().toString());

		String url = getString(R.string.address_base);
		// flag is true on this screen, so the login-password endpoint is used.
		if (flag) {
			url = new StringBuilder(url).append(getString(R.string.address_pwdmgr_password)).toString();
		}else {
			url = new StringBuilder(url).append(getString(R.string.address_pwdmgr_payword)).toString();
		}
		
		RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				
				System.out.println("确认修改="+response.toString());
				// Success is read from the "success" field of the body, not from the HTTP status;
				// on success this screen stays open.
				boolean success = response.optBoolean("success");
				if (success) {
					Toast toast = Toast.makeText(PwdmgrActivity.this, "重设密码成功", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 150);
					toast.show();
				} else {
					// A refused change shows the server's own "message" text.
					Toast toast = Toast.makeText(PwdmgrActivity.this, response.optString("message"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 150);
					toast.show();
				}
				return;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast toast = Toast.makeText(PwdmgrActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
				return;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast toast = Toast.makeText(PwdmgrActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
				return;
			}
		});
	}
	//修改支付密码
	private void updateZfPassword() {
		// 验证码
				if (mverifyCode.getText() == null || mverifyCode.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				// 新密码1
				if (mpwdFirst.getText() == null || mpwdFirst.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入新支付密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// 新密码2
				if (mpwdSecond.getText() == null || mpwdSecond.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入新支付密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// 新密码1和新密码2相同
				if (!mpwdFirst.getText().toString().equals(mpwdSecond.getText().toString())) {
					Toast.makeText(getApplicationContext(), "两次支付密码输入不一致", Toast.LENGTH_SHORT).show();
					return;
				}
				// 新密码和旧密码不相同
				if (mpwdOld.getText().toString().equals(mpwdFirst.getText().toString())) {
					Toast.makeText(getApplicationContext(), "新支付密码不能与旧支付密码重复", Toast.LENGTH_SHORT).show();
					return;
				}

				RequestParams params = new RequestParams();
				params.put("verifyCode", mverifyCode.getText().toString());
				params.put("password", mpwdOld.getText().toString());
				params.put("newPassword", mpwdFirst.getText().toString());
				params.put("repeatPassword", mpwdSecond.getText().toString());

				String url = getString(R.string.address_base);
				// flag is false on the payment screen, so the payment-password endpoint is used.
				if (flag) {
					url = new StringBuilder(url).append(getString(R.string.address_pwdmgr_password)).toString();
				}else {
					url = new StringBuilder(url).append(getString(R.string.address_pwdmgr_payword)).toString();
				}
				
				RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						
						boolean success = response.optBoolean("success");
						if (success) {
							Toast toast = Toast.makeText(PwdmgrActivity.this, "重设密码成功", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.BOTTOM, 0, 150);
							toast.show();
							// Unlike the login flow, a successful payment change closes the
							// screen.
							finish();
						} else {
							Toast toast = Toast.makeText(PwdmgrActivity.this, response.optString("message"), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.BOTTOM, 0, 150);
							toast.show();
						}
						return;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Toast toast = Toast.makeText(PwdmgrActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.BOTTOM, 0, 150);
						toast.show();
						return;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast toast = Toast.makeText(PwdmgrActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.BOTTOM, 0, 150);
						toast.show();
						return;
					}
				});
	}
	// 倒计时
	class CountDown extends CountDownTimer {

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time, e.g. 119500 ms shows "119秒后重新发送".
			verifyCodeBtn.setText(String.valueOf(millisUntilFinished / 1000) + "秒后重新发送");
			// Removing the listener on every tick keeps the button from sending another request
			// until the countdown ends.
			verifyCodeBtn.setOnClickListener(null);
		}

		@Override
		public void onFinish() {
			verifyCodeBtn.setText(getString(R.string.text_findpwd_verfiyCode_btn));
			// Restores the label and clickEvent so a new code can be requested after two minutes.
			verifyCodeBtn.setOnClickListener(clickEvent);
		}
	}

	// 支付密码验证码
		class CountDownzf extends CountDownTimer {

			public CountDownzf(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Same seconds display as CountDown, e.g. 61900 ms shows "61秒后重新发送".
				mverifyCodeBtn.setText(String.valueOf(millisUntilFinished / 1000) + "秒后重新发送");
				
				mverifyCodeBtn.setOnClickListener(null);
			}

			@Override
			public void onFinish() {
				mverifyCodeBtn.setText(getString(R.string.text_findpwd_verfiyCode_btn));
				
				// Reattaches mclickEvent so the payment screen's code button works again.
				mverifyCodeBtn.setOnClickListener(mclickEvent);
			}
		}
}
