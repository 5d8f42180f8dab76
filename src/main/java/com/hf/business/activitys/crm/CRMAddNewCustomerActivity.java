/*
 * Creates a new CRM customer from one form screen. On start it shows a loading dialog and requests
 * the list of customer kinds, which fills a spinner. It also starts a one-shot location fix that
 * fills the address box and the country, province, city, detail and coordinate fields. Contacts
 * are added through a dialog into a list shared with the on-screen adapter, and a birth date comes
 * from a date picker. Submitting checks the name and tax number and posts all of these together.
 * One callback handles both network replies, picking the branch by the request id, which is the
 * string resource id of the URL.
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
import com.hf.business.adapter.CRMContectListAdapter;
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

@SuppressWarnings("all")
public class CRMAddNewCustomerActivity extends Activity{
    private ImageView iv_back;
	private TimePickerView pvTime1;
	private TextView contectText,readyText;
	private Button giveBtn;
	private EditText addressText,customerText,numText;
	/**
	 * Read from the "INTENT_ID" extra that createIntent puts in.
	 */
	private String customerId;
	private boolean isShow=false;
	private String TAG=CRMAddNewCustomerActivity.class.getSimpleName();
	private ImageView ivAdd,ivSave;
	/**
	 * Loop count for adding contacts. addDialog sets it to 1 before each add.
	 */
	private int listNum;
	private FinalBitmap finalBitmap;
	private ListView cList;
	public AMapLocationClientOption mLocationOption = null;//声明AMapLocationClientOption对象
    public AMapLocationClient mLocationClient = null;//声明AMapLocationClient类对象
    private CRMContectListAdapter contectAdapter;
    /**
     * Same list instance the contact adapter displays. Adding or removing rows here and then
     * calling notifyDataSetChanged updates the screen. giveAction serializes this list as the
     * contacts JSON.
     */
    protected ArrayList<Map<String,String>> contectData;
    private Spinner spinerText = null;
    private ArrayAdapter<String> mAdapter;
    private String customerTypeId,customerTypeName;
    /**
     * dataKind, nameArr and idArr are filled together in one loop in the customer-kind reply, so
     * the same index refers to the same kind in each.
     */
    protected ArrayList<Map<String,String>> dataKind;
    protected ArrayList<String> nameArr = null;
	protected ArrayList<String> idArr = null;
	/**
	 * Stay null until the first successful location fix. Until then giveAction sends nulls for
	 * these keys.
	 */
	private String countrytStr,provinceStr,cityStr,detailStr,latitudeStr,longitudeStr;//国家 省 市 详细地址 纬度 经度
	/**
	 * Created lazily by showCustomProgrssDialog and reset to null by hideCustomProgressDialog.
	 */
	private LProgrssDialog m_customProgrssDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_crmadd_new_customer);
		customerId = this.getIntent().getStringExtra("INTENT_ID");
		// initData sends the kind request before initView creates nameArr, idArr, dataKind and
		// mAdapter. The reply handler appends to those, so it must not run before initView has
		// finished.
		initData();
		initEvent();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops and releases the location client so no location callbacks reach the destroyed
		// activity.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Builds the launch intent under the same "INTENT_ID" key that onCreate reads.
	 */
	public static Intent createIntent(Context context, String customerId) {
		return new Intent(context, CRMAddNewCustomerActivity.class).putExtra("INTENT_ID", customerId);
    }
	
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
		
		numText=(EditText) findViewById(R.id.numText);
		contectText=(TextView) findViewById(R.id.contectText);
		contectText.setOnClickListener(clickEvent);
		readyText=(TextView) findViewById(R.id.readyText);
		ivAdd=(ImageView) findViewById(R.id.ivAdd);
		ivAdd.setOnClickListener(clickEvent);
		ivSave=(ImageView) findViewById(R.id.ivSave);
		ivSave.setOnClickListener(clickEvent);
		cList = (ListView)findViewById(R.id.cList);
		giveBtn=(Button) findViewById(R.id.giveBtn);
		giveBtn.setOnClickListener(clickEvent);
		addressText=(EditText) findViewById(R.id.addressText);
		customerText=(EditText) findViewById(R.id.customerText);
		contectData = new ArrayList<Map<String,String>>();
		listNum=0;
		 Log.w(TAG, "验证OSPCRM平台用户KIND:"+contectData);
		// The key array maps each contact map's fullname, phoneoffice and mobilephone to the three
		// row views in the same order.
		contectAdapter=new CRMContectListAdapter(this,contectData, R.layout.activity_contectdelete_item,
				new String[]{"fullname","phoneoffice","mobilephone"},new int[]{R.id.wareName,R.id.wareSpec,R.id.phoneText},finalBitmap);
		cList.setAdapter(contectAdapter);
		// Shows the stored "userName" preference, or an empty string if none is saved.
		readyText.setText(SprefsUtil.getData(getApplicationContext(), "userName", "").toString());
		mLocationOption = new AMapLocationClientOption();
		 /**
	     * 初始化定位参数
	     */
		//初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000);
        // Asks for address details, because the listener builds the address text from the
        // province, city, description, street and number.
        mLocationOption.setNeedAddress(true);
        //设置开启模拟位置
        mLocationOption.setMockEnable(true);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(20000);
      //设置定位参数
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
        mLocationOption.setOnceLocationLatest(true);
		// Must run before any click on contectText, which calls pvTime1.show().
		initTimePicker1();
		//绑定控件
		spinerText = (Spinner) findViewById(R.id.spinnerText);
		dataKind = new ArrayList<Map<String, String>>();
		nameArr = new ArrayList<String>();
		idArr = new ArrayList<String>();
		//适配器   
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nameArr);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//绑定 Adapter到控件   
		spinerText.setAdapter(mAdapter);
		//选择监听器
		spinerText.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
		@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner position indexes idArr and nameArr directly, relying on the two
				// lists being filled in step.
				customerTypeId = idArr.get(position);
				customerTypeName = nameArr.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	public void initData() {
		// Hidden again by the kind reply, by onError, or by the offline branch of getCrmJson.
		showCustomProgrssDialog();// 显示ProgressDialog
		// The resource id serves as the request id that onResponse switches on, and the resource
		// text serves as the URL.
		getCrmJson(R.string.crm_customerKind,getString(R.string.crm_customerKind), null);
	}
	/**
	 * 根据ulr，获取参数，进行网络请求
	 */
	private void getCrmJson(int codeid,String url, Map<String, String> params){
        // When offline, only a toast is shown and no request is made. A loading dialog shown
        // before this call is hidden.
        if(HttpUtil.isNetworkAvailable(getApplicationContext())){
            try {
            	ParamReqLogic.Instance(getApplicationContext()).getCRMJson(codeid,url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
        	hideCustomProgressDialog();
        	ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }
	
	public void initEvent() {
		
	}
	
	private View.OnClickListener clickEvent=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Routes each clickable view to its action by view id.
			switch (v.getId()) {
			case R.id.contectText:
				pvTime1.show();
				break;
			case R.id.giveBtn:
				giveAction();
				break;
			case R.id.ivAdd:
				addDialog();
				break;
			case R.id.ivSave:
				// Starts a new location fix. The listener stops the client after each success, so
				// this refreshes the address fields once.
				mLocationClient.startLocation();
				break;
			case R.id.iv_back:
				finish();;
				break;
			default:
				break;
			}
		}

	};
	
	/**提交新增客户*/
	public void giveAction() {
		// The text of addressText is sent as "name". An empty value stops submission with a toast.
		if(addressText.getText().toString().length()==0){
			ToastUtil.showShortToast("请输入客户名称");
		}else{
			Map<String, String> params = null;
			String birthDay=new String();
			// When the picker's placeholder text is still shown, no date was chosen and birth is
			// sent as an empty string.
			if(contectText.getText().toString().equals("请选择日期")){
				birthDay="";
			}else{
				birthDay=contectText.getText().toString();
			}
			params = new HashMap<String, String>();
			String personid = SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
			params.put("personid",personid);
	        Log.w(TAG, "验证OSPCRM平台用户crm_addparams:"+personid);
	        params.put("name", addressText.getText().toString());
	        // numText holds the full address text written by the location listener, and may have
	        // been edited by hand.
	        params.put("address", numText.getText().toString());
	        params.put("country", countrytStr);
	        params.put("province", provinceStr);
	        params.put("city", cityStr);
	        params.put("addrDetail", detailStr);
	        params.put("longitude", longitudeStr);
	        params.put("latitude", latitudeStr);
	        String taxNo=customerText.getText().toString();
			 Log.w(TAG, "验证OSPCRM平台用户crm_addparams:"+params);
			 // Accepts a tax number of exactly 15 or 18 characters, or none at all. For example,
			 // 16 characters fails and shows a toast instead of posting.
			 if(taxNo.length()==15||taxNo.length()==18||taxNo.length()==0){
					params.put("taxregisterNo", taxNo);
					params.put("birth", birthDay);
					params.put("customerType", customerTypeId);
					// Produces a JSON array of the contact maps, each with fullname, phoneoffice,
					// mobilephone and isHeader.
					String jsonStr = JSON.toJSONString(contectData);
					params.put("crmCustomercontacters_str", jsonStr);
					Log.w(TAG, "验证OSPCRM平台用户crm_kindValue:"+params);
					// Hidden by the add-customer reply, by onError, or by postCrmJson on failure.
					showCustomProgrssDialog();// 显示ProgressDialog
					postCrmJson(R.string.crm_addCustomer,getString(R.string.crm_addCustomer), params);
			 }else{
				 ToastUtil.showShortToast("请输入正确的税务登记号");
			 }
		}
	}
	
	private void postCrmJson(int codeid,String url, Map<String, String> params){
        if(HttpUtil.isNetworkAvailable(getApplicationContext())){
            try {
            	// The reply arrives in GetJsonStringCallback under the crm_addCustomer id.
            	ParamReqLogic.Instance(getApplicationContext()).postCRMJson(codeid,url, params, new GetJsonStringCallback());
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
	 * 删除确认对话框
	 */
	public void showDelelteDialog(final int index1,final int index2){
		// Only index2 is used: it is the position removed from contectData when the user confirms.
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setMessage("确定要删除吗?");
		builder2.setPositiveButton(getResources().getString(
				R.string.dialog_sure_button_text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes the row and then notifies the adapter, so the list view matches
						// contectData.
						contectData.remove(index2);
						contectAdapter.notifyDataSetChanged();
					}
				});
		builder2.setNegativeButton(getResources().getString(
				R.string.dialog_cancel_button_text), null);
		builder2.create().show();
		
	}
	
	/**
	 * Inflates the contact form and adds one contact map per confirmed dialog.
	 */
	public void addDialog() {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.activity_crm_linkman,
				(ViewGroup) findViewById(R.id.dialog));
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.crm_add_linkman))
		.setView(layout)
		.setPositiveButton(
				getResources().getString(
						R.string.dialog_sure_button_text),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int item) {
					    EditText etlinkMan =(EditText) layout.findViewById(R.id.etlinkMan);
				        EditText etphoneNumber=(EditText) layout.findViewById(R.id.etphoneNumber);
				        EditText ettelphone=(EditText) layout.findViewById(R.id.ettelphone);
				        	// With listNum fixed at 1, the loop below adds exactly one contact per
				        	// confirm.
				        	listNum=1;
				        	// The name and the mobile number (ettelphone) are required. The office
				        	// phone (etphoneNumber) may be empty.
				        	if(etlinkMan.getText().toString().length()==0||ettelphone.getText().toString().length()==0){
				        		ToastUtil.showShortToast("请完善联系人信息");
				        	}else{
				        		for (int i=0; i<listNum; i++) {
									Map<String,String> map = new HashMap<String,String>();
									map.put("fullname", etlinkMan.getText().toString());
									map.put("phoneoffice", etphoneNumber.getText().toString());
									map.put("mobilephone", ettelphone.getText().toString());
									// Every contact added here is marked with isHeader "1".
									map.put("isHeader", "1");
									contectData.add(map);
								}
								contectAdapter.notifyDataSetChanged();
				        	}
				        
					}
		}
		)
		.setNegativeButton(
				getResources().getString(
						R.string.dialog_cancel_button_text),
				null).show();
		// After 300 ms the task cancels its own timer, so it runs once, then asks the input method
		// to show the keyboard for the dialog. This runs on the Timer's background thread, not the
		// UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) layout
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(layout, 0);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}
	List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();//二级 
	/**
	 * Reads the "qty" value at childData[index1][index2] into the edit box, with the cursor placed
	 * at its end.
	 */
	public void showUpdateDialog(final int index1,final int index2) {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.activity_orderupdate_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		EditText editText=(EditText) layout.findViewById(R.id.etname);
		editText.setText(childData.get(index1).get(index2).get("qty"));
		editText.setSelection(childData.get(index1).get(index2).get("qty").toString().length());
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.crm_add_linkman))
		.setView(layout)
		.setPositiveButton(
				getResources().getString(
						R.string.dialog_sure_button_text),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int item) {
					    EditText et =(EditText) layout.findViewById(R.id.etname);
					    TextView tv_dun=(TextView) layout.findViewById(R.id.dun);
					    if(et.toString()!=null&&!"".equals(et.getText().toString())&&et.toString().length()!=0){
					    	String s=""+et.getText().toString();
					    	if(tv_dun.getTag().equals("1")){
					    	}
					    	
					    }
				        
					
					}
		}
		)
		.setNegativeButton(
				getResources().getString(
						R.string.dialog_cancel_button_text),
				null).show();
		// Runs once after 300 ms, the same way as the keyboard timer in addDialog.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) layout
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(layout, 0);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}
	//时间选择器
	private void initTimePicker1(){

		// Takes today's year, month and day as text with a trailing space. Double.parseDouble
		// trims whitespace, so for example "07 " becomes 7.0 and then the int 7.
		Date curDate=new Date(System.currentTimeMillis());//获取当前时间        
		SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy ");        
		String year_str = formatter_year.format(curDate); 
		Double year_double=Double.parseDouble(year_str);
		final int year_int= (int)year_double.doubleValue();
		SimpleDateFormat formatter_mouth = new SimpleDateFormat("MM ");        
		String mouth_str = formatter_mouth.format(curDate);
		Double mouth_double=Double.parseDouble(mouth_str);
		final int mouth_int= (int)mouth_double.doubleValue();
		SimpleDateFormat formatter_day = new SimpleDateFormat("dd ");        
		String day_str = formatter_day.format(curDate);
		Double day_double=Double.parseDouble(day_str);
		final int day_int= (int)day_double.doubleValue();
		
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		startDate.set(1900,0,1);
		Calendar endDate = Calendar.getInstance();
		// Calendar months start at 0, so the month is reduced by one. This makes today the latest
		// date the picker allows, so future dates can't be picked.
		endDate.set(year_int,mouth_int-1,day_int);
		//时间选择器
		pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
					// Writes the chosen date as yyyy-MM-dd into contectText, where giveAction
					// reads it as the birth date.
					contectText.setText(getTime(date));
			}
		})
		.setType(new boolean[]{true, true, true, false, false, false})
		.setLabel("年", "月", "日", "", "", "")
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
	 * Formats a date as four-digit year, month and day joined by dashes.
	 */
	private String getTime(Date date) {//可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
	//网络回调
	public class GetJsonStringCallback extends StringCallback{
        @Override
        public void onBefore(Request request, int id) {
            if(isShow){
            }
        }

        @Override
        public void onAfter(int id) {
            // isShow is only read in the shown code, so this hide call runs only if something sets
            // it to true.
            if(isShow){
                //请求结束时，取消加载框
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        @Override
        public void onError(Call call,Exception e, int id) {
            // Hides the loading dialog on any request failure, so the screen is not left blocked.
            android.util.Log.w(TAG,"{onError}"+"e="+e.toString());
            hideCustomProgressDialog();
        }
        @Override
        public void onResponse(String response, int id) {
            switch (id) {
            case R.string.crm_customerKind:
            	try {
            		
            		// A null or empty reply hides the dialog and shows a toast without touching
            		// the kind lists.
            		if(response==null||"".equals(response)){
            			hideCustomProgressDialog();
            			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
            		}else{
            			
            			hideCustomProgressDialog();
            			JSONObject response1=new JSONObject(response);
            			// Expects a "content" array of objects. optString gives an empty string
            			// when "name" or "id" is missing.
            			JSONArray materialCategoryResult = response1.getJSONArray("content");
            			for (int i = 0; i < materialCategoryResult.length(); i++) {
            				JSONObject jr = (JSONObject) materialCategoryResult.get(i);
                       		Map<String,String> materialInfoItemMap = new HashMap<String, String>();
                       		materialInfoItemMap.put("names", jr.optString("name"));
                       		materialInfoItemMap.put("id", jr.optString("id"));
                       		dataKind.add(materialInfoItemMap);
                       		nameArr.add(jr.optString("name"));
                    		idArr.add(jr.optString("id"));
                   		}
            			// Refreshes the spinner, whose adapter wraps nameArr.
            			mAdapter.notifyDataSetChanged();
            		}
            	} catch (JSONException e) {
            		// Parse failures only show a toast. The dialog was already hidden before
            		// parsing began.
            		ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
            	} catch (Exception e) {
            		ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
            	}
            	break;
            case R.string.crm_addCustomer:
            	try {
            		if(response==null||"".equals(response)){
            			hideCustomProgressDialog();
            			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
            		}else{
            			hideCustomProgressDialog();
            			JSONObject allData = new JSONObject(response);
            			Log.w(TAG, "验证OSPCRM平台用户KIND:"+allData);
            			// getString throws JSONException when "customerid" is absent, which ends
            			// up in the toast below.
            			String customerid=allData.getString("customerid");
            			if (customerid.length()!=0) {
            				// For one specific kind name the new customer id is passed on to
            				// CRMEditFeedActivity and this screen stays open. For any other kind
            				// the screen shows a toast and closes.
            				if(customerTypeName.equals("养殖场")){
            					Intent intt=new Intent(CRMAddNewCustomerActivity.this,CRMEditFeedActivity.class);
            					intt.putExtra("customerId", customerid);
            					startActivity(intt);
            				}else{
            					ToastUtil.showShortToast("新增成功");
            					finish();
            				}
            			}
            		}
            	} catch (JSONException e) {
            		ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
            	} catch (Exception e) {
            		ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
            	}
            	break;
            }
        }
        @Override
        public void inProgress(float progress, long total, int id) {
        	// Only logs upload progress. Nothing on screen changes.
        	android.util.Log.e(TAG,"inProgress:"+progress);
        }
    }
	
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {//异步获取定位结果
        	// An error code of 0 marks a successful fix. Other codes are logged and the client
        	// keeps trying at the set interval.
        	if (aMapLocation != null) {
        		if (aMapLocation.getErrorCode() == 0) {
        			//格式化获取相关数据
        			String address=aMapLocation.getProvince()+aMapLocation.getCity()+aMapLocation.getDescription()+aMapLocation.getStreet()+aMapLocation.getStreetNum();
        			Log.i(TAG, aMapLocation.getAddress());
        			numText.setText(address);
        			countrytStr=aMapLocation.getCountry();
        			provinceStr=aMapLocation.getProvince();
        			cityStr=aMapLocation.getCity();
        			// The detail part leaves out the province and city, which are sent in their
        			// own fields.
        			detailStr=aMapLocation.getDescription()+aMapLocation.getStreet()+aMapLocation.getStreetNum();//区 街 门牌
        			// Coordinates are turned into strings by concatenation, since the request
        			// parameters are all strings.
        			latitudeStr=aMapLocation.getLatitude()+"";
        			longitudeStr=aMapLocation.getLongitude()+"";
        			// Stops after the first good fix, so later updates don't overwrite the address
        			// while the user edits it. ivSave starts the client again.
        			mLocationClient.stopLocation();
        		} else {
        			//定位失败时，记录错误码和错误信息
        			Log.e("AmapError","location Error, ErrCode:"
        					+ aMapLocation.getErrorCode() + ", errInfo:"
        					+ aMapLocation.getErrorInfo());
        		}
        	}
        }
    };
    /**
	 * 显示自定义ProgrssDialog
	 */
	final void showCustomProgrssDialog() {
		// Recreated after each hide, because hideCustomProgressDialog sets the field back to null.
		if (m_customProgrssDialog == null) {
			m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
		}
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.show();
			// Set after show so the user can't dismiss the dialog with back while a request is
			// running.
			m_customProgrssDialog.setCancelable(false);
		}
	}

	/**
	 * 隐藏自定义ProgrssDialog
	 */
	final void hideCustomProgressDialog() {
		// The null check makes repeated hides harmless. For example, onError followed by another
		// hide does nothing the second time.
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.dismiss();
			m_customProgrssDialog = null;
		}
	}

}
