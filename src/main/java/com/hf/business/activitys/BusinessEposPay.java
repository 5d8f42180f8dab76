/*
 * Android screen that requests an EPOS payment for an order: it shows the amount, customer name
 * and today's date, and it sends the payment with a paying mobile number that the user types or
 * picks. On every resume it reads the role and login number from shared preferences and may ask
 * the server for the customer's and sale person's phone numbers. That lookup fills the lists that
 * the three quick-pick buttons read. Both requests go through getJson with a resource id as key,
 * and GetJsonStringCallback uses that key to route each reply to eposCallBack or
 * getPhoneNumCallBack. A reply code of "200" closes the screen.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: BusinessEposPay 
 * @Description: epos支付 
 *
 */
public class BusinessEposPay extends Activity {
	private static String TAG = BusinessEposPay.class.getSimpleName();

	private TextView tv_order_amount,
	/*客户名称*/
	tv_customerName;

	private EditText et_mobile;// 付款手机

	private TextView tv_curr_date;// 当前日期
	private ImageView iv_back;
	private TextView tv_ubrush_pay_submit_btn;/* 保存按钮 */
	/**
	 * Holds the "data" array of the latest phone lookup reply; getPhoneNum resets it to empty
	 * before each request.
	 */
	JSONArray data;

	private TextView set_customer_phone_num, set_login_user_phone_num, set_sale_person_phone_num;

	/* 用户角色 以及用户的手机login用户的手机号 */
	private SharedPreferences sharedPreferences;
	private String userType = "";
	private String payPhoneNo = "";
	private String companyID = "";
	private String salePersonID = "";
	private String customerID = "";

	/**
	 * Role strings loaded in onCreate and compared with the userType preference; onResume runs
	 * after onCreate, so they are set before initView uses them.
	 */
	private String CUSTOMER;
	private String SALE_PERSON;
	private String ASSORT_PERSON;
	/**
	 * Filled together by getPhoneNumCallBack, one entry per array element, so the same index
	 * refers to the same element in each list.
	 */
	List<String> customerPhoneNumList = new ArrayList<String>();// customerPhoneNo
	/**
	 * Sale person name and phone joined with no separator, used only as dialog labels.
	 */
	List<String> salePersonNameNumList = new ArrayList<String>();// sale person's name and phone num
	List<String> salePersonPhoneNumList = new ArrayList<String>();// salePersonPhoneNo

	Intent intent;
	ActivityManager actManager = ActivityManager.getActivityManager();
	Context mContext = this;

	/**
	 * The three quick-pick buttons, which changeSetNumBtnColor treats as a group where at most one
	 * is highlighted.
	 */
	private TextView[] tvBtns;
	TextWatcher editTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any length other than 11 clears the highlight: tv_customerName is not in tvBtns, so
			// its id matches none of them and all three get the default colours. For example,
			// deleting one digit from an 11-digit number leaves 10 and resets every button.
			if (s.length() != 11) {
				changeSetNumBtnColor(tv_customerName);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// resources are only available once the context is attached
		CUSTOMER = getResources().getString(R.string.osp_userType_customer);
		SALE_PERSON = getResources().getString(R.string.osp_userType_saleperson);
		ASSORT_PERSON = getResources().getString(R.string.osp_userType_assortPerson);
		setContentView(R.layout.activity_business_epos_pay);
		actManager.pushActivity(this);
		// Kept so initView can read the amount extra from it.
		intent = getIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view setup runs on every resume, so the number field is reset to the login number
		// and the phone lookup is sent again each time the screen returns.
		initView();
	}

	private void initView() {
		// Missing keys default to an empty string, so the role comparisons below never meet null;
		// customerID comes from the intent and may be null.
		sharedPreferences = getSharedPreferences("data_file", MODE_PRIVATE);
		userType = sharedPreferences.getString("userType", "");
		payPhoneNo = sharedPreferences.getString("PayPhoneNo", "");
		companyID = sharedPreferences.getString("companyID", "");
		salePersonID = sharedPreferences.getString("salePersonID", "");
		customerID = getIntent().getStringExtra("customerID");

		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		tv_order_amount.setText(intent.getStringExtra("amount"));
		SimpleDateFormat formate = new SimpleDateFormat(
				"yyyy-MM-dd");
		tv_curr_date = (TextView) findViewById(R.id.tv_curr_date);
		tv_curr_date.setText(formate.format(new Date()));
		tv_ubrush_pay_submit_btn = (TextView) findViewById(R.id.tv_ubrush_pay_submit_btn);
		tv_ubrush_pay_submit_btn.setOnClickListener(clickEvent);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
		tv_customerName = (TextView) findViewById(R.id.tv_customername);
		tv_customerName.setText(getIntent().getStringExtra("customerName"));
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_mobile.setText(payPhoneNo);
		// Puts the cursor after the prefilled number.
		et_mobile.setSelection(payPhoneNo.length());
		et_mobile.addTextChangedListener(editTextWatcher);
		set_customer_phone_num = (TextView) findViewById(R.id.set_customer_phone_num);
		set_sale_person_phone_num = (TextView) findViewById(R.id.set_sale_person_phone_num);
		set_login_user_phone_num = (TextView) findViewById(R.id.set_login_user_phone_num);
		tvBtns = new TextView[] { set_customer_phone_num, set_sale_person_phone_num, set_login_user_phone_num };
		set_customer_phone_num.setOnClickListener(clickEvent);
		set_sale_person_phone_num.setOnClickListener(clickEvent);
		set_login_user_phone_num.setOnClickListener(clickEvent);

		// Starts the phone lookup for roles that have one.
		initBtnGroupVisible(userType, customerID, companyID, salePersonID);
	}

	/**
	 * role-based set-num-button's visibility
	 * 
	 * @param userType
	 * @param customerID
	 * @param companyID
	 * @param salePersonID
	 */
	private void initBtnGroupVisible(String userType, String customerID, String companyID, String salePersonID) {
		// A customer sends an empty salePersonID and a sale person sends their own. Any other
		// role, including ASSORT_PERSON, sends no request, so the phone lists stay empty.
		if (userType.equals(CUSTOMER)) {
			getPhoneNum(customerID, companyID, "");
		} else if (userType.equals(SALE_PERSON)) {
			getPhoneNum(customerID, companyID, salePersonID);
		}
	}

	/* 调用加载提示框 */
	private void getJson(int curKey, String requestUrl, Map<String, String> params) {
		// When offline, only a toast is shown; no request is made and no callback or progress
		// dialog follows.
		if (HttpUtil.isNetworkAvailable(mContext)) {
			// curKey comes back as the id in the callback, which is how the reply is routed.
			// Exceptions thrown while sending are printed and dropped.
			try {
				////获取json
				ParamReqLogic.Instance(mContext).getJson(curKey, requestUrl, params, new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}

	private void epos() {
		@SuppressWarnings("unused")
		String url = getString(R.string.address_base) + "/api/business/order/pay_Epos/";
		// Customer id, number, name (sent as receiver) and amount come from the intent extras;
		// payMobile is the field text exactly as typed, with no length check here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("customerID", getIntent().getStringExtra("customerID"));
		params.put("customerNo", getIntent().getStringExtra("customerNumber"));
		params.put("receiver", getIntent().getStringExtra("customerName"));
		params.put("amount", getIntent().getStringExtra("amount"));
		params.put("payMobile", et_mobile.getText().toString());
		// The resource id is the routing key, and its string value is passed as the request URL.
		getJson(R.string.osp_pay_epos, getResources().getString(R.string.osp_pay_epos), params);
	}

	private void eposCallBack(String responseStr) {
		try {
			// A null or empty reply gives the null-exception toast and leaves the screen open.
			if (responseStr != null && !"".equals(responseStr)) {
				JSONObject response = new JSONObject(responseStr);
				System.out.println("epos支付返回流水号:" + response.toString());
				// Only the code string "200" counts as success; optString yields "" when code is
				// absent, so that case shows the failure toast.
				if (response.optString("code").equals("200")) {
					Toast.makeText(getApplicationContext(), "epos订单号生成成功,请在手机短信上查收", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				ToastUtil.showShortToast(
						OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
			}
		} catch (JSONException e) {
			ToastUtil.showShortToast(
					OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(
					OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		}
	}

	private void getPhoneNum(String mcustomerID, String mcompanyID, String msalePersonID) {
		@SuppressWarnings("unused")
		String url = getString(R.string.address_base) + "/api/business/order/getCustomerPhone";
		Map<String, String> params = new HashMap<String, String>();
		params.put("customerID", mcustomerID);
		params.put("companyID", mcompanyID);
		params.put("salePersonID", msalePersonID);
		// Cleared so a failed or malformed reply leaves no numbers from an earlier lookup in this
		// field.
		data = new JSONArray();
		getJson(R.string.osp_pay_getphoneNum, getResources().getString(R.string.osp_pay_getphoneNum), params);
	}

	private void getPhoneNumCallBack(String responseStr) {
		try {
			if (responseStr != null && !"".equals(responseStr)) {
				JSONObject response = new JSONObject(responseStr);
				// optJSONArray returns null when "data" is missing; the length call below then
				// throws, and the outer generic catch shows the JSON error toast.
				data = response.optJSONArray("data");
				// Button visibility is judged only from the first element: an empty array hides
				// both lookup buttons, and an empty number in element 0 hides the matching button.
				if (data.length() == 0) {
					// 业务员和客户的电话都没有的情况
					this.set_customer_phone_num.setVisibility(View.GONE);
					this.set_sale_person_phone_num.setVisibility(View.GONE);
				} else {
					// 只有业务员没有电话的情况
					if (data.optJSONObject(0).optString("salePersonPhoneNo").equals(""))
						this.set_sale_person_phone_num.setVisibility(View.GONE);
					// 只有客户没有电话的情况
					if (data.optJSONObject(0).optString("customerPhoneNo").equals(""))
						this.set_customer_phone_num.setVisibility(View.GONE);
				}
				// Cleared first so repeated lookups on each resume do not add duplicate entries.
				customerPhoneNumList.clear();
				salePersonNameNumList.clear();
				salePersonPhoneNumList.clear();
				// getString throws when a key is missing. The first element without any of the
				// three keys silently ends the loop, and entries added before it stay, so the
				// lists can be shorter than data and of unequal length.
				try {
					for (int i = 0; i < data.length(); i++) { // Walk through the Array.
						JSONObject jo = (JSONObject) data.get(i);
						customerPhoneNumList.add(jo.getString("customerPhoneNo"));
						salePersonNameNumList
								.add(jo.getString("salePersonName") + jo.getString("salePersonPhoneNo"));
						salePersonPhoneNumList.add(jo.getString("salePersonPhoneNo"));
					}
				} catch (Exception e) {
				}
			} else {
				ToastUtil.showShortToast(
						OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
			}
		} catch (JSONException e) {
			ToastUtil.showShortToast(
					OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(
					OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		}
	}

	/**
	 * choose a phone num by user role
	 * 
	 * @UserType user role
	 */
	private void setPhoneNum(String userType) {
		// The argument chooses the list: CUSTOMER reads the sale person numbers, SALE_PERSON reads
		// the customer numbers, and any other value does nothing. With two or more numbers a
		// dialog opens, one number fills the field directly, and none leaves the field unchanged.
		if (userType.equals(CUSTOMER)) {
			if (salePersonPhoneNumList.size() > 1) {
				chosePhoneNumAlert(salePersonPhoneNumList, salePersonNameNumList, this);
			} else if (!salePersonPhoneNumList.isEmpty()) {
				et_mobile.setText(salePersonPhoneNumList.get(0));
			}
		} else if (userType.equals(SALE_PERSON)) {
			if (customerPhoneNumList.size() > 1) {
				// The customer numbers double as their own labels.
				chosePhoneNumAlert(customerPhoneNumList, customerPhoneNumList, this);
			} else if (!customerPhoneNumList.isEmpty()) {
				et_mobile.setText(customerPhoneNumList.get(0));
			}
		}
	}

	/**
	 * phone-num-choose-alert-dialog
	 * 
	 * @phoneNumList
	 * @labels
	 * @context
	 */
	private void chosePhoneNumAlert(final List<String> phoneNumList, List<String> labels,
			Context context) {
		// The tapped index is used in phoneNumList, so labels and numbers must line up by
		// position.
		final String[] labelArray = labels
				.toArray(new String[labels.size()]);
		new AlertDialog.Builder(context).setTitle("选择手机号").setItems(labelArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				et_mobile.setText(phoneNumList.get(which));
			}
		}).show();
	}

	private void changeSetNumBtnColor(TextView tvBtn) {
		for (TextView tv : tvBtns) {
			// A null argument, or one outside the group, resets every button; otherwise only the
			// matching button gets the highlight colours.
			if (tvBtn == null || tvBtn.getId() != tv.getId()) {
				tv.setBackgroundColor(getResources().getColor(R.color.silver_white));
				tv.setTextColor(getResources().getColor(R.color.black));
			} else {
				tvBtn.setBackgroundColor(getResources().getColor(R.color.lightPink));
				tvBtn.setTextColor(getResources().getColor(R.color.color_base));
			}
		}
	}

	private View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_ubrush_pay_submit_btn:
				// 点击保存
				epos();
				break;
			case R.id.iv_back:
				// 点击返回
				finish();
				break;
			case R.id.set_customer_phone_num:
				/* 设置客户手机号 */
				changeSetNumBtnColor(set_customer_phone_num);
				// A customer gets their own login number and a sale person picks from the customer
				// list; an assort person passes "", which setPhoneNum ignores.
				if (userType.equals(CUSTOMER)) {
					et_mobile.setText(payPhoneNo);
				} else if (userType.equals(SALE_PERSON)) {
					setPhoneNum(SALE_PERSON);
				} else if (userType.equals(ASSORT_PERSON)) {
					setPhoneNum("");
				}
				et_mobile.requestFocus();
				break;

			case R.id.set_sale_person_phone_num:
				/* 设置业务员手机号 */
				changeSetNumBtnColor(set_sale_person_phone_num);
				// Customer and assort person both read the sale person list, but an assort person
				// never runs a lookup, so that list stays empty and nothing changes; a sale person
				// gets their own number.
				if (userType.equals(CUSTOMER) || userType.equals(ASSORT_PERSON)) {
					setPhoneNum(CUSTOMER);
				} else if (userType.equals(SALE_PERSON)) {
					et_mobile.setText(payPhoneNo);
				}
				et_mobile.requestFocus();
				break;

			case R.id.set_login_user_phone_num:
				/* 设置登录用手机号 */
				changeSetNumBtnColor(set_login_user_phone_num);
				// Every role gets the stored login number here.
				et_mobile.setText(payPhoneNo);
				et_mobile.requestFocus();
				break;

			default:
				break;
			}
		}
	};

	public class GetJsonStringCallback extends StringCallback {
		/**
		 * 在发送之前调用
		 */
		@Override
		public void onBefore(Request request, int id) {
			// A shared progress dialog appears before each request and is hidden in onAfter.
			CustomProcessDialog.showCustomProgrssDialog(mContext);
		}

		/**
		 * 在交互完成后调用
		 */
		@Override
		public void onAfter(int id) {
			CustomProcessDialog.hideCustomProgressDialog();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// Errors are logged. A failed payment request also shows a failure toast.
			Log.w(TAG, "{onError}e=" + e.toString());
			// Only a failed payment request shows a toast; a failed phone lookup leaves the lists
			// as they were.
			if (id == R.string.osp_pay_epos) {
				Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onResponse(String response, int id) {
			Log.e(TAG, "onResponse：response=" + response);
			// The id equals the curKey given to getJson, which selects the reply handler.
			switch (id) {
			case R.string.osp_pay_epos:// 支付接口
				eposCallBack(response);
				break;
			case R.string.osp_pay_getphoneNum:// 获取客户成员手机号
				getPhoneNumCallBack(response);
				break;
			default:
				break;
			}
		}

		@Override
		public void inProgress(float progress, long total, int id) {
			// Progress is only logged.
			Log.e(TAG, "inProgress:" + progress);
		}
	}

}
