/*
 * Shows and manages the driver entries of one customer. It lists them in a one-column
 * pull-to-refresh grid, adds a driver from the form fields, and lets a row's validity date,
 * deletion and password reset be sent to the server. Every request goes through getJson, which
 * hands a string resource id and the parameters to ParamReqLogic; GetJsonStringCallback receives
 * that same id and routes the reply to the matching parse method. customerID is shared state:
 * onResume loads it from saved preferences, picking a customer in the search popup replaces it,
 * and both the list query and the add request send it. The data list is shared with the adapter,
 * so row indexes given to the edit, delete and password methods point into it, and a reload clears
 * it.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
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
import com.hf.business.adapter.BusinessAddDriverAdapter;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.LProgrssDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessAddDriverActivity extends Activity{

	private String TAG = "BusinessAddDriverActivity";
	private ImageView backBtn;
	private LProgrssDialog m_customProgrssDialog;//加载进度条
	/**
	 * Also serves as the tag passed to OkHttpUtils.cancelTag in onPause and as the context for the
	 * progress dialog.
	 */
	Context mContext = this;
	// 数据内容
	protected BusinessAddDriverAdapter adapter;
	// 下拉刷新
	private PullToRefreshGridView warelist;
	// 加载data
	protected ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
	List<List<Map<String, String>>> ss = new ArrayList<List<Map<String, String>>>();
	private LinearLayout layout_buttom;
	/**
	 * Password dialog handed from resetPassword to the reply handler resetPassWord, which
	 * dismisses it only when the server reports success; it holds the last dialog used.
	 */
	private AlertDialog tmpAl;
	// 定义一个PopupWindow变量，实现隐藏下拉框
	private PopupWindow popuWindow1;
	private EditText searchCustomeNameEditText;
	private ListView listView1;
	private TextView reload, addDriver;
	private TextView et_customer,tv_starttime,tv_endtime;
	private LinearLayout nonetworklayout;// 请求信息
	private LinearLayout emptyView;// 请求信息
	/**
	 * Customer search results, each map holding "id" and "name"; cleared before every parse so it
	 * only ever holds the latest reply.
	 */
	private ArrayList<HashMap<String, String>> personList = new ArrayList<HashMap<String, String>>();
	private EditText et_idcard,et_name,et_phone;
	/**
	 * customerID starts empty, is overwritten from preferences by getCurrUserInfo, and is replaced
	 * when a customer is picked in the popup. userType is only set by getCurrUserInfo, so onResume
	 * must call that before comparing it.
	 */
	private String customerID = "",userType;
	private String bgDate,edDate;
	/**
	 * Pattern for the add form's start date; choseStartTime parses tv_starttime with it, so the
	 * text must keep this shape.
	 */
	SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");   //首先设定时间模型          
	ActivityManager actManager = ActivityManager.getActivityManager(); //获得实例

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_add_driver);
		// The activity goes onto two separate stacks; exitLogin uses ActivityManager's stack to
		// finish the screens before returning to login.
		actManager.pushActivity(this); //把当前activity存入栈中
		AppManager.getInstance().addActivity(this);//把当前activity存入栈中
		// init must run before onResume, because loadDriverMsg uses the adapter and the empty
		// views it creates.
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels pending OkHttp calls registered under the mContext tag, so replies do not reach
		// this screen's views after it leaves the foreground.
		OkHttpUtils.getInstance().cancelTag(mContext);
	}
	/**
	 * Sends one request through ParamReqLogic; loadDataid is a string resource id that reaches
	 * GetJsonStringCallback and selects how the reply is parsed, and loadDataMethod is that
	 * resource's text. Without a network it only shows a toast, nothing is sent and no callback
	 * fires.
	 */
	private void getJson(int loadDataid,String loadDataMethod,Map<String, String> params) {
		if (HttpUtil.isNetworkAvailable(mContext) == true) {
			try {
				ParamReqLogic logic = ParamReqLogic.Instance(mContext);
				logic.getJson(loadDataid,loadDataMethod, params,new GetJsonStringCallback());

			} catch (Exception e) {
				// An exception while building the request is only printed; the user gets no
				// message.
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}
	/**
	 * 这里有一个内部类，必须要实现TextView.OnEditorActionListener接口
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		// Reacts to the keyboard action key in the popup's search box; the switch matches only
		// that field's id.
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
			// Returning false leaves the event to the default handling after the search starts.
			return false;
		}
	};
	/**
	 * Handles the password reset reply: success is the string "true" in the success field, which
	 * closes the dialog stored in tmpAl; otherwise the server's message is shown and the dialog
	 * stays open for another try. A null or empty reply, and JSON that fails to parse, each
	 * produce a fixed toast.
	 */
	private void resetPassWord(String tobeParsedStr) {
		try {
			if(tobeParsedStr!=null && !"".equals(tobeParsedStr)){
				JSONObject allData;
				
					allData = new JSONObject(tobeParsedStr);
					if (allData.optString("success").equals("true")) {
						Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
						tmpAl.dismiss();
					}else{
						Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
					}
					
			}else{
				// 空异常
				ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
			}
		
		} catch (JSONException e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		}finally{
			
		}
	}
	/**
	 * Handles the add reply; on success it reloads the whole list with loadDriverMsg(1) so the new
	 * driver appears, on failure it shows the server message and leaves the form filled.
	 */
	private void saveAioPerson(String tobeParsedStr) {
		try {
			if(tobeParsedStr!=null && !"".equals(tobeParsedStr)){
				JSONObject allData;
				
					allData = new JSONObject(tobeParsedStr);
					if (allData.optString("success").equals("true")) {
						Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
						loadDriverMsg(1);
					}else{
						Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
					}
					
			}else{
				// 空异常
				ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
			}
		
		} catch (JSONException e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		}finally{
			
		}
	}
	/**
	 * Same pattern for delete: a successful reply reloads the list from the server instead of
	 * removing the row from data locally.
	 */
	private void deleteAioPerson(String tobeParsedStr) {
		try {
			if(tobeParsedStr!=null && !"".equals(tobeParsedStr)){
				JSONObject allData;
				
					allData = new JSONObject(tobeParsedStr);
					if (allData.optString("success").equals("true")) {
						Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
						loadDriverMsg(1);
					}else{
						Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
					}
					
			}else{
				// 空异常
				ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
			}
		
		} catch (JSONException e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		}finally{
			
		}
	}
	/**
	 * Reply to a validity date change; on success the list is reloaded so the row shows the new
	 * date.
	 */
	private void updateAioPerson(String tobeParsedStr) {
		try {
			if(tobeParsedStr!=null && !"".equals(tobeParsedStr)){
				JSONObject allData;
				
					allData = new JSONObject(tobeParsedStr);
					if (allData.optString("success").equals("true")) {
						Toast.makeText(getApplicationContext(), "编辑成功", Toast.LENGTH_SHORT).show();
						loadDriverMsg(1);
					}else{
						Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
					}
					
			}else{
				// 空异常
				ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
			}
		
		} catch (JSONException e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		}finally{
			
		}
	}
	/**
	 * Fills the popup list from data.userInfo, mapping customerID to "id" and customerName to
	 * "name". personList is cleared first even when success is false, so a failed search empties
	 * the list and shows a toast. A new SimpleAdapter and click listener are set on listView1 for
	 * every reply.
	 */
	private void queryCustomer(String tobeParsedStr) {
		try {
			if(tobeParsedStr!=null && !"".equals(tobeParsedStr)){
				JSONObject allData;
				
					allData = new JSONObject(tobeParsedStr);
					boolean result=allData.optBoolean("success");
					personList.clear();
					if (result) { 	    
						// getJSONObject and getJSONArray throw if data or userInfo is missing,
						// which lands in the JSONException handler after personList was already
						// cleared and before the adapter is set.
						JSONArray userInfo = allData.getJSONObject("data").getJSONArray("userInfo");	    
						for(int i=0;i<userInfo.length();i++){
							JSONObject user = (JSONObject) userInfo.get(i);	        		
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", user.optString("customerID"));            
							map.put("name", user.optString("customerName"));
							personList.add(map);	  
						}  	    	
					}else{
						Toast.makeText(getApplicationContext(), "没有相关用户", Toast.LENGTH_SHORT).show();
					}	    	
					// The id is bound to a TextView in each row so the click listener can read it
					// back from the clicked view rather than from personList.
					SimpleAdapter sa = new SimpleAdapter(this, personList, R.layout.layout_company_item, new String[]{"name","id"}, new int[]{ R.id.title,R.id.id});
					listView1.setAdapter(sa); 
					listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {    		 
							TextView tid=(TextView) view.findViewById(R.id.id);
							TextView title=(TextView) view.findViewById(R.id.title);
							// Picking a customer replaces the shared customerID, then the driver
							// list is reloaded for that customer before the popup closes.
							customerID=tid.getText().toString();
							et_customer.setText(title.getText().toString());
							loadDriverMsg(1);
    	        			popuWindow1.dismiss();
    	        		 
						}
					});
			}else{
				// 空异常
				ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
			}
		
		} catch (JSONException e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		}finally{
			
		}
	}
	/**
	 * 根据请求到的不同情况来修改UI
	 * 
	 * @param loadDataid 为1时清空原有内容后重新加载
	 */
	private void loadDriverMsg(final int  loadDataid) {
		// With 1 it empties data, tells the adapter at once, and hides both the empty and
		// no-network views so an earlier result does not show while the request runs; any other
		// value keeps the rows and lets the reply append to them.
		if (loadDataid == 1) {
			data.clear(); 
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			nonetworklayout.setVisibility(View.GONE);
		} 
		Map<String, String> okHttpsparam = new HashMap<String, String>();
		try {
			// Only customerID is URL-encoded; an empty customerID is sent as an empty value.
			okHttpsparam.put("customerID",  URLEncoder.encode(customerID,"UTF-8"));
           
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		

		// genarate okhttp's request according to the interface and the params
		getJson(R.string.osp_queryAioPerson,getString(R.string.osp_queryAioPerson),okHttpsparam);
	}
	/**
	 * Appends one map per entry of data.result to data, keeping the five fields that the adapter
	 * and the row actions read. A success of "true" with no data object switches the grid to the
	 * empty view and disables pulling; a success other than "true" changes nothing on screen.
	 */
	private void queryAioPerson(String tobeParsedStr) {
		try {
			if(tobeParsedStr!=null && !"".equals(tobeParsedStr)){
				JSONObject allData;
				
					allData = new JSONObject(tobeParsedStr);
					if (allData.optString("success").equals("true")) {
						//data
							if (allData.optJSONObject("data") == null) {
								// setEmptyView lets the grid show emptyView by itself while data
								// has no rows.
								warelist.setEmptyView(emptyView);
	        		        	warelist.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								 
									JSONObject data1;
								      // This inner catch swallows a missing field or array: rows
								      // parsed before the failure stay in data and the adapter is
								      // still notified below, with no message to the user.
								      try {
					                  	  data1 = allData.getJSONObject("data");
					                  	Log.w(TAG, data1.toString());
					                  	JSONArray array = data1.getJSONArray("result");
					                  	
											for (int i = 0; i < array.length(); i++) {
												Map<String, String> map = new HashMap<String, String>();
												JSONObject data_1 = array.getJSONObject(i);
												// driverEntryInfoID is the key later sent by
												// UpdateTime and deleteDriver for this row; idCardNo
												// is sent by resetPassword.
												map.put("driverEntryInfoID",
														data_1.getString("driverEntryInfoID"));	
												map.put("customerName",
														data_1.getString("customerName"));	
												map.put("driverName",
														data_1.getString("driverName"));	
												map.put("idCardNo",
														data_1.getString("idCardNo"));	
												map.put("validityDate",
														data_1.getString("validityDate"));	
												data.add(map);
											}
										
			                      } catch (JSONException e) {
					                  }
	        		                 
								adapter.notifyDataSetChanged();
							}	
					}
					
			}else{
				// 空异常
				ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
			}
		
		} catch (JSONException e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		}finally{
			
		}
	}
	
	/**
	 * 查询客户名称
	 */
	public void getCustomer(String key) {
		// Starts a customer search by name; initPopuWindow1 sends an empty key to fill the list
		// when the popup opens. The key is put in the map without URL encoding.
		Map<String, String> okHttpsparam = new HashMap<String, String>();
		okHttpsparam.put("receiveName",key );       //货主
		getJson(R.string.osp_customer,getString(R.string.osp_customer),okHttpsparam);
	}
	//修改有限期
	private void UpdateTime(int index,String mdate){
		// Sends a new validity date for the row at index in data, identified by its
		// driverEntryInfoID; mdate arrives already formatted as yyyy-MM-dd by showEditDialog.
		// index must be a current position in data, since get throws otherwise.
		Map<String, String> okHttpsparam = new HashMap<String, String>();
		try {
			okHttpsparam.put("driverEntryInfoID",  URLEncoder.encode(data.get(index)
					.get("driverEntryInfoID"),"UTF-8"));
			okHttpsparam.put("validityDate",  mdate);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getJson(R.string.osp_updateAioPerson,getString(R.string.osp_updateAioPerson),okHttpsparam);
	}
	//删除司机信息
	private void deleteDriver(int index){
		// Deletes the row at index by its driverEntryInfoID; the list changes only once
		// deleteAioPerson sees a success.
		Map<String, String> okHttpsparam = new HashMap<String, String>();
		try {
			okHttpsparam.put("driverEntryInfoID",  URLEncoder.encode(data.get(index)
					.get("driverEntryInfoID"),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		getJson(R.string.osp_deleteAioPerson,getString(R.string.osp_deleteAioPerson),okHttpsparam);
	}
	//添加司机信息
	private void AddDriver(){
		// Checks run in field order and stop at the first failure, so only one toast appears. The
		// phone must be exactly 11 characters; its content is not checked for digits.
		if(et_idcard==null || et_idcard.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入身份证号码！", Toast.LENGTH_SHORT)
			.show();
			return;
		}
		if(et_name==null || et_name.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入中文姓名！", Toast.LENGTH_SHORT)
			.show();
			return;
		}
		if(et_phone==null || et_phone.getText().toString().equals("") || et_phone.length()!=11){
			Toast.makeText(getApplicationContext(), "请输入正确手机号码！", Toast.LENGTH_SHORT)
			.show();
			return;
		}
		// The start date is taken from tv_starttime as shown, which init fills with today's date,
		// so today is sent unless another date was picked.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("customerID",  URLEncoder.encode(customerID,"UTF-8"));   //客户ID
			params.put("cardId",   et_idcard.getText().toString());
			params.put("userName",  et_name.getText().toString());
			params.put("mobile",   et_phone.getText().toString());
			params.put("date",  tv_starttime.getText().toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getJson(R.string.osp_saveAioPerson,getString(R.string.osp_saveAioPerson),params);
	}
	private void resetPassword(int index,String driverPassWord,String driverPhoneNo,AlertDialog al){
		// Uses the row's idCardNo to identify the driver and keeps the dialog in tmpAl so the
		// reply can close it; a second dialog opened before the reply arrives would replace tmpAl.
		Map<String, String> params = new HashMap<String, String>();
		params.put("idCardNo",   data.get(index).get("idCardNo"));
		params.put("driverPassWord",   driverPassWord);
		params.put("driverPhoneNo",   driverPhoneNo);
		 tmpAl=al;
		getJson(R.string.osp_resetPassword,getString(R.string.osp_resetPassword),params);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so customerID is reset to the logged-in customer
		// from preferences and a customer picked earlier in the popup is replaced.
		et_customer=(TextView) findViewById(R.id.et_customer);
		ImageView iv_customer=(ImageView) findViewById(R.id.iv_customer);
		// getCurrUserInfo is called twice; the first call also sets userType, which the check
		// below needs.
		String userName = getCurrUserInfo().get("customerName");
		customerID  = getCurrUserInfo().get("customerID");
		et_customer.setText(userName);
		// Only users whose type differs from the customer type get listeners to open the customer
		// search popup; for the customer type the field stays a plain label.
		if(!userType.equals(getResources().getString(R.string.osp_userType_customer))){
			et_customer.setOnClickListener(clickEvent);
			iv_customer.setOnClickListener(clickEvent);	
		}
		//初始化加载数据
		loadDriverMsg(1);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * initial the components;
	 */
	private void init() {
		// Finds the views, wires clickEvent to each button, and binds the adapter to data.
		backBtn = (ImageView) findViewById(R.id.iv_back);
		backBtn.setOnClickListener(clickEvent);
		
		TextView tv_find=(TextView) findViewById(R.id.tv_find);
		tv_find.setOnClickListener(clickEvent);
		warelist = (PullToRefreshGridView) findViewById(R.id.warelist);
		GridView gv = warelist.getRefreshableView();
		// A single column makes the grid behave as a list of driver rows.
		gv.setNumColumns(1);
		//添加司机
		et_idcard=(EditText) findViewById(R.id.et_idcard);
		et_name=(EditText) findViewById(R.id.et_name);
		et_phone=(EditText) findViewById(R.id.et_phone);
		addDriver =(TextView) findViewById(R.id.addDriver);
		addDriver.setOnClickListener(clickEvent);
		tv_starttime=(TextView) findViewById(R.id.tv_starttime);
		tv_starttime.setText(formate.format(new Date()));
		tv_starttime.setOnClickListener(clickEvent);
		
		nonetworklayout = (LinearLayout) findViewById(R.id.nonetworkView);
		emptyView = (LinearLayout) findViewById(R.id.emptyView);
		reload = (TextView) findViewById(R.id.reloadbtn);
		reload.setOnClickListener(clickEvent);
		// Pulling is disabled; refreshes come from the find and reload buttons instead.
		warelist.setMode(PullToRefreshBase.Mode.DISABLED);
		// The key array and the view id array pair up by position: customerName to tv_1,
		// driverName to tv_2, idCardNo to tv_3, validityDate to tv_4.
		adapter = new BusinessAddDriverAdapter(this, data,
				R.layout.layout_driver_add_item, new String[] { "customerName","driverName","idCardNo","validityDate"},
				new int[] {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4});
		warelist.setAdapter(adapter);

	}


	/**
	 * Builds a new full-screen customer search popup on each call, loads all customers with an
	 * empty search, and dims the activity window while it is shown.
	 */
	@SuppressLint("InflateParams")
	private void initPopuWindow1() {

		View contentView1 = LayoutInflater.from(this).inflate(R.layout.layout_pop_change_customer, null);

		// -1 is MATCH_PARENT for both width and height.
		popuWindow1 = new PopupWindow(contentView1, -1, -1);
		popuWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// A transparent background drawable is set together with outside-touchable so a touch
		// outside the content can dismiss the popup.
		popuWindow1.setBackgroundDrawable(new ColorDrawable(0));
		popuWindow1.setOutsideTouchable(true);
		popuWindow1.setFocusable(true);
		popuWindow1.setTouchable(true);
		popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);
		
		
		layout_buttom = (LinearLayout) contentView1.findViewById(R.id.layout_buttom);
		layout_buttom.setFocusable(true);// 获得它的焦点
		layout_buttom.setFocusableInTouchMode(true);//获得它的焦点
		searchCustomeNameEditText = (EditText) contentView1.findViewById(R.id.textView1);
		searchCustomeNameEditText.setOnEditorActionListener(editorActionListener);
		listView1 = (ListView) contentView1.findViewById(R.id.listView1);
		// Loads the full customer list right away; the reply fills listView1 through
		// queryCustomer, so listView1 must be assigned before this call.
		getCustomer("");
		TextView iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(clickEvent);
		TextView iv_ok = (TextView) contentView1.findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(clickEvent);
		
		RelativeLayout search_top_layout = (RelativeLayout) findViewById(R.id.search_top_layout);
		// A negative y offset equal to the bar's height places the popup over search_top_layout
		// instead of below it.
		popuWindow1.showAsDropDown(search_top_layout, 0, -search_top_layout.getHeight());
		popuWindow1.update();

		// Dimming is posted with a 1 ms delay rather than done inline; the dismiss listener below
		// restores full opacity.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
			}
		}, 1);

		popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * One listener serves both the activity's buttons and the popup's buttons, chosen by view id.
	 */
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_starttime:
				choseStartTime();
				break;
			case R.id.addDriver:
				AddDriver();
				break;	
			// These ids only get this listener in onResume for users who are not the customer
			// type.
			case R.id.et_customer:
			case R.id.iv_customer:
				initPopuWindow1();
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.reloadbtn:
			case R.id.tv_find:
				loadDriverMsg(1);
				break;
			// popuWindow1 is assigned by initPopuWindow1, which also wires this button, since the
			// button lives in the popup's layout.
			case R.id.iv_exit://exit search selected customer's name
				popuWindow1.dismiss();
				collapseSoftInputMethod(v);
				break;
			case R.id.iv_ok: //click  search button
				// Searches with the typed name after hiding the keyboard, the same as the keyboard
				// action in editorActionListener.
				collapseSoftInputMethod(searchCustomeNameEditText);
				getCustomer(searchCustomeNameEditText.getText().toString());
				break;
			default:
				break;
			}
		}
	};
	// 修改有效期弹出框
	public void showEditDialog(final int index_time) {
		// The picker starts on today's date, not on the row's current validity date; clearing
		// updateTime here means the first pick always sends a request.
		updateTime = "";
		Calendar time_vdate = Calendar.getInstance(Locale.CHINA);

		int starttime_year = time_vdate.get(Calendar.YEAR);
		int starttime_month = time_vdate.get(Calendar.MONTH);
		int starttime_day = time_vdate.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog time_dlg = new DatePickerDialog(BusinessAddDriverActivity.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String month = "";
				String day = "";
				// monthOfYear is zero-based, so values 0 to 8 are months 1 to 9 and need a leading
				// zero: monthOfYear 2 with dayOfMonth 5 gives "03" and "05".
				if (monthOfYear < 9) {
					month = "0" + (monthOfYear + 1);
				} else {
					month = Integer.toString(monthOfYear + 1);
				}
				if (dayOfMonth < 10) {
					day = "0" + dayOfMonth;
				} else {
					day = Integer.toString(dayOfMonth);
				}
				// updateTime is reset each time the dialog opens, so only a repeated pick of the
				// same date within one dialog sends nothing.
				if(!updateTime.equals(Integer.toString(year) + "-" + month + "-" + day)){
					UpdateTime(index_time, Integer.toString(year) + "-" + month + "-" + day);
					updateTime=Integer.toString(year) + "-" + month + "-" + day;
				}
				
			}
		}, starttime_year, starttime_month, starttime_day);

		time_dlg.show();

	}

	/**
	 * Last date sent from the open validity dialog; see showEditDialog.
	 */
	private String updateTime = "";
	

	
	

	
	// 删除弹框
	public void showDelelteDialog(final int index) {
	
		// Asks for confirmation; only the positive button calls deleteDriver, and cancel just
		// closes the dialog.
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);

		builder2.setMessage("确定要删除吗?");
		builder2.setPositiveButton(getResources().getString(R.string.dialog_sure_button_text),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(
					DialogInterface dialog,
					int which) {
				deleteDriver(index);
			}
		});
		builder2.setNegativeButton(
				getResources().getString(R.string.dialog_cancel_button_text),
				null);
		AlertDialog al = builder2.create();
		al.show();
	}	
	
	//	修改密码
		public void showPasswordDialog(final int index) {
	        // Builds the password reset dialog for the row at index. Both buttons get null
	        // listeners at creation; the positive one is replaced after show(), because getButton
	        // returns the button only once the dialog is shown, and a listener set this way does
	        // not close the dialog, so a failed check keeps it open.
	        LayoutInflater inflater = getLayoutInflater();
	        final View layout = inflater.inflate(R.layout.activity_driveradd_password_dialog,(ViewGroup) findViewById(R.id.dialog));
	        final AlertDialog al=new AlertDialog.Builder(BusinessAddDriverActivity.this).setTitle("重置密码").setView(layout)
	        		.setPositiveButton(getResources().getString(R.string.dialog_sure_button_text), null)
	                .setNegativeButton(getResources().getString(R.string.dialog_cancel_button_text), null).create();
	        al.show();
	        al.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	EditText et_setpd=(EditText) layout.findViewById(R.id.et_setpd);
	            	EditText et_surepd=(EditText) layout.findViewById(R.id.et_surepd);
	            	EditText et_phone=(EditText) layout.findViewById(R.id.et_phone);
	            	// The password needs at least 6 characters and must match the confirmation,
	            	// and the phone must be 11 characters; each failed check shows one toast and
	            	// returns before any request.
	            	if(et_setpd.getText().toString()==null||"".equals(et_setpd.getText().toString())
	            			||et_setpd.length()<6){
	    				Toast.makeText(getApplicationContext(), "请输入6位有效密码", Toast.LENGTH_SHORT)
	    				.show();
	    				return ;
	    			}else{
	    				if(!et_setpd.getText().toString().equals(et_surepd.getText().toString())){
	    					Toast.makeText(getApplicationContext(), "两次输入密码不一致", Toast.LENGTH_SHORT)
		    				.show();
		    				return ;
	    				}
	    				if(et_phone.getText().toString()==null||"".equals(et_phone.getText().toString())
	    						||et_phone.getText().toString().length()!=11){
	    					Toast.makeText(getApplicationContext(), "请填写正确手机号码", Toast.LENGTH_SHORT)
		    				.show();
		    				return ;
	    				}else{
	    					resetPassword(index, et_setpd.getText().toString(), 
	    							et_phone.getText().toString(), al);
	    					
	    				}
	    				
	    			}
	            }
	        });
	        // After 300 ms the timer asks for the soft keyboard, once the dialog layout is on
	        // screen; the timer cancels itself after its single run.
	        final Timer timer = new Timer();
  		  timer.schedule(new TimerTask() {
  		    @Override
  		    public void run() {
  		    	InputMethodManager inputManager = 
  		    			(InputMethodManager)layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
  		    			inputManager.showSoftInput(layout,  0);
  		    			inputManager.toggleSoftInput(0,2);
  		    			timer.cancel();
  		    }
  		  }, 300); 	
		}
	
	
	/**
	 * Opens a date picker at the date currently in tv_starttime, or at today if the text is empty,
	 * and writes the picked date back in yyyy-MM-dd form with the same zero padding as
	 * showEditDialog.
	 */
	private void choseStartTime() {
		// 得到一个Calendar的实例
		Calendar starttime_cal = Calendar.getInstance(Locale.CHINA);

		Date starttime_myDate = null;
		bgDate = (String) this.tv_starttime.getText().toString();
		try {
			if (!bgDate.equals("")) {
				starttime_myDate = formate.parse(bgDate);
			} else {
				starttime_myDate = new Date();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		starttime_cal.setTime(starttime_myDate);
		int starttime_year = starttime_cal.get(Calendar.YEAR);
		int starttime_month = starttime_cal.get(Calendar.MONTH);
		int starttime_day = starttime_cal.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog starttime_dlg = new DatePickerDialog(BusinessAddDriverActivity.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String month = "";
				String day = "";
				if (monthOfYear < 9) {
					month = "0" + (monthOfYear + 1);
				} else {
					month = Integer.toString(monthOfYear + 1);
				}
				if (dayOfMonth < 10) {
					day = "0" + dayOfMonth;
				} else {
					day = Integer.toString(dayOfMonth);
				}
				tv_starttime.setText(Integer.toString(year) + "-" + month + "-" + day);
			}
		}, starttime_year, starttime_month, starttime_day);
		starttime_dlg.show();

	}
	/**
	 * in order  to  collapse soft input method
	 * @param v
	 */
	private void collapseSoftInputMethod(View v){
		// Hides the keyboard using the window token of the given view; nothing happens if the
		// service is unavailable.
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if(null != imm){
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	private void exitLogin(){
		// Finishes the activities in ActivityManager's stack before opening the login screen.
		actManager.finishAllActivity();
		Intent intent = new Intent(this, BusinessLoginActivity.class);
		startActivity(intent);
	}
	

	/**
	 * Reads the logged-in customer from SprefsUtil, each value defaulting to an empty string;
	 * besides returning the name and id it overwrites the customerID and userType fields.
	 */
	private Map<String,String> getCurrUserInfo(){
		Map<String,String>userInfo = new HashMap<String,String>();
		 customerID = SprefsUtil.getData(getApplicationContext(), "customerID", "").toString();
		 userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
		 userInfo.put("customerName",  SprefsUtil.getData(getApplicationContext(), "customerName", "").toString());
		 userInfo.put("customerID", customerID);
		return userInfo;
	}
	
	
	
	/**
	 * 自定义的okhttp的回调类
	 */
public class GetJsonStringCallback extends StringCallback {

	/**
	 * onBefore and onAfter bracket each request with the shared progress dialog.
	 */
	@Override
	public void onBefore(Request request,int loadDataid) {
		CustomProcessDialog.showCustomProgrssDialog(mContext);
	}

	@Override
	public void onAfter(int loadDataid) {
		CustomProcessDialog.hideCustomProgressDialog();
	}

	@Override
	public void onError(Call call, Exception e,int loadDataid) {
		// Only a failed list query changes the screen, swapping the grid's empty view to the
		// no-network layout; other failures are just logged.
		switch (loadDataid) {
		case R.string.osp_queryAioPerson:
			warelist.setEmptyView(nonetworklayout);
			emptyView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		Log.w(TAG,"{onError}e="+e.toString());
	}

	@Override
	public void onResponse(String response,int loadDataid) {
		Log.e(TAG, "onResponse："+"response="+response);
			// The id given to getJson picks the parser; an id not listed here is ignored.
			switch (loadDataid) {
			case R.string.osp_queryAioPerson:
				queryAioPerson(response);
				break;
			case R.string.osp_customer:
				//查询 客户名称
				queryCustomer(response);
				break;
			case R.string.osp_updateAioPerson:
				updateAioPerson(response);
				break;
			case R.string.osp_deleteAioPerson:
				deleteAioPerson(response);
				break;
			case R.string.osp_saveAioPerson:
				saveAioPerson(response);
				break;
			case R.string.osp_resetPassword:
				resetPassWord(response);
				break;
			default:
				break;
		}
	}
	/**
	 * 当InProgress时被调用
	 */
	@Override
	public void inProgress(float progress, long total, int loadDataid) {
		// Progress is only logged.
		Log.e(TAG, "inProgress:"+ progress);
	}
}

}
