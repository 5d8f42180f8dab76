/*
 * Takes an ID card number, sends it with a fixed identity type and driver flag to a lookup
 * service, and on a non-empty result opens the driver info screen with the matching people as a
 * list. The click listener checks the input and calls registerByIDCard, which builds the
 * parameters for getJson. getJson checks connectivity, then sends the request with
 * GetJsonStringCallback, whose onResponse dispatches on the request id. onPause cancels OkHttp
 * calls tagged with this context, and onError shows no toast for such cancelled calls.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送端司机信息录入的第一步实名认证界面
 * 
 */
public class BusinessDeliveryDriverRegisterActivity extends Activity
{
	private String TAG = "BusinessRegisterActivity1";
	Context mContext = this;
	private ImageView iv_back;
	private TextView submitVerifyIdentityBtn;
	private EditText input_id_card_et;
	private JSONArray return_result;
	private final String ID_CARD_TYPE = "idcard";
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
	 * destroying an older screen does not wipe a newer one.
	 */
	public static BusinessDeliveryDriverRegisterActivity instance = null;
	ActivityManager actManager = ActivityManager.getActivityManager();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_delivery_driver_register);
		actManager.pushActivity(this);
		instance = this;
		initView();

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// A cancelled call still reaches onError, which skips its toast because call.isCanceled()
		// is true.
		OkHttpUtils.getInstance().cancelTag(mContext);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (instance == this)
		{
			instance = null;
		}
	}

	private void getJson(int id, String url, Map<String, String> params)
	{
		// When offline, nothing is sent and only a toast appears, so no callback runs and no
		// progress dialog is shown.
		if (HttpUtil.isNetworkAvailable(mContext))
		{

			try
			{
				// Exceptions thrown here are only printed; the user gets no message.
				ParamReqLogic.Instance(mContext).getJson(id, url, params, new GetJsonStringCallback());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}

	public class GetJsonStringCallback extends StringCallback
	{

		@Override
		public void onBefore(Request request, int id)
		{
			// The progress dialog shown here is hidden in onAfter.
			CustomProcessDialog.showCustomProgrssDialog(mContext);
		}

		@Override
		public void onAfter(int id)
		{
			CustomProcessDialog.hideCustomProgressDialog();
		}

		@Override
		public void onError(Call call, Exception e, int id)
		{
			Log.w(TAG, "{onError}e=" + e.toString());
			if (!call.isCanceled())
			{
				ToastUtil.showShortToast("网络请求失败，请稍后重试！");
			}
		}

		@Override
		public void onResponse(String response, int id)
		{
			Log.e(TAG, "onResponse：response=" + response);
			switch (id)
			{
			// The request id is the string resource id that registerByIDCard passes; responses
			// with any other id are ignored.
			case (R.string.osp_erpRegist_showCompanys):
			{
				try
				{
					if (response == null || "".equals(response))
					{
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
					}
					else
					{
						JSONObject allData = new JSONObject(response);
						// If "data" or "result" is absent, the opt calls yield null, and the
						// NullPointerException that follows is caught by the generic catch below,
						// which shows the JSON error toast.
						return_result = allData.optJSONObject("data").optJSONArray("result");
						// isNull(0) is true both for an empty array and for a JSON null first
						// element; for example, a result of [] shows the not-found toast.
						if (return_result.isNull(0))
						{
							Toast.makeText(getApplicationContext(), "查不到此用户！", Toast.LENGTH_SHORT).show();
							CustomProcessDialog.hideCustomProgressDialog();
							// Leaves the switch early, skipping navigation.
							break;
						}
						else
						{
							ArrayList<BusinessRegisterUserInfo> registerUserInfoList;
							try
							{
								// A JSONException from parsing the entries is only printed, so no
								// screen opens. Other exceptions, such as a failed cast, reach the
								// outer generic catch.
								registerUserInfoList = getRegisterUserInfo(return_result); // 把手机号读出来，并转化为list传入下个界面
								Intent intent = new Intent(BusinessDeliveryDriverRegisterActivity.this, BusinessDeliveryDriverInfoActivity.class);
								intent.putExtra("registerUserInfoList", registerUserInfoList);
								startActivity(intent);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				catch (JSONException e)
				{
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				}
				catch (Exception e)
				{
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				}
				break;
			}
			}
		}

		@Override
		public void inProgress(float progress, long total, int id)
		{
			Log.e(TAG, "inProgress:" + progress);
		}

	}

	// 初始化界面
	private void initView()
	{
		submitVerifyIdentityBtn = (TextView) findViewById(R.id.submitVerifyIdentityBtn);
		submitVerifyIdentityBtn.setOnClickListener(clickEvent);
		input_id_card_et = (EditText) findViewById(R.id.input_id_card_et);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
	}

	private View.OnClickListener clickEvent = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.iv_back: // 返回事件
				finish();
				break;
			case R.id.submitVerifyIdentityBtn: // 确认身份
				String IDCardText = input_id_card_et.getText().toString().trim();
				// Input is trimmed first, so a number made only of spaces counts as empty.
				if (IDCardText == null || IDCardText.equals(""))
				{
					Toast.makeText(getApplicationContext(), "请输入身份证号码！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					registerByIDCard(IDCardText);
				}
				break;
			default:
				break;
			}
		}
	};

	private void registerByIDCard(String IDCardText)
	{
		String osp_erpRegist_showCompanys = getString(R.string.address_base) + getString(R.string.address_erp_register);
		StringBuffer osp_erpRegist_showCompanys_sb = new StringBuffer(osp_erpRegist_showCompanys);
		Map<String, String> okHttpsparam = new HashMap<String, String>();
		okHttpsparam.put("identityCode", IDCardText);
		okHttpsparam.put("identityType", ID_CARD_TYPE);
		okHttpsparam.put("isDriver", "1");
		// The same resource serves as both the URL argument and the request id that onResponse
		// matches against.
		getJson(R.string.osp_erpRegist_showCompanys, getString(R.string.osp_erpRegist_showCompanys), okHttpsparam);
	}

	// 获得个人的手机号（人员）列表
	private ArrayList<BusinessRegisterUserInfo> getRegisterUserInfo(JSONArray jsonArray) throws JSONException
	{
		ArrayList<BusinessRegisterUserInfo> list = new ArrayList<BusinessRegisterUserInfo>();
		for (int i = 0; i < jsonArray.length(); i++)
		{
			// An entry that is not a JSON object throws ClassCastException. This is not caught
			// here, so onResponse ends in its JSON error toast.
			JSONObject eachObj = (JSONObject) jsonArray.get(i);
			BusinessRegisterUserInfo userInfo = new BusinessRegisterUserInfo();
			userInfo.setCustomerName(eachObj.optString("driverName"));
			userInfo.setCustomerCell(eachObj.optString("driverPhoneNo"));
			// The phone number fills the customer cell, person number, customer number and person
			// cell. optString turns a missing key into an empty string rather than an error.
			userInfo.setPersonNumber(eachObj.optString("driverPhoneNo"));
			
			// 用于下个界面
			userInfo.setCustomernumber(eachObj.optString("driverPhoneNo")); // 以手机号作为用户代码
			userInfo.setPersonCell(eachObj.optString("driverPhoneNo")); // 人员手机号
			userInfo.setdriverIDcard(eachObj.optString("driverIDcard"));
			list.add(userInfo);
		}
		return list;
	}

}
