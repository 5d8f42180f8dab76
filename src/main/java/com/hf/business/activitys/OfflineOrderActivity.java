/*
 * Confirms an offline cart order: the cart items passed in the launching Intent are shown as rows
 * with a computed BS count, and the user picks the pickup person, delivery type, gift flag and
 * pickup date before posting either a sales order or a sales forecast. Every request goes through
 * getJson or postJson with a string resource id as its key, and GetJsonStringCallback switches on
 * that key to update views and shared fields such as customerID, sendtype, acountBalance and the
 * popup's personList. Storage and finance org names live in shared preferences; onResume
 * re-queries org relations and balance when they are missing. The submit methods read the fields
 * filled by the earlier dialogs and responses, so they check pickup person, org names and date
 * before building the request.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.R;
import com.hf.business.adapter.OfflineOrderAdapter;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.custom.CartHelper;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.request.OfflineCartWareItem;
import com.hf.business.utils.Common;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.collapseCalendar.CollapseCalendarView;
import com.hf.business.widgets.collapseCalendar.manager.CalendarManager;
import com.hf.business.widgets.weekWheelView.wheelview.DateUtils;
import com.hf.business.widgets.weekWheelView.wheelview.JudgeDate;
import com.hf.business.widgets.weekWheelView.wheelview.ScreenInfo;
import com.hf.business.widgets.weekWheelView.wheelview.WheelMain;
import com.hf.business.widgets.weekWheelView.wheelview.WheelWeekMain;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class OfflineOrderActivity extends Activity {
	/**
	 * Set to the newest instance in onCreate so other code can reach this screen; each new
	 * instance overwrites it.
	 */
	public static OfflineOrderActivity instance = null;
	// tag
	private String TAG = "OfflineOrderActivity";
	private LinearLayout llpickperson;
	private LinearLayout ll_orgRelation;
	private TextView topbar;
	private RelativeLayout pick_up_person_layout;
	private RelativeLayout rl_demo;
	private RelativeLayout rl_sendtype;
	private TextView tv_sendtype;
	private RelativeLayout rl_isGive;
	private TextView tv_giveText;
	private RelativeLayout rl_showmoney;
	private TextView tv_money;
	private TextView tv_name;
	private TextView tv_phone;
	private RelativeLayout rl_getgoodsDate;
	private CollapseCalendarView calendarView;
	private WheelMain wheelMainDate;
	private WheelWeekMain wheelWeekMainDate;
	private TextView tv_getgoodsDate;
	private EditText detail;
	private TextView tv_sumbitorder;
	private TextView tv_sumbitorderPlan;
	/**
	 * Cart items taken from the "cartwarelist" Intent extra; its order drives both the rendered
	 * rows in data and the material entries in the submitted string.
	 */
	private ArrayList<OfflineCartWareItem> warlist;
	/**
	 * Grid forced to one column with pull-to-refresh disabled, so it behaves as a plain list.
	 */
	private PullToRefreshGridView warelist;
	
	/**
	 * Login user type read from preferences in init and compared with the customer, salesperson
	 * and driver resource strings throughout.
	 */
	private String userType = "";
	/**
	 * Permission value from preferences; when it is "1" the pickup person cannot be changed
	 * through the customer popup.
	 */
	private String showPrice = "0";
	/**
	 * Filled from the Intent or from a popup row click, sent as customerID for balance, org and
	 * submit requests, and forwarded to the success screen with the name and number.
	 */
	private String customerID = "";
	private String customerName = "";
	private String customerNumber = "";
	/**
	 * "1" matches the first delivery option and "0" the second, as set by queryTypeRadioList and
	 * the last-delivery-type response; it is sent as deliveryType.
	 */
	private String sendtype = "1";
	// 0无赠品 1有赠品
	private String isgive = "0";
	/**
	 * Cleared when the balance row is hidden for a customer or driver; the success screen then
	 * receives no balance.
	 */
	private boolean ifShowBalanceLayout = true;
	
	/**
	 * Search box inside the customer popup; its text is the receiveName sent by getCustomer.
	 */
	private EditText searchCustomeNameEditText;
	/**
	 * Lives in the popup content; the osp_customer response sets its adapter and row click
	 * handler.
	 */
	private ListView popuWindowListView;	
	/**
	 * Created anew each time the pickup person row is tapped; dismissed by the exit button or
	 * after org relations load.
	 */
	private  PopupWindow popuWindow1;
	private CalendarManager mManager;
	private ImageView iv_customer;
	/**
	 * Rows for the popup list with keys id, name and cnumber; cleared on every osp_customer
	 * response.
	 */
	private ArrayList<HashMap<String,String>> personList = new ArrayList<HashMap<String, String>>();
	protected OfflineOrderAdapter adapter;
	/**
	 * One map per cart item, keyed by the names the adapter binds to row views.
	 */
	protected ArrayList<Map<String,String>> data = new ArrayList<Map<String,String>>();
	private TextView tx_storageOrgName;
	private TextView tx_financeOrgName;
	HashMap<String, String> orgRelationMap = new HashMap<String, String>();
	SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
	ActivityManager actManager = ActivityManager.getActivityManager();
	/**
	 * Raw time string from the week picker; its first ten characters become the pickup date.
	 */
	private String beginTime;
	/**
	 * Balance text from the balance response, formatted from a double, for example 1200.5 becomes
	 * "1200.5".
	 */
	private String acountBalance;
	private SimpleDateFormat sdf;
 
	private FinalBitmap finalBitmap;
	/**
	 * Set to "0" by sumbitOrder and "1" by sumbitOrderPlan before validation runs.
	 */
	private String PLAN;
	private JSONObject json;
	
	/**
	 * Registers the activity with both activity managers and starts the bitmap loader before init,
	 * which binds every view the later callbacks write to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offlineorder);
		actManager.pushActivity(this);
		AppManager.getInstance().addActivity(this);
		instance = this;
		finalBitmap = new FinalBitmap(this).init();
		init();
	}

	/**
	 * Runs after onCreate and on each return, for example from BusinessOrgRelationActivity, so the
	 * org header, gift row and balance reflect the latest stored choice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes bitmap loading that onPause told to exit early.
		finalBitmap.setExitTasksEarly(false);
		Log.i(TAG,"返回页面");
		// Re-query path is taken when either stored org name is null or empty, or no pickup person
		// name is shown yet.
		if(	(SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "") == null ||
				"".equals(SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString())) ||
			(SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "") ==null ||
				"".equals(SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "").toString())) ||
			tv_name.getText() == null || "".equals(tv_name.getText())){
			// Clears stale org labels until the relation response fills them again.
			tx_storageOrgName.setText(null);
			tx_financeOrgName.setText(null);
			// Only a launch with a non-empty customerID extra triggers the re-query; otherwise the
			// labels stay blank and no balance is fetched.
			if(getIntent().getStringExtra("customerID")!=null && 
						!"".equals(getIntent().getStringExtra("customerID").toString())){
					//查询业务员代表名下客户的所有财务公司
					String customerIDStr = getIntent().getStringExtra("customerID");
					Map<String, String> params = new HashMap<String, String>();
					params.put("customerID", customerIDStr);
					getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), params); 
					// Balance uses the customerID field, which may differ from the Intent extra
					// once a popup row was chosen.
					freshMoney();
			}
		}else{
			// Both prefs are non-empty here, so the labels wrap the stored names in the bracketed
			// captions.
			tx_storageOrgName.setText("发货公司【"+SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString()+"】");
			tx_financeOrgName.setText("付款公司【"+SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "").toString()+"】");
			//业务员仅在以下发货公司时可选择赠品
			if(userType.equals(this.getResources().getString(R.string.osp_userType_saleperson))){
				// The gift row is shown only when the stored storage org name equals one of these
				// two fixed names, and only for a salesperson.
				if(SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString().equals("示例甲企业") ||
						SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString().equals("示例乙企业")){
					rl_isGive.setVisibility(View.VISIBLE);
				}
				else{
					rl_isGive.setVisibility(View.GONE);
				}
			}
			else
				rl_isGive.setVisibility(View.GONE);
			freshMoney();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the call in onResume so image work stops while the screen is hidden.
		finalBitmap.setExitTasksEarly(true);
		// Cancels in-flight OkHttp requests tagged with the application context.
		OkHttpUtils.getInstance().cancelTag(getApplicationContext());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the FinalBitmap cache created in onCreate.
		finalBitmap.closeCache();
	}
	
	/**
	 * Binds views, reads user type and permission prefs, decides how the pickup person is set,
	 * builds list rows and starts the delivery-type and org-relation requests. Views written by
	 * responses must be bound before those responses run.
	 */
	@SuppressLint("InflateParams") 
	private void init() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(clickEvent);
		rl_demo = (RelativeLayout) findViewById(R.id.rl_demo);
		//pickperson
		llpickperson = (LinearLayout) findViewById(R.id.ll_pickperson);
		//组织关系对应模块
		ll_orgRelation = (LinearLayout) findViewById(R.id.ll_orgRelation);
		ll_orgRelation.setOnClickListener(clickEvent);
		topbar = (TextView) findViewById(R.id.topbar_my);
		pick_up_person_layout = (RelativeLayout) findViewById(R.id.pick_up_person_layout);
		iv_customer = (ImageView) findViewById(R.id.iv_customer);
		tv_money = (TextView) findViewById(R.id.money);
		tv_name = (TextView) findViewById(R.id.getpeoplename);
		tv_phone = (TextView) findViewById(R.id.phone);
		// Cached for the lifetime of the screen; later role checks use this value, not fresh
		// prefs.
		userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();//登录用户类型ID
		showPrice = SprefsUtil.getData(getApplicationContext(), "showPrice", "0").toString();//用户类型常规权限设置
		rl_showmoney = (RelativeLayout) findViewById(R.id.showmoney);
		String showBalance = SprefsUtil.getData(getApplicationContext(), "showBalance", "").toString();
		// A customer with showBalance "0" loses the balance row, and its balance is not forwarded
		// after ordering.
		if (userType.equals(getResources().getString(R.string.osp_userType_customer)) && showBalance.equals("0")) {
			ifShowBalanceLayout = false;
			rl_showmoney.setVisibility(View.GONE);
		}
		System.out.println("确认订单余额权限:"+userType+"///"+showBalance);
		if(userType.equals(getResources().getString(R.string.osp_userType_driver)) && showBalance.equals("0")){
			ifShowBalanceLayout = false;
			rl_showmoney.setVisibility(View.GONE);
		}
		// A salesperson without showPrice "1" gets the customer popup; any other case uses the
		// customer fixed in the Intent and hides the arrow icon.
		if(userType.equals(this.getResources().getString(R.string.osp_userType_saleperson)) && !showPrice.equals("1")){
			pick_up_person_layout.setOnClickListener(clickEvent);
		}
		else{
			iv_customer.setVisibility(View.INVISIBLE);
			customerID = getIntent().getStringExtra("customerID");
			tv_name.setText(getIntent().getStringExtra("customerName"));
			customerName = getIntent().getStringExtra("customerName");
			customerNumber = getIntent().getStringExtra("customerNumber");
		}
		// The two role checks are independent, so every user except a driver with showPrice not
		// "1" reaches this else: for a salesperson the popup listener stays set while the icon is
		// hidden and the customer fields take the Intent values.
		if(userType.equals(this.getResources().getString(R.string.osp_userType_driver)) && !showPrice.equals("1")){
			pick_up_person_layout.setOnClickListener(clickEvent);
		}
		else{
			iv_customer.setVisibility(View.INVISIBLE);
			customerID = getIntent().getStringExtra("customerID");
			tv_name.setText(getIntent().getStringExtra("customerName"));
			customerName = getIntent().getStringExtra("customerName");
			customerNumber = getIntent().getStringExtra("customerNumber");
		}		
		// The stored phone is shown unless it is null, empty or the literal text "null".
		if(SprefsUtil.getData(getApplicationContext(), "PayPhoneNo", "") != null &&
				!SprefsUtil.getData(getApplicationContext(), "PayPhoneNo", "").equals("") &&
				!SprefsUtil.getData(getApplicationContext(), "PayPhoneNo", "").equals("null")	){
			tv_phone.setText(SprefsUtil.getData(getApplicationContext(), "PayPhoneNo", "").toString());
		}
		rl_sendtype = (RelativeLayout) findViewById(R.id.rl_sendtype);
		rl_sendtype.setOnClickListener(clickEvent);
		//获取上一次提交订单提货方式
		getSendType();
		tv_sendtype = (TextView) findViewById(R.id.tv_sendtype);
		//是否赠品
		rl_isGive = (RelativeLayout) findViewById(R.id.rl_isGive);
		// Starts hidden; onResume or the org relation response decides whether a salesperson may
		// see it.
		rl_isGive.setVisibility(View.GONE);
		rl_isGive.setOnClickListener(clickEvent);
		tv_giveText = (TextView) findViewById(R.id.tv_giveText);
		rl_getgoodsDate = (RelativeLayout) findViewById(R.id.rl_getgoodsdate);
		rl_getgoodsDate.setOnClickListener(clickEvent);
		tv_getgoodsDate = (TextView) findViewById(R.id.tv_getgoodsdate);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		//提交订单按钮
		detail = (EditText) findViewById(R.id.orderdetail);
		tv_sumbitorder = (TextView) findViewById(R.id.commitBtn);
		tv_sumbitorder.setOnClickListener(clickEvent);
		//提交预测按钮
		tv_sumbitorderPlan = (TextView) findViewById(R.id.commitBtnPlan);
		// The forecast button starts invisible while its listener is still attached.
		tv_sumbitorderPlan.setVisibility(View.INVISIBLE);
		tv_sumbitorderPlan.setOnClickListener(clickEvent);
		// The loop below needs this extra to be present, otherwise size() throws.
		warlist = (ArrayList<OfflineCartWareItem>) getIntent().getSerializableExtra("cartwarelist");
		warelist = (PullToRefreshGridView) findViewById(R.id.warelist);
		warelist.getRefreshableView().setNumColumns(1);
		warelist.setMode(PullToRefreshBase.Mode.DISABLED);
		for(int i=0;i<warlist.size();i++){
			Map<String,String>map = new HashMap<String,String>();
			map.put("materialShortName", warlist.get(i).getMaterialShortName());
			map.put("materialCode", warlist.get(i).getMaterialCode());
			map.put("materialName", warlist.get(i).getMaterialName());
			map.put("materialModel", warlist.get(i).getMaterialModel());
			map.put("materialAmount", warlist.get(i).getMaterialAmount());
			//BS数 公式：BS=数量*1000/规格
			if (Double.valueOf(warlist.get(i).getMaterialSpec()) != 0) {
				map.put("materialBS", (int)(Double.valueOf(warlist.get(i).getMaterialAmount()) * 1000 /Double.valueOf(warlist.get(i).getMaterialSpec())) + "");
			}
			else{
				map.put("materialBS", 0 + "");
			}
			data.add(map);
		}
		// The key array and view id array pair by position, so materialBS lands in tv_4.
		adapter = new OfflineOrderAdapter(
				OfflineOrderActivity.this,data, R.layout.layout_offline_order_item,
				new String[] { "materialShortName","materialCode",  "materialName", "materialModel", "materialAmount","materialBS"},
				new int[] { R.id.tv_billName, R.id.tv_billNumber, R.id.tv_1, R.id.tv_2, R.id.tv_3,R.id.tv_4 });
		warelist.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		//发货公司及付款公司
		tx_storageOrgName = (TextView) findViewById(R.id.tx_storageOrgName);
		tx_financeOrgName = (TextView) findViewById(R.id.tx_financeOrgName);
		// Same org relation query as onResume; on first show both may run when the stored org
		// names are empty or no name is set.
		if(getIntent().getStringExtra("customerID")!=null && 
				!"".equals(getIntent().getStringExtra("customerID").toString())){
			//查询业务员代表名下客户的所有财务公司
			String customerIDStr = getIntent().getStringExtra("customerID");
			Map<String, String> params = new HashMap<String, String>();
			params.put("customerID", customerIDStr);
			getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), params); 
		} 
	}
	
	/**
	 * Shared GET path. When offline it sends nothing, hides the progress dialog and shows a toast
	 * instead. Any exception while building the request is printed and the progress dialog is
	 * hidden. The key is a string resource id, and GetJsonStringCallback switches on it.
	 */
	private void getJson(int key, String url, Map<String, String> params){
		if (HttpUtil.isNetworkAvailable(this)) {
			try {
				// A new callback is made per call; the key passed here picks the branch in
				// onResponse and onError.
				ParamReqLogic.Instance(this).getJson(key, url, params, new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
				CustomProcessDialog.hideCustomProgressDialog();
			}
		} else {
			CustomProcessDialog.hideCustomProgressDialog();
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}
	
	/**
	 * POST counterpart of getJson; unlike it, this path leaves the progress dialog alone on
	 * exception or when offline.
	 */
	private void postJson(int key, String url, Map<String, String> params){
		if (HttpUtil.isNetworkAvailable(this)) {
			try {
				ParamReqLogic.Instance(this).postJson(key, url, params, new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}
	
	/**
	 * Shows the progress dialog, then requests the balance for the current customerID field; the
	 * response sets acountBalance and tv_money.
	 */
	private void freshMoney(){
		CustomProcessDialog.showCustomProgrssDialog(OfflineOrderActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("customerID", customerID);
		Log.w("Order_getBalanceAmount:", "查询客户ID:"+customerID);
		getJson(R.string.osp_getBalanceAmount, getString(R.string.osp_getBalanceAmount), params);
	}	
	
	/**
	 * Asks the server for the last stored delivery type with no params; the response sets sendtype
	 * and its label.
	 */
	private void getSendType(){
		String url = getString(R.string.osp_lastDeliveryType);
		getJson(R.string.osp_lastDeliveryType, url, null);
	}
	
	/**
	 * Stores the chosen type on the server right after the user picks it; the response only toasts
	 * when success is false.
	 */
	private void saveSendType(String type){
		String url = getString(R.string.osp_saveDeliveryType);
		Map<String, String> params = new HashMap<String, String>();
		params.put("deliveryType", type);
		getJson(R.string.osp_saveDeliveryType, url, params); 
	}
	
	
	/**
	 * Searches customers by receiveName; initPopuWindow1 calls it with an empty key when the popup
	 * opens.
	 */
	public void getCustomer(String key) {
		Map<String, String> params = new HashMap<String, String>();
			params.put("receiveName", key);
			getJson(R.string.osp_customer, getString(R.string.osp_customer), params);
	}
	
	/**
	 * Checks run in order and the first failure only toasts, so no request goes out: pickup
	 * person, then both stored org names, then pickup date.
	 */
	private void sumbitOrder(){
		PLAN = "0";
		if (tv_name.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请选择提货人", 0).show();
		} else if((SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "") == null ||
					"".equals(SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString())) ||
					(SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "") ==null ||
							"".equals(SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "").toString())) ){
			Log.i(TAG,"发货公司值:"+SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString());
			Log.i(TAG,"发货公司值:"+SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "").toString());
			Toast.makeText(getApplicationContext(), "请选择发货公司后，再提交订单！", 0).show();
		}else if (tv_getgoodsDate.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请选择提货日期", 0).show();
		} else {
			String str_remark;
			if (detail.getText().toString().equals("")) {
				str_remark = "无备注";
			} else {
				str_remark = detail.getText().toString();
			}
			// Worked example with two items: "[" + "{...}," + "{...}," then the last comma is cut
			// to give "[{...},{...}]". With no items the string is "[" and cutting one character
			// leaves "]".
			String materialStr = "[";
			for(int i=0;i<warlist.size();i++){
				// Values are joined without quotes; isPresent carries isgive and deliveryDate the
				// date label for every item.
				String strtemp = "{cartID:"+warlist.get(i).getCarID()+",entryID:"+warlist.get(i).getEntryID()+
								",MaterialID:"+warlist.get(i).getMaterialID()+
								",qty:"+ warlist.get(i).getMaterialAmount()+
								",MeasuerUnit:T,"+"deliveryDate:"+tv_getgoodsDate.getText().toString()+",isPresent:"+isgive+"}";
				materialStr = materialStr + strtemp+",";			
			}
			materialStr = materialStr.substring(0, materialStr.length()-1) + "]";
			Log.i(TAG,"提交materialStr:"+materialStr);
			Map<String, String> params = new HashMap<String, String>();
			params.put("customerID", customerID);
			params.put("phoneNo", tv_phone.getText().toString());
			params.put("remark", str_remark);
			//----------------------提货方式
			params.put("deliveryType",sendtype+"");
			System.out.println("提交订单时选择的提货方式:"+sendtype);
			//----------------------订单来源
			if(userType.equals(this.getResources().getString(R.string.osp_userType_customer))){
				params.put("orderResource", 2+"");
			}
			else if(userType.equals(this.getResources().getString(R.string.osp_userType_saleperson))){
				params.put("orderResource", 3+"");
			}
			else if(userType.equals(this.getResources().getString(R.string.osp_userType_driver))){
				params.put("orderResource", 5+"");
			}
			try {
				// The whole material string is URL-encoded as UTF-8 before it goes into the POST
				// params.
				params.put("material", URLEncoder.encode(materialStr,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i(TAG,"提交params:"+params);
			String url = getString(R.string.osp_addSaleOrderBill);
			postJson(R.string.osp_addSaleOrderBill, url, params);
		}
	}
	
	/**
	 * Same checks and body as sumbitOrder but posted to the forecast endpoint; an empty date is
	 * filled with today and the call returns, so the user must press again to submit.
	 */
	private void sumbitOrderPlan(){
		PLAN = "1";
		if (tv_name.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请选择提货人", 0).show();
		} else if((SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "") == null ||
				"".equals(SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString())) ||
				(SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "") ==null ||
						"".equals(SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "").toString())) ){
			Log.i(TAG,"发货公司值:"+SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString());
			Log.i(TAG,"发货公司值:"+SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "").toString());
			Toast.makeText(getApplicationContext(), "请选择发货公司后，再提交订单！", 0).show();
		}else if (tv_getgoodsDate.getText().toString().equals("")) {
			// Today in yyyy-MM-dd, the same form the week picker writes.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = sDateFormat.format(new Date());
			tv_getgoodsDate.setText(date);
		} else {
			String str_remark;
			if (detail.getText().toString().equals("")) {
				str_remark = "无备注";
			} else {
				str_remark = detail.getText().toString();
			}		
			String materialStr = "[";
			for(int i=0;i<warlist.size();i++){
				String strtemp = "{cartID:"+warlist.get(i).getCarID()+",entryID:"+warlist.get(i).getEntryID()+
						",MaterialID:"+warlist.get(i).getMaterialID()+
						",qty:"+ warlist.get(i).getMaterialAmount()+
						",MeasuerUnit:T,"+"deliveryDate:"+tv_getgoodsDate.getText().toString()+",isPresent:"+isgive+"}";
				materialStr = materialStr + strtemp+",";			
				}
			materialStr = materialStr.substring(0, materialStr.length()-1) + "]";
			Map<String, String> params = new HashMap<String, String>();
			params.put("customerID", customerID);
			params.put("phoneNo", tv_phone.getText().toString());
			params.put("remark", str_remark);
			//----------------------提货方式
			params.put("deliveryType",sendtype+"");
			System.out.println("提交订单时选择的提货方式:"+sendtype);
			//----------------------订单来源
			if(userType.equals(this.getResources().getString(R.string.osp_userType_customer))){
				params.put("orderResource", 2+"");
			}
			else if(userType.equals(this.getResources().getString(R.string.osp_userType_saleperson))){
				params.put("orderResource", 3+"");
			}
			else if(userType.equals(this.getResources().getString(R.string.osp_userType_driver))){
				params.put("orderResource", 5+"");
			}
			try {
				params.put("material", URLEncoder.encode(materialStr,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url = getString(R.string.osp_addSalePlanBill);
			postJson(R.string.osp_addSalePlanBill, url, params);
		}
	}

	
	
	/**
	 * Preselects the option whose text matches the current label, or the first when none match,
	 * and on a pick updates the label, sendtype and the server default.
	 */
	private void queryTypeRadioList(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle(getString(R.string.order_query_type_title)); 
		String[] queryType = new String[] {"自提","送货"}; 
		int index = 0;
		for (int i = 0; i < queryType.length; i++) {
			if (queryType[i].equals((tv_sendtype.getText().toString()))) {
				index = i;
			}
		}
		
		// The listener's index parameter shadows the local; it is the tapped position.
		builder.setSingleChoiceItems(queryType,index, new DialogInterface.OnClickListener() { 
	
			@Override 
			public void onClick(DialogInterface dialog, int index) { 

				tv_sendtype.setText(queryType[index]);
				if(index == 0)
				{
					sendtype = "1";
					//查询结束更改提货方式默认值
					saveSendType("1");		
				}
				else
				{
					sendtype = "0";
					//查询结束更改提货方式默认值
					saveSendType("0");
				}
				dialog.dismiss(); 
				} 
		}); 
		builder.show();	
	}
	
	

	/**
	 * Same single-choice pattern for the gift flag: position 0 sets isgive "0", position 1 sets
	 * "1"; nothing is sent until submit.
	 */
	private void queryGiveList(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.order_query_type_title));
		String[] queryType = new String[] { "否", "是" };
		int index = 0;
		for (int i = 0; i < queryType.length; i++) {
			if (queryType[i].equals((tv_giveText.getText().toString()))) {
				index = i;
			}
		}
		builder.setSingleChoiceItems(queryType, index, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int index) {
				tv_giveText.setText(queryType[index]);
				if (index == 0) {
					isgive = "0";
				} else {
					isgive = "1";
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	
	/**
	 * Builds a full-screen customer search popup, loads its list and dims the window behind it.
	 */
	@SuppressLint("InflateParams") 
	private void initPopuWindow1(){
		View contentView1 = LayoutInflater.from(this).inflate(R.layout.layout_pop_change_customer, null);
		// Width and height of -1 equal MATCH_PARENT.
		popuWindow1= new PopupWindow(contentView1,-1,-1);
		// Lets the soft keyboard open for the search box inside the popup.
		popuWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popuWindow1.setBackgroundDrawable(new ColorDrawable(0));
		popuWindow1.setOutsideTouchable(false);
		popuWindow1.setFocusable(true);
		popuWindow1.setTouchable(true);
		popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);
		
		searchCustomeNameEditText = (EditText) contentView1.findViewById(R.id.textView1);
		searchCustomeNameEditText.setOnEditorActionListener(editorActionListener);//键盘回车事件监听
		// Bound before getCustomer so the response can set its adapter.
		popuWindowListView = (ListView) contentView1.findViewById(R.id.listView1);
		getCustomer("");
		TextView iv_exit= (TextView) contentView1.findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(clickEvent);
		TextView iv_ok= (TextView) contentView1.findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(clickEvent);
		// Negative y offset of the top bar's height places the popup over the top bar itself.
		popuWindow1.showAsDropDown(topbar, 0, -topbar.getHeight());
		popuWindow1.update();
		//弹出窗口时，窗口背景阴影
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				showPopwindowShadow();
			}
		}, 1);
		 //设置弹出窗体监听器
		popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hidePopwindowShadow();
			}
		});
	}
	
	// popwindow 弹出阴影
	public void showPopwindowShadow(){
		    WindowManager.LayoutParams lp = getWindow().getAttributes();  
	        lp.alpha = 0.5f;  
	        getWindow().setAttributes(lp);  
	}

	/**
	 * Restores full window alpha after the popup closes.
	 */
	public void hidePopwindowShadow(){
		    WindowManager.LayoutParams lp = getWindow().getAttributes();  
	        lp.alpha = 1f;  
	        getWindow().setAttributes(lp);
    }

	
	/**
	 * The pickup date row always opens the week picker.
	 */
	private void choseStartTime() {
		showWeekBottoPopupWindow();
	}
	
	public void showBottoPopupWindow() {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = manager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		View menuView = LayoutInflater.from(this).inflate(R.layout.show_popup_window, null);
		final PopupWindow mPopupWindow = new PopupWindow(menuView, (int) (width * 0.8),ViewGroup.LayoutParams.WRAP_CONTENT);

		ScreenInfo screenInfoDate = new ScreenInfo(this);
		wheelMainDate = new WheelMain(menuView, true);
		wheelMainDate.screenheight = screenInfoDate.getHeight();
		String time = DateUtils.currentMonth().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
			try {
				DateFormat df = DateFormat.getDateTimeInstance();
				Date parsed = df.parse(time);
				calendar.setTime(parsed);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMainDate.initDateTimePicker(year, month, day, hours, minute);
		final String currentTime = wheelMainDate.getTime().toString();
		// 设置弹出窗体动画效果
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// 设置背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindow.showAtLocation(rl_sendtype, Gravity.CENTER, 0, 0);
		mPopupWindow.showAtLocation(rl_isGive, Gravity.CENTER, 0, 0);

		mPopupWindow.setOnDismissListener(new poponDismissListener());
		backgroundAlpha(0.6f);
		TextView tv_cancle = (TextView) menuView.findViewById(R.id.tv_cancle);
		TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
		TextView tv_pop_title = (TextView) menuView.findViewById(R.id.tv_pop_title);
		tv_pop_title.setText("选择起始时间");
		// 取消按钮
		tv_cancle.setOnClickListener(new View.OnClickListener() {
	
		@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		// 确定
		tv_ensure.setOnClickListener(new View.OnClickListener() {
	
		@Override
			public void onClick(View view) {
				beginTime = wheelMainDate.getTime().toString();
				try {
					dateFormat.parse(currentTime);
					dateFormat.parse(beginTime);
					tv_getgoodsDate.setText(DateUtils.formateStringH(beginTime, "yyyy-MM-dd HH:mm"));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
	}


	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private boolean show = false;
	
	/**
	 * Shows a week-wheel date picker at 80% of the screen width, for example 864 px on a 1080 px
	 * screen, and writes the confirmed date to the pickup date label.
	 */
	public void showWeekBottoPopupWindow() {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = manager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);
		int width = outMetrics.widthPixels;		
		View menuView = LayoutInflater.from(this).inflate(R.layout.show_week_popup_window, null);
		final PopupWindow mPopupWindow = new PopupWindow(menuView, (int) (width * 0.8),ViewGroup.LayoutParams.WRAP_CONTENT);
		ScreenInfo screenInfoDate = new ScreenInfo(this);
		wheelWeekMainDate = new WheelWeekMain(menuView, true);
		wheelWeekMainDate.screenheight = screenInfoDate.getHeight();
		String time = DateUtils.currentMonth().toString();
		Calendar calendar = Calendar.getInstance();
		// If the month string passes the check but the locale date-time format cannot parse it,
		// the exception is printed and the calendar stays at now.
		if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
			try {
				DateFormat df = DateFormat.getDateTimeInstance();
				Date parsed = df.parse(time);
				calendar.setTime(parsed);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Month comes from Calendar, so it is zero-based.
		wheelWeekMainDate.initDateTimePicker(year, month, day, hours, minute);
		 wheelWeekMainDate.getTime().toString();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(rl_sendtype, Gravity.CENTER, 0, 0);
		mPopupWindow.showAtLocation(rl_isGive, Gravity.CENTER, 0, 0);
		TextView tv_cancle = (TextView) menuView.findViewById(R.id.tv_cancle);
		TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
		TextView tv_pop_title = (TextView) menuView.findViewById(R.id.tv_pop_title);
		tv_pop_title.setText("选择起始时间");
		tv_pop_title.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
		tv_cancle.setOnClickListener(new View.OnClickListener() {	
			@Override
				public void onClick(View view) {
					mPopupWindow.dismiss();
				}
			});
		tv_ensure.setOnClickListener(new View.OnClickListener() {	
			@Override
				public void onClick(View view) {
					// The first ten characters are kept, which throws if the picker string is
					// shorter.
					beginTime = wheelWeekMainDate.getTime().toString();
					String viewStr = beginTime.substring(0, 10);
					Log.w(TAG, viewStr);
					tv_getgoodsDate.setText(viewStr);
					mPopupWindow.dismiss();
					backgroundAlpha(1f);
				}
			});
	}
	
	/**
	 * 1f is fully opaque; smaller values dim the activity window.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
	/**
	 * Each request gets a progress dialog: shown in onBefore, hidden in onAfter, whatever the
	 * outcome.
	 */
	public class GetJsonStringCallback extends StringCallback {
		
		@Override
		public void onBefore(Request request, int key) {
			CustomProcessDialog.showCustomProgrssDialog(OfflineOrderActivity.this);
		}

		@Override
		public void onAfter(int key) {
			CustomProcessDialog.hideCustomProgressDialog();
		}
		/**
		 * Errors are logged; only a failed order submit also closes the screen.
		 */
		@Override
		public void onError(Call call, Exception e, int key) {

			Log.w(TAG, "{onError}e=" + e.toString());
			switch (key) {
			case R.string.osp_addSaleOrderBill:
				finish();
				break;
			default:
				break;
			}
		}

		/**
		 * Each branch toasts and returns on a null or empty body; any JSON or other exception
		 * shows the generic parse toast.
		 */
		@Override
		public void onResponse(String response, int key) {
			switch (key) {
			case R.string.osp_addSaleOrderBill:
				try {
					if ((response == null) || ("".equals(response))) {
						ToastUtil.showShortToast(OSPApplication.getAppContext()
								.getResources()
								.getString(R.string.login_null_exception));
						return;
					}
					JSONObject allData = new JSONObject(response);

					// optBoolean yields false when "success" is missing, so the failure path runs.
					boolean success = allData.optBoolean("success");
					if (success) {
						// getJSONObject throws when "data" is absent, which lands in the
						// JSONException toast.
						JSONObject data = allData.getJSONObject("data");
						Intent intent = new Intent(getApplicationContext(),BusinessOrderSuccessInfoActivity.class);
						intent.putExtra("billNumber",data.getString("billNumber"));
						intent.putExtra("billAmount",data.getString("billAmount"));
						intent.putExtra("customerID", customerID);
						intent.putExtra("customerName", customerName);
						intent.putExtra("customerNumber", customerNumber);
						//刷新底部购物车
						ListenerManager.updateUIListener.updateCartCount(CartHelper.cartCount);
						if (ifShowBalanceLayout) {
							intent.putExtra("acountBalance", acountBalance);
						}
						// This screen stays open under the success screen.
						startActivity(intent);
					} else {
						// The screen closes before the server message is toasted.
						finish();
						Toast.makeText(getApplicationContext(),allData.optString("message"), 0).show();
					}
				} catch (JSONException e1) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext()
							.getResources()
							.getString(R.string.login_json_exception));
				} catch (Exception e1) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext()
							.getResources()
							.getString(R.string.login_json_exception));
				} finally {
				}
				break;
				case R.string.osp_addSalePlanBill:
					try {
						if ((response == null) || ("".equals(response))) {
							ToastUtil.showShortToast(OSPApplication.getAppContext()
									.getResources()
									.getString(R.string.login_null_exception));
							return;
						}
						JSONObject allData = new JSONObject(response);

						boolean success = allData.optBoolean("success");
						if (success) {
							JSONObject data = allData.getJSONObject("data");
							Intent intent = new Intent(
									getApplicationContext(),
									BusinessOrderSuccessInfoActivity.class);
							intent.putExtra("billNumber",
									data.getString("billNumber"));
							intent.putExtra("billAmount",
									data.getString("billAmount"));
							intent.putExtra("customerID", customerID);
							intent.putExtra("customerName", customerName);
							intent.putExtra("customerNumber", customerNumber);
								//刷新底部购物车
								ListenerManager.updateUIListener
										.updateCartCount(CartHelper.cartCount);
							if (ifShowBalanceLayout) {
								intent.putExtra("acountBalance", acountBalance);
							}
							// Success only toasts and the screen stays open for another
							// submission.
							ToastUtil.showShortToast("提交销售预测成功");
						} else {
							finish();
							Toast.makeText(getApplicationContext(),
									allData.optString("message"), 0).show();
						}
					} catch (JSONException e1) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(R.string.login_json_exception));
					} catch (Exception e1) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(R.string.login_json_exception));
					} finally {
					}
					break;
					
				case R.string.osp_getBalanceAmount:
						try {
							if ((response == null) || ("".equals(response))) {
								ToastUtil.showShortToast(OSPApplication.getAppContext()
										.getResources().getString(R.string.login_null_exception));
								return;
							} else {
								Log.w(TAG, "response:" + response);
								JSONObject allData = new JSONObject(response);

								boolean success = allData.optBoolean("success");
								if (success) {
									JSONObject data = allData.getJSONObject("data");
									// optDouble gives NaN when "balance" is missing, which is
									// shown as "NaN".
									acountBalance = data.optDouble("balance")+"";
									tv_money.setText(acountBalance);
								} else {
									Toast.makeText(getApplicationContext(),
											"没有相关用户", 0).show();
								}
							}
						} catch (JSONException e) {
							ToastUtil.showShortToast(OSPApplication.getAppContext()
									.getResources()
									.getString(R.string.login_json_exception));
						} catch (Exception e) {
							ToastUtil.showShortToast(OSPApplication.getAppContext()
									.getResources()
									.getString(R.string.login_json_exception));
						} finally {
						}
					break;	
					
				case R.string.osp_customer:
					try {
						if ((response == null) || ("".equals(response))) {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext().getResources()
									.getString(R.string.login_null_exception));
							return;
						}
						JSONObject allData = new JSONObject(response);

						boolean success = allData.optBoolean("success");
						// Cleared before the success check, so a failed search empties the list.
						personList.clear();
						if (success) {

							JSONObject data = allData.getJSONObject("data");
							JSONArray userInfo = data.getJSONArray("userInfo");
							for (int i = 0; i < userInfo.length(); i++) {
								JSONObject user = (JSONObject) userInfo.get(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", user.optString("customerID"));
								map.put("name", user.optString("customerName"));
								map.put("cnumber", user.optString("customerNumber"));
								personList.add(map);
							}
						} else {
							Toast.makeText(getApplicationContext(), "没有相关用户", 0).show();
						}
						// A fresh adapter is set on each search result.
						SimpleAdapter sa = new SimpleAdapter(
								OfflineOrderActivity.this, personList,
								R.layout.layout_company_item, new String[] {"name", "id","cnumber"}, new int[] {R.id.title, R.id.id,R.id.cnumber});
						popuWindowListView.setAdapter(sa);
						popuWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {		
								// The chosen values are read back from the row's text views rather
								// than from personList.
								TextView tid = (TextView) view.findViewById(R.id.id);
								TextView title = (TextView) view.findViewById(R.id.title);
								TextView cnumber = (TextView) view.findViewById(R.id.cnumber);
								customerID = tid.getText().toString();
								customerNumber = cnumber.getText().toString();
								tv_name.setText(title.getText().toString());
								customerName =title.getText().toString();
								// Stored so later screens can reuse the chosen customer.
								SprefsUtil.saveData(getApplicationContext(), "keyCustomerID", customerID);
								SprefsUtil.saveData(getApplicationContext(), "keyCustomerName", title.getText().toString());
								SprefsUtil.saveData(getApplicationContext(), "keyCustomerNumber", cnumber.getText().toString());
							
								//查询客户名下所有公司
								Map<String, String> params = new HashMap<String, String>();
								params.put("customerID", tid.getText().toString());
								// Loading the new customer's org relations also dismisses the
								// popup once the response succeeds.
								getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), params); 
								freshMoney();
						}});
				} catch (JSONException e) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext().getResources()
							.getString(R.string.login_json_exception));
				} catch (Exception e) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext().getResources()
							.getString(R.string.login_json_exception));
				} finally {
				}
					break;

			case R.string.osp_lastDeliveryType:
				try {
					if ((response == null) || ("".equals(response))) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext().getResources()
								.getString(R.string.login_null_exception));
						return;
					}
					JSONObject allData = new JSONObject(response);
					boolean success = allData.optBoolean("success");
					if (success) {
						JSONObject data = allData.getJSONObject("data");
						System.out.println("获取提货方式:"+data.optString("tempDelivery"));
						//-------------------------------获取该业务员为该账户的临时提货方式----
						sendtype = data.optString("tempDelivery");
						// optString never yields null; an empty value falls back to "1".
						if(sendtype == null || sendtype.equals(""))
							sendtype = "1";
						// Any value other than "1" or "0" leaves the label unchanged while
						// sendtype keeps that value.
						if(sendtype.equals("1"))
							tv_sendtype.setText("自提");
						else if(sendtype.equals("0"))
							tv_sendtype.setText("送货");
						}
				} catch (JSONException e1) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext()
							.getResources()
							.getString(R.string.login_json_exception));
				} catch (Exception e1) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext()
							.getResources()
							.getString(R.string.login_json_exception));
				} finally {
				}
				break;

			// Success re-runs the order submit, which repeats its own validation.
			case R.string.osp_main_selectStorageOrgUnit:
				try {
					if ((response == null) || ("".equals(response))) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext().getResources()
								.getString(R.string.login_null_exception));
						return;
					}
					JSONObject allData = new JSONObject(response);
					boolean success = allData.optBoolean("success");
					if (success) {
						sumbitOrder();
					}
				} catch (JSONException e1) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext()
							.getResources()
							.getString(R.string.login_json_exception));
				} catch (Exception e1) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext()
							.getResources()
							.getString(R.string.login_json_exception));
				} finally {
				}
				break;

			case R.string.osp_order_queryCustomerOrgRelation:
				try {
					if ((response == null) || ("".equals(response))) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext().getResources()
								.getString(R.string.login_null_exception));
						return;
					}
					JSONObject allData = new JSONObject(response);
					boolean success = allData.optBoolean("success");
					if (success) {
						Log.i(TAG,allData.getJSONArray("data").toString());
						JSONArray orgMapList = allData.getJSONArray("data");
						// The raw array is stored so BusinessOrgRelationActivity can list every
						// relation.
						SprefsUtil.saveData(getApplicationContext(), "orgUnitRelationList", orgMapList.toString());
						for(int i=0;i<orgMapList.length();i++){
							JSONObject orgMap = (JSONObject)orgMapList.get(i);
							// Only entries with isDefaultStorageUnit "1" update the labels; when
							// several match, the last one wins. A missing key makes get throw,
							// which shows the parse toast.
							if(orgMap.get("isDefaultStorageUnit") != null && orgMap.get("isDefaultStorageUnit").toString().equals("1")){
								tx_financeOrgName.setText("付款公司【"+orgMap.optString("financeOrgUnitName")+"】");
								tx_storageOrgName.setText("发货公司【"+orgMap.optString("storageOrgUnitName")+"】");
								//业务员仅在以下付款公司时可选择赠品
								if (userType.equals(OfflineOrderActivity.this.getResources()
										.getString(
												R.string.osp_userType_saleperson))) {
									// Here the gift row depends on the finance org name, while
									// onResume checks the storage org name.
									if (orgMap.optString("financeOrgUnitName").equals(
											"示例甲企业")
											|| orgMap.optString("financeOrgUnitName").equals(
													"示例乙企业")) {
										rl_isGive.setVisibility(View.VISIBLE);
									} else {
										rl_isGive.setVisibility(View.GONE);
									}
								}
								else
									rl_isGive.setVisibility(View.GONE);
								// Hands the default relation to the UI listener to store.
								Map<String, String> relationMap = Common.jsonToHashMap(orgMap);
								ListenerManager.updateUIListener
										.saveOrgRelation(relationMap);
							}
						}
						// Closes the customer popup after a row click has loaded the new
						// customer's relations.
						if(popuWindow1 != null)
							popuWindow1.dismiss();
					} else {
						Toast.makeText(getApplicationContext(),
								allData.optString("message"), 0).show();
					}
				} catch (JSONException e1) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext()
							.getResources()
							.getString(R.string.login_json_exception));
				} catch (Exception e1) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext()
							.getResources()
							.getString(R.string.login_json_exception));
				} finally {
				}
				break;

			case R.string.osp_saveDeliveryType:
				try {
					if ((response == null) || ("".equals(response))) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext().getResources()
								.getString(R.string.login_null_exception));
						return;
					}
					JSONObject allData = new JSONObject(response);

					boolean success = allData.optBoolean("success");
					// Saving the delivery default is silent on success.
					if (!success) {
						Toast.makeText(getApplicationContext(),allData.optString("message"), 0).show();
					}
				} catch (JSONException e1) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext()
							.getResources()
							.getString(R.string.login_json_exception));
				} catch (Exception e1) {
					ToastUtil.showShortToast(OSPApplication
							.getAppContext()
							.getResources()
							.getString(R.string.login_json_exception));
				} finally {
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e(TAG, "inProgress:" + progress);
		}
	}

	/**
	 * One listener for every clickable view, dispatched by view id.
	 */
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.rl_sendtype:
				queryTypeRadioList();
				break;
			case R.id.rl_isGive:
				queryGiveList();
				break;
			case R.id.rl_getgoodsdate:
				choseStartTime();
				break;
			case R.id.commitBtn:
				sumbitOrder();
				break;
			case R.id.commitBtnPlan:
				sumbitOrderPlan();
				break;
			case R.id.pick_up_person_layout:
				initPopuWindow1();
				break;
			case R.id.iv_exit:
				// The exit button lives inside popuWindow1's content, so the popup exists whenever
				// this runs.
				popuWindow1.dismiss();
				collapseSoftInputMethod(v);
				break;
			case R.id.iv_ok:
				// Runs the same search as the keyboard action, using the popup's text.
				getCustomer(searchCustomeNameEditText.getText().toString());
				break;
			case R.id.ll_orgRelation:
				// Org choice needs a pickup person first; only a salesperson opens the chooser,
				// which gets the stored relation list as a JSON string.
				if(tv_name.getText() == null || "".equals(tv_name.getText())){
					ToastUtil.showShortToast("请先选择提货人！");
				}else{
					//仅业务员弹出公司选择界面
					if (userType.equals(OfflineOrderActivity.this.getResources()
							.getString(R.string.osp_userType_saleperson))) {
					Intent intent = new Intent(OfflineOrderActivity.this,
							BusinessOrgRelationActivity.class);
					String orgUnitRelationListStr = SprefsUtil.getData(getApplicationContext(), "orgUnitRelationList", "").toString();
					intent.putExtra("orgUnitRelationList", orgUnitRelationListStr);
					startActivity(intent);
					}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any editor action on the search box hides the keyboard and searches; returning false leaves
	 * the default handling in place.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (v.getId()) {

			case R.id.textView1:
				collapseSoftInputMethod(v);
				getCustomer(v.getText().toString());
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * 收起键盘
	 * 
	 * @param v
	 */
	private void collapseSoftInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the given view's window; nothing happens when the service is
		// unavailable.
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
