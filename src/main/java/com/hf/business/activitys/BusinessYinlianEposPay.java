/*
 * Runs a card-payment screen that creates a payment order on the server and then hands it to the
 * installed EPOS plugin through hooks of BaseActivity. initViews, which onResume also calls on the
 * first resume, fills the form from intent extras and the "data_file" preferences. For customer or
 * salesperson users it also fetches frequently used phone numbers into three parallel lists that
 * the shortcut buttons read. The submit button checks for an 11-digit number, blocks repeat clicks
 * for 500 ms and, after the first successful pay_Epos_App response, stores the merchant, terminal,
 * order id and server-built ums_request before calling startRequest273. Every JSON request goes
 * through GetJsonStringCallback, which dispatches on the string resource id passed as the request
 * id.
 */
package com.hf.business.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hf.business.R;
import com.hf.business.activitys.paybase.BaseActivity;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.AutoInstall;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.FileUtils;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.JsonFormat;
import com.hf.business.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联EPOS刷卡支付
 */
public class BusinessYinlianEposPay extends BaseActivity {

	Intent intent;
	private TextView tv_order_amount, tv_curr_date, tv_customerName;
	private ImageView iv_back;
	private EditText et_mobile;
	private TextView tv_ubrush_pay_submit_btn;// 确定
	private LinearLayout pay;
	private LinearLayout installepos;

	private TextView set_customer_phone_num;
	private TextView set_sale_person_phone_num;
	private TextView set_login_user_phone_num;
    private LinearLayout linDeviceManager;
    private TextView loadtext;

    private TextView[] tvBtns;

	private String amount;

	/**
	 * User-type labels loaded from string resources in initViews; every branch on userType
	 * compares against these, so they are empty until initViews has run.
	 */
	private String CUSTOMER;
	private String SALE_PERSON;
	private String ASSORT_PERSON;

	/**
	 * Server-built ums_request string from the pay_Epos_App response; combineParamsFromInput and
	 * initEposPayParams both pass it to the plugin, so it must be set before startRequest273 runs.
	 */
	private String sign;
	/**
	 * Snapshot of the phone field taken when the order is created; later edits of the field do not
	 * reach the plugin because the order is not created again.
	 */
	private String payMobile;
	/**
	 * Guard read by the submit button; resetClickable clears it and a timer sets it back after 500
	 * ms.
	 */
	private boolean clickable = true;
	/**
	 * Lets onResume tell a first resume, which must build the views, from a later one, which only
	 * refreshes the phone lists.
	 */
	private boolean viewsInitialized = false;

	private String userType = "";
	private String payPhoneNo = "";
	private String companyID = "";
	private String salePersonID = "";
	private String customerID = "";

	ProgressDialog mProgressDialog;// 进度条显示下载程度

	/**
	 * Set false in initViews and true after the order response; yinlianepos unboxes it, so
	 * initViews must run before any submit.
	 */
	private Boolean isCreateOrder;

	/**
	 * Parallel lists filled from the getCustomerPhone response, one entry per record at the same
	 * index; salePersonNameNumList holds name plus phone as dialog labels for
	 * salePersonPhoneNumList.
	 */
	List<String> customerPhoneNumList = new ArrayList<String>();
	List<String> salePersonNameNumList = new ArrayList<String>();
	List<String> salePersonPhoneNumList = new ArrayList<String>();

	private SharedPreferences sharedPreferences;
	JSONArray data;
	ActivityManager actManager = ActivityManager.getActivityManager();

	Bundle requestBudle = new Bundle();

	public static AsyncHttpClient apkclient = new AsyncHttpClient();

    private String TAG = "BusinessYinlianEposPay";



    @Override
	public int initContentViewResId() {
		return R.layout.activity_business_yinlianepos_pay;
	}

	@Override
	public void initViews() {
		viewsInitialized = true;
		actManager.pushActivity(this);
		CUSTOMER = getResources().getString(R.string.osp_userType_customer);
		SALE_PERSON = getResources().getString(R.string.osp_userType_saleperson);
		ASSORT_PERSON = getResources().getString(R.string.osp_userType_assortPerson);

		this.isCreateOrder = false;
		this.intent = getIntent();
		// The converted value is discarded here, but the call dereferences the "amount" extra, so
		// the intent must carry it.
		getamount100(this.getIntent().getStringExtra("amount"));
		this.sharedPreferences = getSharedPreferences("data_file", Context.MODE_PRIVATE);
		// userType decides which shortcut buttons fetch which numbers; an unknown type matches
		// none of the branches below.
		userType = sharedPreferences.getString("userType", "");
		payPhoneNo = sharedPreferences.getString("PayPhoneNo", "");
		companyID = sharedPreferences.getString("companyID", "");
		salePersonID = sharedPreferences.getString("salePersonID", "");
		customerID = getIntent().getStringExtra("customerID");

		this.tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);

		this.tv_order_amount.setText(intent.getStringExtra("amount"));

		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        this.tv_curr_date = (TextView) findViewById(R.id.tv_curr_date);
		this.tv_curr_date.setText(formate.format(new Date()));

		this.tv_ubrush_pay_submit_btn = (TextView) findViewById(R.id.tv_ubrush_pay_submit_btn);
		this.tv_ubrush_pay_submit_btn.setOnClickListener(this.clickEvent);
		this.iv_back = (ImageView) findViewById(R.id.iv_back);
		this.iv_back.setOnClickListener(this.clickEvent);
		this.tv_customerName = (TextView) findViewById(R.id.tv_customername);
		this.tv_customerName.setText(getIntent().getStringExtra("customerName"));

		this.et_mobile = (EditText) findViewById(R.id.et_mobile);
		this.et_mobile.setText(payPhoneNo);
		System.out.println("payPhoneNo" + payPhoneNo + "/" + payPhoneNo.length());
		// Puts the cursor after the prefilled number.
		this.et_mobile.setSelection(payPhoneNo.length());

        this.et_mobile.addTextChangedListener(editTextWatcher);

		this.set_customer_phone_num = (TextView) findViewById(R.id.set_customer_phone_num);
		this.set_sale_person_phone_num = (TextView) findViewById(R.id.set_sale_person_phone_num);
		this.set_login_user_phone_num = (TextView) findViewById(R.id.set_login_user_phone_num);

		// The three shortcut buttons that changeSetNumBtnColor highlights or resets as a group.
		this.tvBtns = new TextView[]{set_customer_phone_num,set_sale_person_phone_num,set_login_user_phone_num};

		this.set_customer_phone_num.setOnClickListener(this.clickEvent);
		this.set_sale_person_phone_num.setOnClickListener(this.clickEvent);
		this.set_login_user_phone_num.setOnClickListener(this.clickEvent);

		// Starts the first phone-number fetch; onResume repeats it on every later resume.
		initBtnGroupVisible(userType, customerID, companyID, salePersonID);

	}

	@Override
	public void initListeners() {

	}


	/**
	 * 手机号监听器，当输入小于11位或者大于11位，重置设置手机号按钮颜色
	 */
	TextWatcher editTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// tv_customerName is not one of tvBtns, so passing it resets all three shortcut
			// buttons to the unselected colours whenever the number is not 11 characters long.
			if (s.length() != 11) {
				changeSetNumBtnColor(tv_customerName);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};


	/**
	 * Single listener shared by the back, shortcut and submit views, dispatched on the view id.
	 */
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;

				case R.id.set_customer_phone_num:
					changeSetNumBtnColor(set_customer_phone_num);
					// The shortcut buttons are labelled from the counterpart's side: for a
					// customer this one shows their own saved number, for a salesperson it offers
					// the customer numbers via setPhoneNum.
					if (userType.equals(CUSTOMER)) {
						et_mobile.setText(payPhoneNo);
					} else if (userType.equals(SALE_PERSON)) {
						setPhoneNum(SALE_PERSON);
					} else if(userType.equals(ASSORT_PERSON)){
						setPhoneNum("");
					}
					et_mobile.requestFocus();
					break;
				case R.id.set_login_user_phone_num:
					changeSetNumBtnColor(set_login_user_phone_num);
					et_mobile.setText(payPhoneNo);
					et_mobile.requestFocus();
					break;

				case R.id.set_sale_person_phone_num:
					changeSetNumBtnColor(set_sale_person_phone_num);
					// Customers and other roles get the salesperson numbers; a salesperson gets
					// their own saved number.
					if (userType.equals(CUSTOMER) || userType.equals(ASSORT_PERSON)) {
						setPhoneNum(CUSTOMER);
					} else if (userType.equals(SALE_PERSON)) {
						et_mobile.setText(payPhoneNo);
					}
					et_mobile.requestFocus();
					break;

				case R.id.tv_ubrush_pay_submit_btn:
					System.out.println("是否安装了epos插件:" + isAvilible("com.chinaums.mposplugin"));

					// The number is trimmed before checking; it must be exactly 11 characters, all
					// digits, e.g. " 13800000000 " passes after trimming.
					if ((et_mobile.getText() == null || et_mobile.getText().toString().trim().length() != 11||!isNumeric(et_mobile.getText().toString().trim()))) {
						ToastUtil.showShortToast("手机号不合法");
						break;
					}

					// Drops taps that come within 500 ms of an accepted one, so one press cannot
					// send the order request twice.
					if (isClickable()) {
						resetClickable();
						yinlianepos();
					}


					break;

				default:
					break;
			}

		}
	};

	/**
	 * 数字验证
	 * @param str
	 * @return 是否全为数字
	 */
	public boolean isNumeric(String str) {
		// "[0-9]*" also matches an empty string, so callers rely on their own length check to
		// reject empty input.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * 暂时禁用点击，500毫秒后恢复，防止重复点击
	 */
	protected void resetClickable() {
		// The TimerTask runs on the timer's own thread; cancelling inside run ends that thread
		// once the flag is restored.
		clickable = false;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				clickable = true;
			}
		}, 500);

	}

	protected boolean isClickable() {
		return this.clickable;

	}


	/**
	 * cmd is a string resource id used as the request id so GetJsonStringCallback.onResponse can
	 * tell responses apart; without a network only a toast is shown and no callback fires.
	 */
	private void getJson(int cmd, String url, Map<String, String> param) {
		if (HttpUtil.isNetworkAvailable(this)) {
			try {
				ParamReqLogic.Instance(this).getJson(cmd, url, param, new GetJsonStringCallback());
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		} else {
			ToastUtil.showShortToast(
					OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}


	/**
	 * Same as getJson but sent as POST; request errors thrown while building the call are only
	 * logged.
	 */
	private void postJson(int cmd, String url, Map<String, String> param) {
		if (HttpUtil.isNetworkAvailable(this)) {
			try {
				ParamReqLogic.Instance(this).postJson(cmd, url, param, new GetJsonStringCallback());
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		} else {
			ToastUtil.showShortToast(
					OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}


	/**
	 * Downloads to the directory and file name held in string resources, reporting progress into
	 * mProgressDialog, which downloadAPK must create before this is called.
	 */
	private void getFileJson(int cmd, String url, Map<String, String> param) {
		if (HttpUtil.isNetworkAvailable(this)) {
			try {
				OkHttpUtils
						.get()
						.url(url)
						.id(cmd)
						.tag(this)
						.build()
						.execute(new FileCallBack(getString(R.string.osp_eposFilePath), getString(R.string.osp_eposFileName)) {
							@Override
							public void onError(Call call, Exception e, int id) {
								Log.w(TAG, "回调失败" + e.getMessage());
								mProgressDialog.setMessage("下载失败！请手工下载");
                                mProgressDialog.cancel();
							}

							@Override
							public void onResponse(File response, int id) {
								Log.w(TAG, "回调成功");
                                switch (id) {
									case R.string.osp_epos_Auto_download_url:
										downloadFile(response);
										break;
									default:
										break;
								}
							}

							@Override
							public void inProgress(float progress, long total, int id) {
								// progress is a fraction from 0 to 1; for example 0.25 becomes 25
								// and is shown as "下载进度:25%".
								DecimalFormat fnum = new DecimalFormat("##0");
								String count = fnum.format(progress * 100);
								System.out.println("下载进度:" + count);
								mProgressDialog.setMessage("下载进度:" + count + "%");
							}

							@Override
							public void onAfter(int id) {
								super.onAfter(id);
                                // Closes the dialog after both success and failure, since onAfter
                                // follows either callback.
                                mProgressDialog.cancel();
							}
						});
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		} else {
			ToastUtil.showShortToast(
					OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}


	/**
	 * Copies the downloaded file to the storage path from resources, replacing any earlier copy,
	 * then starts installation from that copy.
	 */
	private void downloadFile(File response) {
        try {
            if (response == null || "".equals(response)) {
                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                        .getString(R.string.login_null_exception));
                return;
            }
            System.out.println("下载成功");

            mProgressDialog.setMessage("下载成功");
            mProgressDialog.cancel();
			String tempPath=getString(R.string.osp_eposFileSDPath);

			String filePath = tempPath + getString(R.string.osp_eposFileName);

            FileUtils fileutils = new FileUtils();
            // Creates the target directory on first use so the copy below has a place to write.
            if (!fileutils.isFileExist(tempPath)) {
                fileutils.createSDDir(tempPath);
            }

            // Deleting first means the install always uses the fresh download rather than an older
            // file at the same path.
            if (fileutils.isFileExist(filePath)) {
                fileutils.deleteFile(filePath);
            }
            InputStream inputstream;

			inputstream = new FileInputStream(response);
            if (inputstream != null) {
                fileutils.write2SDFromInput(filePath, inputstream);
                try {
                    inputstream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // 文件下载成功，自动安装
            AutoInstall.setUrl(Environment.getExternalStorageDirectory() + "/" + filePath);
            AutoInstall.install(this);
        } catch (Exception err) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                    .getString(R.string.login_json_exception));
        }
    }

	/**
	 * Only customer and salesperson users fetch numbers; a customer sends an empty salePersonID so
	 * the lookup is by customer and company alone.
	 */
	private void initBtnGroupVisible(String userType, String customerID, String companyID, String salePersonID) {

		if (userType.equals(CUSTOMER)) {
			// 下单人是客户，获取常用手机号
			getPhoneNum(customerID, companyID, "");

		} else if (userType.equals(SALE_PERSON)) {
			// 下单人是业务员，获取常用手机号
			getPhoneNum(customerID, companyID, salePersonID);

		}
	}

	/**
	 * 创建EPOS支付订单，已创建则直接付款
	 */

	private void yinlianepos() {
		// First submit creates the order; the response handler then sets isCreateOrder and starts
		// the payment, so later submits skip straight to the plugin with the stored order data.
		if (isCreateOrder == false) {

			String aliPayData = this.getString(R.string.address_base) + "/api/business/order/pay_Epos_App/";

			Map<String, String> params = new HashMap<>();

			// Order fields come from the intent extras that opened this screen, plus the number
			// currently in the phone field.
			params.put("customerID", this.getIntent().getStringExtra("customerID"));
			params.put("customerNo", this.getIntent().getStringExtra("customerNumber"));
			params.put("receiver", this.getIntent().getStringExtra("customerName"));
			params.put("amount", this.getIntent().getStringExtra("amount"));


			params.put("payMobile", this.et_mobile.getText().toString());

			postJson(R.string.osp_pay_Epos_App, getString(R.string.osp_pay_Epos_App), params);

		} else {
			System.out.println("直接付款");
			bookOrderAndPay();
		}

	}

	/**
	 * 获取常用手机号
	 */

	private void getPhoneNum(String mcustomerID, String mcompanyID, String msalePersonID) {

		// Clears the shared data array before the request; the response handler replaces it and
		// rebuilds the three phone lists.
		final String batchUploadSalesDetail_url = this.getString(R.string.address_base)
				+ "/api/business/order/getCustomerPhone";
		Map<String, String> params = new HashMap<>();

		params.put("customerID", mcustomerID);
		params.put("companyID", mcompanyID);
		params.put("salePersonID", msalePersonID);
		data = new JSONArray();
		getJson(R.string.osp_getCustomerPhone, getString(R.string.osp_getCustomerPhone), params);

	}

	/**
	 * 设置手机号码
	 */
	private void setPhoneNum(String userType) {
		// The argument is the logged-in user's type, not the type of number wanted: CUSTOMER
		// selects salesperson numbers, SALE_PERSON selects customer numbers. With several numbers
		// a chooser opens, with one it is filled in directly, and with none the field is left as
		// it is.
		if (userType.equals(CUSTOMER)) {
			// 业务员有多个手机号则弹出业务员选择框
			if (salePersonPhoneNumList.size() > 1) {
				chosePhoneNumAlert(salePersonPhoneNumList,salePersonNameNumList,this);
			} else if (!salePersonPhoneNumList.isEmpty()) {
				// 有一个手机号,设置为业务员手机号
				this.et_mobile.setText(salePersonPhoneNumList.get(0));
			}
		} else if (userType.equals(SALE_PERSON)) {
			// 客户多个手机号则弹出客户选择框
			if (customerPhoneNumList.size() > 1) {
				chosePhoneNumAlert(customerPhoneNumList,customerPhoneNumList,this);
			} else if (!customerPhoneNumList.isEmpty()) {
				// 有一个手机号,设置为手机号
				this.et_mobile.setText(customerPhoneNumList.get(0));
			}
		}

	}

	/**
	 * 弹出手机号选择框
	 */

	private void chosePhoneNumAlert(final List<String> phoneNumList, List<String> labels,
			Context context) {
		// labels and phoneNumList must be parallel: the tapped row index picks the number from
		// phoneNumList, so row 2 of the labels fills in entry 2 of the numbers.
		String[] labelArray = labels.toArray(new String[labels.size()]);
		new AlertDialog.Builder(context).setTitle("选择手机号").setItems(labelArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BusinessYinlianEposPay.this.et_mobile.setText(phoneNumList.get(which));
			}
		}).show();

	}

	/**
	 * 改变常用号码按钮颜色
	 */
	private void changeSetNumBtnColor(TextView tvBtn){

		// Highlights the button whose id matches tvBtn and resets the rest; a null or foreign view
		// resets all three.
		for (TextView tv : this.tvBtns) {
			if (tvBtn != null && tvBtn.getId() == tv.getId()) {
				tvBtn.setBackgroundColor(getResources().getColor(R.color.lightPink));
				tvBtn.setTextColor(getResources().getColor(R.color.color_base));
			}else{
				tv.setBackgroundColor(getResources().getColor(R.color.silver_white));
				tv.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are built on the first resume; later resumes only fetch the phone numbers again,
		// so the lists follow server changes.
		if (!viewsInitialized) {
			initViews();
		} else {
			initBtnGroupVisible(userType, customerID, companyID, salePersonID);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		OkHttpUtils.getInstance().cancelTag(getApplicationContext());
	}

	/**
	 * The order is already created when this runs; the next step reads the installed plugin
	 * version and starts the plugin request.
	 */
	public void bookOrderAndPay() {
		getEposVersion();
	}

	// 已安装的EPOS插件版本
	private String version = "";

	/**
	 * The version request bundle is only logged here; the version actually kept is read from the
	 * package manager.
	 */
	private void getEposVersion() {

		Bundle versionBundle = versionParamsFromInput();

		Log.w(TAG, ("version请求参数-> ums_request:\n") + JsonFormat.format(versionBundle.getString("ums_request")));
		this.version = getVersion("com.chinaums.mposplugin");
		Log.w(TAG, "eposversion:" + this.version);
		startRequest273();

	}

	/**
	 * Builds {"business_id": ..., "data": {"billsMID", "billsTID"}} and stores it as a JSON string
	 * under "ums_request"; a JSONException leaves the bundle empty.
	 */
	public Bundle versionParamsFromInput() {
		JSONObject params;
		JSONObject data;
		Bundle requestBudle = new Bundle();
		try {
			params = new JSONObject();
			params.put("business_id", "ums.util.current.env.check.qfk1ok98");
			data = new JSONObject();
			data.put("billsMID", billsMID);
			data.put("billsTID", billsTID);
			params.put("data", data);
			requestBudle.putString("ums_request", params.toString());
			Log.i(TAG, ("请求参数---> " + params.toString()));
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return requestBudle;
	}

	// EPOS接口1初始化返回参数回调给调用者
	@Override
	public Bundle initEposPayParams() {
		// Supplies the parameters the plugin flow asks for; amount goes out in cents via
		// getamount100, e.g. "12.5" is sent as "1250".
		Bundle args = new Bundle();
		args.putString("billsMID", billsMID);
		args.putString("billsTID", billsTID);
		args.putString("merOrderId", merOrderId);
		args.putString("merOrderDesc", "demoshop");
		args.putString("amount", "" + getamount100(amount));

		args.putString("operator", "000001");
		args.putString("consumerPhone", payMobile);
		args.putBoolean("isShowOrderInfo", true);
		args.putString("memo", "");
		args.putString("sign", sign);
		return args;
	}

	/**
	 * Passes the server-built ums_request unchanged; sign must already be set by the order
	 * response, because it is dereferenced for the log.
	 */
	@Override
	public Bundle combineParamsFromInput() {
		Bundle requestBudle = new Bundle();
		// 请求参数
		requestBudle.putString("ums_request", sign);
		Log.i(TAG, ("请求参数---> " + sign.toString()));
		return requestBudle;
	}

	/**
	 * Turns a yuan amount string into a cent string for amounts with at most two decimals: "12.5"
	 * becomes "12.50" then "1250", "12.34" becomes "1234" and "12" becomes "1200".
	 */
	private String getamount100(String amstr) {
		String getamount100 = "";
		System.out.println("***" + amstr);
		if (amstr.contains(".")) {

			System.out.println(amstr.length() + "***" + amstr.indexOf("."));

			if (amstr.indexOf(".") == amstr.length() - 2) {
				getamount100 = amstr + "0";
			}
			if (amstr.indexOf(".") == amstr.length() - 3) {
				getamount100 = amstr;
			}

			getamount100 = getamount100.replace(".", "");
		} else {
			getamount100 = amstr + "00";
		}
		// 去掉开头的0
		if (getamount100.substring(0, 1).equals("0")) {
			getamount100 = getamount100.substring(1, getamount100.length());
			// 再去掉一个开头的0
			if (getamount100.substring(0, 1).equals("0")) {
				getamount100 = getamount100.substring(1, getamount100.length());
			}
		}
		System.out.println("*****" + getamount100);

		return getamount100;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


    /**
     * Exact package-name match over every installed package.
     */
    private boolean isAvilible(String packagename) {
        final PackageManager packageManager = getApplicationContext().getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                String versionName = pinfo.get(i).versionName;
                pName.add(pn);
            }
        }
        return pName.contains(packagename);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Unlike isAvilible this matches by substring and returns the first match's versionName, or ""
     * when nothing matches.
     */
    private String getVersion(String packagename) {
        final PackageManager packageManager = getApplicationContext().getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                String versionName = pinfo.get(i).versionName;
                if (pn.contains(packagename)) {
                    return pinfo.get(i).versionName;
                }
            }
        }
        return "";
    }

    /**
     * The dialog cannot be cancelled by the user; it is closed only by the download callbacks.
     */
    private void downloadAPK() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgress(1);// 设置进度条的初始值
        mProgressDialog.setTitle("正在下载易POS安全控件");
        mProgressDialog.setMessage("已下载:0%");
        mProgressDialog.setCancelable(false);// 设置不能手动取消进度对话框
        mProgressDialog.show();
        final String[] acceptable = new String[]{".*"};
        Log.w("ePOS_DownLoad", this.getString(R.string.osp_epos_Auto_download_url));
        getFileJson(R.string.osp_epos_Auto_download_url, this.getString(R.string.osp_epos_Auto_download_url), null);

    }


	/**
	 * 请求回调处理
	 */
	public class GetJsonStringCallback extends StringCallback{
		/**
		 * Shows a shared progress dialog for each JSON request and hides it in onAfter.
		 */
		@Override
		public void onBefore(Request request, int id) {
			CustomProcessDialog.showCustomProgrssDialog(BusinessYinlianEposPay.this);
		}

		@Override
		public void onAfter(int id) {
			CustomProcessDialog.hideCustomProgressDialog();
		}

		/**
		 * Only the notifyStore request reports errors to the user; other failed requests are only
		 * logged.
		 */
		@Override
		public void onError(Call call, Exception e, int id) {
			Log.w(TAG, "{onError}e="+e.toString());

			switch (id) {
				case R.string.osp_notifyStore:
					ToastUtil.showShortToast("更新EAS失败");
					break;
				default:
					break;
			}
		}

		/**
		 * Dispatches on the request id that getJson or postJson received, which is a string
		 * resource id.
		 */
		@Override
		public void onResponse(String response, int id) {
			switch (id) {
				case R.string.osp_pay_Epos_App:
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
									.getString(R.string.login_null_exception));
							return;
						}
						JSONObject allData = new JSONObject(response);

						// A code of "200" stores the merchant id (eposPayID), terminal number,
						// order id and signed request, then starts the payment.
						if (allData.optString("code").equals("200")) {
							try {
								JSONObject data = allData.getJSONObject("data");
								BusinessYinlianEposPay.this.billsMID = data.optString("eposPayID");
								BusinessYinlianEposPay.this.billsTID = data.optString("terminalNumber");
								BusinessYinlianEposPay.this.merOrderId = data.optString("merOrderId");
								BusinessYinlianEposPay.this.amount = BusinessYinlianEposPay.this.getIntent()
										.getStringExtra("amount");
								sign = data.optString("ums_request");

								Log.w(TAG, "param: billsMID:" + billsMID + "billsTID:" + billsTID + "merOrderId:"
										+ merOrderId + "sign:" + sign);
								BusinessYinlianEposPay.this.payMobile = BusinessYinlianEposPay.this.et_mobile.getText()
										.toString();
								// Marks the order as created so later submits reuse it instead of
								// posting again.
								BusinessYinlianEposPay.this.isCreateOrder = true;
								System.out.println("获取商户号后付款");
								bookOrderAndPay();

							} catch (JSONException err) {
								ThrowableExtension.printStackTrace(err);
							}
							return;
						} else {
							// Any other code only shows a failure toast, and isCreateOrder stays
							// false, so the next submit posts the order again.
							Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException err) {

						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
								.getString(R.string.login_json_exception)
								+ err.getMessage());
						return;
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
								.getString(R.string.login_json_exception)
								+ e.getMessage());
						return;
					}
					break;

				case R.string.osp_getCustomerPhone:
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
									.getString(R.string.login_null_exception));
							return;
						}
						JSONObject allData = new JSONObject(response);
						// A response without a "data" array leaves data null; the length call then
						// fails and ends in the generic catch with a toast.
						data = allData.optJSONArray("data");
						if (data.length() == 0) {
							set_customer_phone_num.setVisibility(View.GONE);
							set_sale_person_phone_num.setVisibility(View.GONE);
						} else {
							// Button visibility is decided from the first record only.
							if (data.optJSONObject(0).optString("salePersonPhoneNo").equals("")) {
								set_sale_person_phone_num.setVisibility(View.GONE);
							}
							if (data.optJSONObject(0).optString("customerPhoneNo").equals("")) {
								set_customer_phone_num.setVisibility(View.GONE);
							}
						}
						// The lists are rebuilt from scratch on each response so repeated resumes
						// do not pile up duplicates.
						customerPhoneNumList.clear();
						salePersonNameNumList.clear();
						salePersonPhoneNumList.clear();
						// A record missing any of the three keys throws and stops the loop;
						// records read before it stay in the lists.
						try {
							for (int i = 0; i < data.length(); i++) {
								JSONObject jo = (JSONObject) data.get(i);
								customerPhoneNumList.add(jo.getString("customerPhoneNo"));
								salePersonNameNumList
										.add(jo.getString("salePersonName") + jo.getString("salePersonPhoneNo"));
								salePersonPhoneNumList.add(jo.getString("salePersonPhoneNo"));
							}

						} catch (Exception err) {
							// 解析出错的记录之后不再读取
						}
					} catch (JSONException err) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
								.getString(R.string.login_json_exception));
						return;
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
								.getString(R.string.login_json_exception));
						return;

					}
					break;
				case R.string.osp_notifyStore:
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast("更新EAS失败");
							return;
						}

						JSONObject allData = new JSONObject(response);
						try {
							System.out.println("EAS补单返回:" + response.toString());

							// The server's "success" flag picks between showing its message and a
							// fixed failure toast.
							if (allData.optBoolean("success")) {
								Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "更新EAS失败", Toast.LENGTH_SHORT).show();
							}

						} catch (IllegalStateException err) {

							ToastUtil.showShortToast("更新EAS失败");
							return;
						} catch (Exception e) {
							ToastUtil.showShortToast("更新EAS失败");
							return;
						}

					} catch (JSONException e) {
						ToastUtil.showShortToast("更新EAS失败");
						return;
					} catch (Exception err) {
						ToastUtil.showShortToast("更新EAS失败");
						return;
					}

					break;
				default:
					break;
			}// switch
		}

		/**
		 * Progress of request bodies is only logged.
		 */
		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e(TAG, "inProgress:" + progress);
		}
	}

}
