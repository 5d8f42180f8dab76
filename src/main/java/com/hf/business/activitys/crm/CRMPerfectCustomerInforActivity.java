/*
 * Collects the remaining details of an existing customer and posts them to the CRM server.
 * onCreate reads the customer id, tax number and kind from the intent. initData then requests the
 * customer types, and initView wires the views, starts a location request and builds the date
 * picker. The type reply fills the parallel name and id lists behind the spinner, and the location
 * listener fills the address field and the address and coordinate strings. giveAction gathers
 * these with the birth date and contacts and posts them, and GetJsonStringCallback handles both
 * replies, branching on the command id, which is the string resource id used as the URL.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.TimePickerView;
import com.hf.business.R;
import com.hf.business.adapter.CRMPerfectCusInfoAdapter;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.LProgrssDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

public class CRMPerfectCustomerInforActivity extends Activity{
	
	/**
	 * Read from the intent extras in onCreate: customerId is sent as "id" on submit, taxregisterNo
	 * pre-fills the tax field, and customerKind decides whether that field can be edited.
	 */
	private String customerId,taxregisterNo,customerKind;
	private ImageView iv_back,ivAdd,ivSave;
	private TextView contectText,readyText;
	private Button giveBtn;//提交按钮
	private EditText customerText;//纳税人识别号
	private EditText numText;
	/**
	 * Parallel lists: the spinner shows nameArr, and a selected position pos picks idArr.get(pos);
	 * both are appended together in the type reply so indexes stay aligned.
	 */
	protected ArrayList<String> nameArr,idArr;
	
	private TimePickerView pvTime1;
	private Spinner spinerText = null;
	private ListView cList;
	private CRMPerfectCusInfoAdapter contectAdapter;
	private FinalBitmap finalBitmap;
	/**
	 * Set to 1 before each add in addDialog, so the add loop appends exactly one contact per
	 * confirmation.
	 */
	private int listNum;
	private LProgrssDialog m_customProgrssDialog;
	/**
	 * Gates onAfter: the shared CustomProcessDialog is hidden there only while this is true.
	 */
	private boolean isShow = false;  
	private String TAG = "CRMPerfectCustomerInforActivity";
	/**
	 * contectData backs cList and is serialized on submit; dataKind keeps one name/id map per
	 * customer type from the type reply.
	 */
	protected ArrayList<Map<String,String>> contectData,dataKind;//联系人
	private ArrayAdapter<String> mAdapter;
	/**
	 * Set by the spinner selection; the id is sent as "customerType" and the name decides which
	 * screen follows a successful save.
	 */
	private String customerTypeName,customerTypeId;
	//声明AMapLocationClient类对象
	public AMapLocationClientOption mLocationOption = null;
	public AMapLocationClient mLocationClient = null;
	/**
	 * Filled by the location listener only after a successful fix; before that they are null and
	 * giveAction puts them into the parameters as they are.
	 */
	private String countrytStr,provinceStr,cityStr,detailStr,latitudeStr,longitudeStr;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmperfect_customer_infor);
        // Extras are read before initView because initView uses customerKind and taxregisterNo.
        Intent intent = getIntent();
        customerId = intent.getStringExtra("customerId");
        taxregisterNo = intent.getStringExtra("taxregisterNo");
        customerKind = intent.getStringExtra("customerKind");
        // The reply handler for this request fills nameArr, idArr, dataKind and mAdapter, which
        // initView creates.
        initData();
        initEvent();
        initView();
    }

	@Override
	protected void onDestroy() {
		// The client is created in initView; stopping and then destroying it ends updates and
		// releases it with the screen.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Returns an intent addressed to CRMAddNewCustomerActivity that carries the id under the
	 * "INTENT_ID" key.
	 */
	public static Intent createIntent(Context context, String customerId ) {
        return new Intent(context, CRMAddNewCustomerActivity.class).putExtra("INTENT_ID", customerId);
    }
	
	public void initView(){
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
		numText=(EditText) findViewById(R.id.numText);
		// The address field does not take touch focus, so its text comes from the location
		// listener, which still sets it with setText.
		numText.setFocusableInTouchMode(false);
		contectText=(TextView) findViewById(R.id.contectText);
		contectText.setOnClickListener(clickEvent);
		readyText=(TextView) findViewById(R.id.readyText);
		ivAdd=(ImageView) findViewById(R.id.ivAdd);
		ivAdd.setOnClickListener(clickEvent);
		ivSave=(ImageView) findViewById(R.id.ivSave);
		ivSave.setOnClickListener(clickEvent);
		cList=(ListView) findViewById(R.id.cList);
		
		giveBtn=(Button) findViewById(R.id.giveBtn);
		giveBtn.setOnClickListener(clickEvent);
		customerText=(EditText) findViewById(R.id.customerText);
		//如果该用户已合作，客户识别号不可修改，反之，可以修改
		Log.w(TAG, "验证OSPCRM平台用户KIND:"+customerKind);
		// A missing customerKind extra makes equals throw here. Both branches show the same tax
		// number; only whether it can be edited differs.
		if (customerKind.equals("已合作客户")) {
			customerText.setText(taxregisterNo);
			customerText.setFocusableInTouchMode(false);
		}else {
			customerText.setText(taxregisterNo);
			customerText.setFocusableInTouchMode(true);
		}
		contectData=new ArrayList<Map<String,String>>();
		listNum=0;
		Log.w(TAG, "验证OSPCRM平台用户KIND:"+contectData);
		// Binds each contact's fullname, phoneoffice and mobilephone to the three row views,
		// reading straight from contectData.
		contectAdapter=new CRMPerfectCusInfoAdapter(CRMPerfectCustomerInforActivity.this,
				contectData,R.layout.activity_contectdelete_item, new String[]{"fullname","phoneoffice","mobilephone"},
				new int[]{R.id.wareName,R.id.wareSpec,R.id.phoneText},finalBitmap);
		cList.setAdapter(contectAdapter);
		// Shows the stored user name, or an empty string when none is saved.
		readyText.setText(SprefsUtil.getData(getApplicationContext(), "userName", "").toString());
		//获取地理位置的方法
		mLocationOption = new AMapLocationClientOption();
 		mLocationClient = new AMapLocationClient(this.getApplicationContext());
 		
 		mLocationClient.setLocationListener(mLocationListener);
         // Battery-saving mode, 1000 ms interval, address lookup on so province, city and street
         // are filled, 20000 ms HTTP timeout, and caching off so each fix is fresh; the listener
         // stops updates after its first success.
         mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
         mLocationOption.setInterval(1000);
         mLocationOption.setNeedAddress(true);
         mLocationOption.setMockEnable(true);
         mLocationOption.setHttpTimeOut(20000);
         mLocationOption.setLocationCacheEnable(false);
         mLocationClient.setLocationOption(mLocationOption);
         mLocationClient.startLocation();
         mLocationOption.setOnceLocationLatest(true);
		
		// Builds pvTime1 here so it exists before a click on contectText calls show().
		initTimePicker1();
		spinerText=(Spinner) findViewById(R.id.spinnerText);
		dataKind=new ArrayList<Map<String,String>>();
		nameArr=new ArrayList<String>();
		idArr=new ArrayList<String>();
		// The adapter wraps nameArr itself, so appending to nameArr and calling
		// notifyDataSetChanged refreshes the spinner.
		mAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nameArr);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinerText.setAdapter(mAdapter);
		spinerText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,  
		            int pos, long id) {  
		    	customerTypeId=idArr.get(pos);
		        customerTypeName=nameArr.get(pos);
		    }  
		  
		    @Override  
		    public void onNothingSelected(AdapterView<?> parent) {  
		    }  
		});  
	}
	
	public void initData(){
     	showCustomProgrssDialog();
     	// The resource id doubles as the command id, which is why onResponse switches on R.string
     	// values.
     	getCrmJson(R.string.crm_customerKind,getString(R.string.crm_customerKind),null);
	}
	
	private void getCrmJson(final int whichCommand,String strurl,Map<String,String> map) {
        
     	// Without a network the dialog shown by initData is hidden and a toast is shown;
     	// exceptions from the request call itself are only printed.
     	if(HttpUtil.isNetworkAvailable(getApplicationContext())){
     		try {
     			ParamReqLogic.Instance(getApplicationContext()).getCRMJson(whichCommand,strurl,map,new GetJsonStringCallback());
     		} catch (Exception e) {
     			e.printStackTrace();
     		}
     	}else{
     		hideCustomProgressDialog();
     		ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
     	}
     	     	
    }
	
	public void initEvent(){
		
	}
	
	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	private View.OnClickListener clickEvent=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.contectText:
				pvTime1.show();
				break;
			case R.id.ivAdd:
				addDialog();
				break;
			case R.id.ivSave:
				// Restarts location so the address is fetched again; the listener stops it once
				// more after the next successful fix.
				mLocationClient.startLocation();
				break;
			case R.id.giveBtn:
				giveAction();
				break;
			default:
				break;
			}
		}
	};
	
	public void giveAction(){
		@SuppressWarnings("unused")
		String personId=new String();
		String birthDay;
		// The placeholder text means no date was picked, so an empty birth value is sent.
		if(contectText.getText().toString().equals("请选择日期")){
			birthDay="";
		}else{
			birthDay=contectText.getText().toString();
		}
		//设置必填项
		Map<String, String> params = new HashMap<String, String>();
		String personid = SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
		params.put("personid", personid);
		params.put("id", customerId);
		params.put("address", numText.getText().toString());
		params.put("country", countrytStr);
		params.put("province", provinceStr);
		params.put("city", cityStr);
		params.put("addrDetail", detailStr);
		params.put("longitude", longitudeStr);
		params.put("latitude", latitudeStr);
		String taxNo = customerText.getText().toString();
		// The tax number passes when empty or 15 or 18 characters long; for example 17 characters
		// shows the toast and nothing is posted, while an empty field is sent as "".
		if (taxNo.length()!=15&&taxNo.length()!=18&&taxNo.length()!=0) {
			ToastUtil.showShortToast("请输入正确的税务登记号");
		}else {
			params.put("taxregisterNo", taxNo);
			params.put("birth", birthDay);
			params.put("customerType", customerTypeId);
			// Each contact is serialized with the keys fullname, phoneoffice, mobilephone and
			// isHeader.
			String jsonStr = JSON.toJSONString(contectData);
			params.put("crmCustomercontacters_str", jsonStr);
			Log.w(TAG, "验证OSPCRM平台用户crm_kindValue:"+params);
			// Shown before posting; onResponse, onError or the no-network branch of postCrmJson
			// hide it again.
			showCustomProgrssDialog();
			postCrmJson(R.string.crm_addCustomer,getString(R.string.crm_addCustomer),params);
		}
	}
	
	private void postCrmJson(final int whichCommand,String strurl,Map<String,String> map) {
     	if(HttpUtil.isNetworkAvailable(getApplicationContext())){
     		try {
     			// Uses the same callback class as the type request; the crm_addCustomer command
     			// selects the save branch in onResponse.
     			ParamReqLogic.Instance(getApplicationContext()).postCRMJson(whichCommand,strurl,map,new GetJsonStringCallback());
     		} catch (Exception e) {
     			e.printStackTrace();
     			// 请求没有发出（定位前地址各项为空），关掉加载框，定位后可再提交
     			hideCustomProgressDialog();
     		}
     	}else{
     		 hideCustomProgressDialog();
     		 ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
     	}   	     	
    }
	
	/**
	 * Only index2 is used: it is the position in contectData removed after confirmation, and it
	 * must be a valid position in that list.
	 */
	public void showDelelteDialog(final int index1,int index2){
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setMessage("确定要删除吗?");
		builder2.setPositiveButton(getResources().getString(R.string.dialog_sure_button_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				contectData.remove(index2);
				contectAdapter.notifyDataSetChanged();
			}
		});
		builder2.setNegativeButton(getResources().getString(R.string.dialog_cancel_button_text), null);
		builder2.create().show();
	}
	
	public void addDialog(){
		LayoutInflater inflater = getLayoutInflater();
		// A fresh layout is inflated on each call, so the dialog fields start empty every time.
		final View layout = inflater.inflate(R.layout.activity_crm_linkman, (ViewGroup) findViewById(R.id.dialog));
		
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.crm_add_linkman))
			.setView(layout)
			.setPositiveButton(getResources().getString(R.string.dialog_sure_button_text),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int item){
					EditText etlinkMan = (EditText) layout.findViewById(R.id.etlinkMan);
					EditText etphoneNumber = (EditText) layout.findViewById(R.id.etphoneNumber);
					EditText ettelphone = (EditText) layout.findViewById(R.id.ettelphone);
					listNum=1;
					// Name and the ettelphone field (stored as mobilephone) are required; the
					// office phone may be empty. Each added contact is marked isHeader "1".
					if (etlinkMan.getText().toString().length()!=0&&ettelphone.getText().toString().length()!=0) {
						for (int i = 0; i < listNum; i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("fullname", etlinkMan.getText().toString());
							map.put("phoneoffice", etphoneNumber.getText().toString());
							map.put("mobilephone", ettelphone.getText().toString());
							map.put("isHeader", "1");
							contectData.add(map);
						}
						contectAdapter.notifyDataSetChanged();
					}else {
						ToastUtil.showShortToast("请完善联系人信息");
					}
					
				}
			}).setNegativeButton(getResources().getString(R.string.dialog_cancel_button_text), null).show();
		//自动弹出键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			public void run(){
				timer.cancel();
				InputMethodManager inputManager =(InputMethodManager) layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(layout, 0);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		},300);
	}
	
	public void showUpdateDialog(final int index1, final int index2) {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.activity_orderupdate_dialog, (ViewGroup) findViewById(R.id.dialog));
		final EditText editText=(EditText) layout.findViewById(R.id.etname);
		// Pre-fills the field with the "qty" value at childData[index1][index2] and places the
		// cursor after its last character.
		editText.setText(childData.get(index1).get(index2).get("qty"));
		editText.setSelection(childData.get(index1).get(index2).get("qty").toString().length());
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.crm_add_linkman))
				.setView(layout)
				.setPositiveButton(getResources().getString(R.string.dialog_sure_button_text),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						String valueString;
						EditText et = (EditText) layout.findViewById(R.id.etname);
						TextView tv_dun = (TextView) layout.findViewById(R.id.dun);
						if (et.toString() != null && !"".equals(et.getText().toString())&& et.toString().length() != 0) {
							valueString = ""+ et.getText().toString();
							if (tv_dun.getTag().equals("1")) {
							}
						}
					}
				}).setNegativeButton(getResources().getString(R.string.dialog_cancel_button_text), null).show();
		// 自动弹出键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(layout, 0);
				inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}
	
	/**
	 * Nested list indexed first by group and then by child, read by showUpdateDialog.
	 */
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	
	/**
	 * 初始化时间控件
	 */
	private void initTimePicker1() {
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy ");
		String year_str=formatter_year.format(curDate);
		// Double.parseDouble strips the trailing space each pattern adds, so "2024 " becomes 2024.
		int year_int=(int) Double.parseDouble(year_str);
		
		SimpleDateFormat formatter_mouth = new SimpleDateFormat("MM ");
		String mouth_str=formatter_mouth.format(curDate);
		int mouth_int=(int) Double.parseDouble(mouth_str);
		
		SimpleDateFormat formatter_day = new SimpleDateFormat("dd ");
		String day_str=formatter_day.format(curDate);
		int day_int=(int) Double.parseDouble(day_str);
		
		Calendar selectedDate = Calendar.getInstance();//系统当前时间
		Calendar startDate = Calendar.getInstance();
		// Earliest selectable date is 1 January 1900.
		startDate.set(1900, 0, 1);
		Calendar endDate = Calendar.getInstance();
		// The latest selectable date is today; the month is reduced by one because Calendar months
		// start at 0, so "03 " gives 3 and then March as 2.
		endDate.set(year_int, mouth_int-1, day_int);
		
		//时间选择器
		pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// The picked date is written as yyyy-MM-dd, and giveAction sends that text as
				// "birth".
				contectText.setText(getTime(date));
			}
		})
				.setType(new boolean[]{true, true, true, false, false, false})
				.setLabel("年","月","日","","","")
				.isCenterLabel(false)
				.setDividerColor(Color.RED)
				.setTextColorCenter(Color.RED)
				.setTextColorOut(Color.BLUE)
				.setContentSize(21)
				.setDate(selectedDate)
                .setLineSpacingMultiplier(1.2f)
				.setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate,endDate)
				.setDecorView(null)
				.build();
	}
	/**
	 * 时间
	 * @param date
	 * @return
	 */
	private String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
	
	final void showCustomProgrssDialog() {
		// The dialog is created lazily and reused; it is made non-cancelable so the user cannot
		// dismiss it during a request.
		if (m_customProgrssDialog == null) {
			m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
		}
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.show();
			m_customProgrssDialog.setCancelable(false);
		}
	}

	final void hideCustomProgressDialog() {
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.dismiss();
			// Clearing the reference makes the next show create a new dialog.
			m_customProgrssDialog = null;
		}
	}
		
	/**
	 * 数据解析
	 */
	public class GetJsonStringCallback extends StringCallback{
		
		@Override
		public void onBefore(Request request, int whichCommand){
		}
		
		@Override
		public void onAfter(int whichCommand){
			// Only the shared CustomProcessDialog is affected here; this activity's own dialog is
			// hidden in onResponse and onError.
			if(isShow) CustomProcessDialog.hideCustomProgressDialog();
		}
		
		@Override
		public void onError(Call call, Exception e, int whichCommand){
			android.util.Log.w(TAG,"{onError}e="+e.toString());
			// Any request failure hides the loading dialog and shows the generic error toast.
			hideCustomProgressDialog();
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
		}
		
		@Override
		public void inProgress(float progress, long total, int whichCommand){
			android.util.Log.e(TAG, "inProgress:" + progress);
		}
		
		@Override
		public void onResponse(String jsonString, int whichCommand){
			switch(whichCommand){
			case R.string.crm_customerKind:
				try {
					hideCustomProgressDialog();
					// An empty reply shows a toast and leaves the spinner unchanged; the dialog
					// was already hidden above.
					if(jsonString == null || "".equals(jsonString)){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						return;
					}
					hideCustomProgressDialog();
					JSONObject jsonObject = new JSONObject(jsonString);
					// Expects a "content" array of objects; optString turns a missing name or id
					// into "". Entries are appended to the existing lists, not replacing them.
					JSONArray materialCategoryResult = jsonObject.getJSONArray("content");
					for (int i = 0; i < materialCategoryResult.length(); i++) {
						JSONObject jr = (JSONObject) materialCategoryResult.get(i);
						Map<String, String> materialInfoItemMap = new HashMap<String, String>();
						materialInfoItemMap.put("names", jr.optString("name"));
						materialInfoItemMap.put("id", jr.optString("id"));
						dataKind.add(materialInfoItemMap);
						nameArr.add(jr.optString("name"));
						idArr.add(jr.optString("id"));
					}
					mAdapter.notifyDataSetChanged();
				}catch (JSONException e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				}catch (Exception e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				}
				break;
			case R.string.crm_addCustomer:
				try {
					hideCustomProgressDialog();
					if(jsonString == null || "".equals(jsonString)){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						return;
					}
					hideCustomProgressDialog();
					JSONObject jobj = new JSONObject(jsonString);
					Log.w(TAG, "验证OSPCRM平台用户KIND:"+jobj);
					// getString throws when "customerid" is absent, which ends in the JSON error
					// toast; an empty id leaves the screen as it is.
					String customerId = jobj.getString("customerid");
					if (customerId.length()!=0) {
						// A customer of the type "养殖场" goes on to CRMEditFeedActivity with the new
						// id and this screen stays open; any other type shows a toast and
						// finishes.
						if (customerTypeName.equals("养殖场")) {
							Intent intent = null;
							intent = new Intent(CRMPerfectCustomerInforActivity.this,CRMEditFeedActivity.class);
							intent.putExtra("customerId", customerId);
							startActivity(intent);
						}else {
							ToastUtil.showShortToast("成功");
							finish();
						}
					}
				}catch (JSONException e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				}catch (Exception e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				}
				break;
			
			default:
				break;
			}
		}
	}
	
	//获取当前地址的方法
			public AMapLocationListener mLocationListener = new AMapLocationListener() {
				
				@Override
				public void onLocationChanged(AMapLocation amapLocation) {
					// Error code 0 marks a successful fix. The address field shows province, city,
					// description, street and number, while detailStr keeps only the last three.
					if (amapLocation != null) {
						if (amapLocation.getErrorCode() == 0) {
							String address = amapLocation.getProvince()+amapLocation.getCity()+amapLocation.getDescription()+amapLocation.getStreet()+amapLocation.getStreetNum();
							Log.i(TAG, amapLocation.getAddress());
							numText.setText(address);
							countrytStr=amapLocation.getCountry();
							provinceStr=amapLocation.getProvince();
							cityStr=amapLocation.getCity();
							detailStr=amapLocation.getDescription()+amapLocation.getStreet()+amapLocation.getStreetNum();
							// The coordinates are turned into strings by concatenation so they can
							// go straight into the request parameters.
							latitudeStr=amapLocation.getLatitude()+"";
							longitudeStr=amapLocation.getLongitude()+"";
							// Stopping after the first good fix keeps later updates from
							// overwriting the address until ivSave restarts location.
							mLocationClient.stopLocation();
						} else {
							// 显示错误信息
							Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
						}
					}
				}
			};
	
}
