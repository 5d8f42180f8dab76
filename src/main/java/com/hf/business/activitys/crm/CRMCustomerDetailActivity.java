/*
 * Shows one CRM customer's details (name, address, tax number, importance, contacts, sales
 * organisations and visit records) and lets the user toggle the customer's importance and a
 * contact's isHeader flag. initData sends a customer-detail request and a visit-detail request
 * through postCrmJson. GetJsonStringCallback.onResponse routes each reply by its flag, refills the
 * shared map lists in place and resizes each ListView with setListViewHeight. The toggle requests
 * also go through postCrmJson; an empty reply counts as success and calls initData again so the
 * screen reloads. One progress dialog is shown before requests and hidden by the response, error
 * or no-network paths.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.adapter.CRMCMDetailContectListAdapter;
import com.hf.business.adapter.CRMCustomerDetailAdapter;
import com.hf.business.adapter.CRMOrgAdapter;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.LProgrssDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRMCustomerDetailActivity extends Activity {
    private FinalBitmap finalBitmap;
	private TextView customerText;
	private TextView addressText;
	private ListView contectListView;
	private ListView orgListView;
	private ListView visitListView;
	private TextView feedText;
	private TextView taxNum;
    private String customerId;
    private String customerType;
    private String customerKind;
    /**
     * Backing lists for the three adapters. onResponse clears and refills these same objects, so
     * the adapters built in initView keep pointing at them and notifyDataSetChanged is enough to
     * show new rows.
     */
    protected ArrayList<Map<String, String>> contectData;
    protected ArrayList<Map<String, String>> orgData;
    protected ArrayList<Map<String, String>> visitData;
    private ImageView iv_back;
    private ImageView ivSave;
    private TextView perfectInfo;
    private CRMCMDetailContectListAdapter contectAdapter;
    private CRMOrgAdapter orgAdapter;
    private CRMCustomerDetailAdapter visitAdapter;
    private TextView isImportent;
    private LProgrssDialog m_customProgrssDialog;
    /**
     * Only read by GetJsonStringCallback.onAfter. It starts false and nothing in this class sets
     * it, so onAfter leaves CustomProcessDialog alone.
     */
    private boolean isShow = false;
    /**
     * Importance as last loaded: 0 when the server's isImportant is "0", otherwise 1. The click
     * handlers send the opposite value, and the setImportant reply picks its toast from it.
     */
    private int isImpor;
    /**
     * Direction of the last header request: 0 when it sent isHeader "1", 1 when it sent "0". The
     * setHeader reply reads it to choose its toast.
     */
    private int isH;
    /**
     * Starts empty, so the perfect-info screen receives an empty value if it is opened before any
     * detail reply arrives.
     */
    private String taxregisterNo = new String();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmcustomer_detail);
        Intent intent = getIntent();
        // INTENT_ID must hold at least three entries in this order: customer id, customer type,
        // customer kind. Fewer entries throw IndexOutOfBoundsException here.
        ArrayList list = new ArrayList();
        list = intent.getStringArrayListExtra("INTENT_ID");
        customerId = list.get(0).toString();
        customerType = list.get(1).toString();
        customerKind = list.get(2).toString();
        initData();
        initEvent();
        initView();
    }
    /**
     * Pass the id, type and kind strings in that order, because onCreate reads them by index.
     */
    public static Intent createIntent(Context context, ArrayList ids){
        return new Intent(context, CRMCustomerDetailActivity.class).putExtra("INTENT_ID", ids);
    }
    public void initView(){
    	customerText = (TextView)findViewById(R.id.customerText);
    	addressText = (TextView)findViewById(R.id.addressText);
    	contectListView = (ListView)findViewById(R.id.contectListView);
    	orgListView = (ListView)findViewById(R.id.orgListView);
    	visitListView = (ListView)findViewById(R.id.visitListView);
    	feedText = (TextView)findViewById(R.id.feedText);
    	feedText.setOnClickListener(clickEvent);
    	iv_back = (ImageView)findViewById(R.id.iv_back);
    	iv_back.setOnClickListener(clickEvent);
    	ivSave = (ImageView)findViewById(R.id.ivSave);
    	ivSave.setOnClickListener(clickEvent);
    	isImportent = (TextView)findViewById(R.id.isImportent);
    	isImportent.setOnClickListener(clickEvent);
    	perfectInfo = (TextView)findViewById(R.id.perfectInfo);
    	perfectInfo.setOnClickListener(clickEvent);
    	taxNum = (TextView)findViewById(R.id.taxNum);
    	
    	contectData = new ArrayList<>();
    	contectAdapter = new CRMCMDetailContectListAdapter(this, contectData, R.layout.activity_contectlist_item, 
                new String[] {"fullname","phoneoffice","mobilephone"}, new int[] { R.id.wareName,R.id.wareSpec,R.id.phoneText },finalBitmap);
    	contectListView.setAdapter(contectAdapter);
    	// Tapping a row sends nothing by itself. It attaches click listeners to that row's
    	// headerSave and modelName views, so those two respond only after their row has been
    	// tapped once. Both listeners build and send the same request.
    	contectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				view.findViewById(R.id.headerSave).setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					Map<String, String>map = new HashMap<String, String>();
    					// The row's map is read from contectData at click time, so after a reload
    					// the position refers to whatever contact now sits there.
    					map = contectData.get(position);
    					String isHeader = new String();
    					isHeader = map.get("isHeader");
    					Map<String, String> parms = new HashMap<String, String>();
    			        parms.put("id",map.get("id"));
    			        // Toggle: "0" becomes "1" with isH = 0, and any other value becomes "0"
    			        // with isH = 1. For example, a contact with isHeader "0" sends {id,
    			        // isHeader=1}, and the reply toast reports the flag as set.
    			        if(isHeader.equals("0")){
    			        	parms.put("isHeader","1");
    			        	isH = 0;
    			        }
    			        else{
    			        	parms.put("isHeader","0");
    			        	isH = 1;
    			        }
    					Log.w("PushDemoActivity", "验证OSPCRM平台用户list:"+ parms);
    			        // The dialog is hidden by the setHeader branch of onResponse, or by
    			        // onError.
    			        showCustomProgrssDialog();
    			        postCrmJson(R.string.crm_setHeader,getString(R.string.crm_setHeader),parms);
    				}
    			});
				view.findViewById(R.id.modelName).setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					Map<String, String>map = new HashMap<String, String>();
    					map = contectData.get(position);
    					String isHeader = new String();
    					isHeader = map.get("isHeader");
    					Map<String, String> parms = new HashMap<String, String>();
    			        parms.put("id",map.get("id"));
    			        if(isHeader.equals("0")){
    			        	parms.put("isHeader","1");
    			        	isH = 0;
    			        }
    			        else{
    			        	parms.put("isHeader","0");
    			        	isH = 1;
    			        }
    					Log.w("PushDemoActivity", "验证OSPCRM平台用户list:"+ parms);
    			        showCustomProgrssDialog();
    			        postCrmJson(R.string.crm_setHeader,getString(R.string.crm_setHeader),parms);
    				}
    			});
			}
    		
    	});
    	
    	orgData = new ArrayList<>();
    	orgAdapter = new CRMOrgAdapter(this, orgData, R.layout.activity_org_item, 
                new String[] {"name"}, new int[] { R.id.wareName },finalBitmap);
    	orgListView.setAdapter(orgAdapter);
    	
    	
    	visitData = new ArrayList<>();
    	visitAdapter = new CRMCustomerDetailAdapter(this, visitData, R.layout.activity_visitrecord_item, 
                new String[] {"personName","fullname","num","duration","visitDate","subject","result"}, new int[] { R.id.personName,R.id.fullName,R.id.wareName,R.id.modelName,R.id.wareSpec,R.id.phoneText,R.id.durationName},finalBitmap);
    	visitListView.setAdapter(visitAdapter);
    	// The feed entry is only visible for the customer type compared here. For every other type
    	// it is removed from the layout.
    	if(!customerType.equals("养殖场")){
    		feedText.setVisibility(View.GONE);
    	}
    }
    // Sets the list height to the sum of its item heights and dividers (0: contacts, 1: orgs, 2: visits)
    public void setListViewHeight(ListView listView,int type) {
        int totalHeight = 0;
        ViewGroup.LayoutParams params = listView.getLayoutParams();    
        if(type == 0){
        	// Returns early, leaving the height unchanged, if the matching adapter has not been
        	// created yet.
        	if (contectAdapter == null) {
            	return;    
            	}
        	// Each row is measured with an unspecified spec (measure(0, 0)), so it reports its
        	// natural height. Example: three rows of 120 px and a 2 px divider give 360 + 2 * 2 =
        	// 364. An empty list gets 0, because Math.max stops the divider count going negative.
        	int len = contectAdapter.getCount();    
            for (int i = 0; i < len; i++) {    
                View listItem = contectAdapter.getView(i, null, listView);    
                listItem.measure(0, 0);                   
                totalHeight += listItem.getMeasuredHeight();    
               }    
            params.height = totalHeight + listView.getDividerHeight() * Math.max(0, contectAdapter.getCount() - 1);
        }
        else if(type == 1){
        	if (orgAdapter == null) {
            	return;    
            	}
        	int len = orgAdapter.getCount();    
            for (int i = 0; i < len; i++) {    
                View listItem = orgAdapter.getView(i, null, listView);    
                listItem.measure(0, 0);                   
                totalHeight += listItem.getMeasuredHeight();    
               }    
            params.height = totalHeight + listView.getDividerHeight() * Math.max(0, orgAdapter.getCount() - 1);
        }
        else if(type == 2){
        	if (visitAdapter == null) {
            	return;    
            	}
        	int len = visitAdapter.getCount();    
            for (int i = 0; i < len; i++) {    
                View listItem = visitAdapter.getView(i, null, listView);    
                listItem.measure(0, 0);                   
                totalHeight += listItem.getMeasuredHeight();    
               }    
            params.height = totalHeight + listView.getDividerHeight() * Math.max(0, visitAdapter.getCount() - 1);
        }
          
        // Setting the params again requests a layout with the new height. A type other than 0–2
        // reapplies the params unchanged.
        listView.setLayoutParams(params);    
    }

    public void initData(){
    	Map<String, String> map = new HashMap<>();
        // The person id comes from shared preferences, with "" as the default when absent. Both
        // requests below are sent with the same map.
        String personid = SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
        map.put("personid", personid);
        map.put("customerId", customerId);
        Log.w("PushDemoActivity", "验证OSPCRM平台用户list:"+ map);
        // One dialog covers both requests. If the dialog is already open, the existing instance is
        // shown again because the field is still set.
        showCustomProgrssDialog();
        postCrmJson(R.string.crm_customerDetail,getString(R.string.crm_customerDetail),map);
        postCrmJson(R.string.crm_visitDetail,getString(R.string.crm_visitDetail),map);
        

    }
    public void initEvent(){
    	
    }
    /**
     * flag is the resource id that onResponse uses to route the reply, and url is that resource's
     * string. With no network, the dialog is hidden and a toast is shown. An exception from the
     * request call is only printed.
     */
    private void postCrmJson(int flag,String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
        	try {
        		ParamReqLogic.Instance(getApplicationContext()).postCRMJson(flag,url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            hideCustomProgressDialog();
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }
    /**
     * Creates the dialog lazily. Hiding drops the reference, so each show after a hide builds a
     * new dialog. It is not cancelable, so the back key cannot dismiss it while a request is
     * pending.
     */
    final void showCustomProgrssDialog(){
        if(m_customProgrssDialog == null){
            m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
        }
        if(m_customProgrssDialog != null){
        	m_customProgrssDialog.show();
        	m_customProgrssDialog.setCancelable(false);
        }
    }
    /**
     * Repeated calls do nothing once the reference is null. This matters because the detail reply
     * calls this twice.
     */
    final void hideCustomProgressDialog(){
        if(m_customProgrssDialog != null){
            m_customProgrssDialog.dismiss();
            m_customProgrssDialog = null;
        }
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloads the detail and the visits whenever the screen returns to the foreground, for
    	// example after the feed or perfect-info screens opened from clickEvent close, so changes
    	// made there show up.
    	initData();
    }
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.feedText:
                	Intent intent = new Intent(CRMCustomerDetailActivity.this,CRMFeedActivity.class);
    				intent.putExtra("customerId", customerId);
    				startActivity(intent);
                    break;
                case R.id.iv_back:
                	finish();
                    break;
                // ivSave and isImportent send the same request: the opposite of isImpor, so
                // importance 1 sends "0" and importance 0 sends "1". The reply handler calls
                // initData, and the reloaded detail updates isImpor.
                case R.id.ivSave:
                	Map<String, String> map = new HashMap<>();
                	map.put("customerid", customerId);
                	String isImportent = new String();
                	isImportent = (isImpor==1)?"0":"1";
                	map.put("isImportant",isImportent);
                    Log.w("PushDemoActivity", "验证OSPCRM平台用户list:"+ map);
                    showCustomProgrssDialog();
                    postCrmJson(R.string.crm_setImportant,getString(R.string.crm_setImportant),map);
                    break;
                case R.id.isImportent:
                	Map<String, String> map1 = new HashMap<>();
                	map1.put("customerid", customerId);
                	String isImportent1 = new String();
                	isImportent1 = (isImpor==1)?"0":"1";
                	map1.put("isImportant",isImportent1);
                    Log.w("PushDemoActivity", "验证OSPCRM平台用户list:"+ map1);
                    showCustomProgrssDialog();
                    postCrmJson(R.string.crm_setImportant,getString(R.string.crm_setImportant),map1);
                    break;
                case R.id.perfectInfo:
                	Intent intent1 = new Intent(CRMCustomerDetailActivity.this,CRMPerfectCustomerInforActivity.class);
                	intent1.putExtra("customerId",customerId);
                	// customerKind is forwarded unchanged from the INTENT_ID list.
                	intent1.putExtra("customerKind",customerKind);
                	// taxregisterNo is the customer's number, "" when there is none.
                	intent1.putExtra("taxregisterNo",taxregisterNo);
    				startActivity(intent1);
                    break;

                default:
                    break;
            }
        }
    };
  //回调接口中实现解析数据
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            if (isShow) {
            }
        }

        @Override
        public void onAfter(int id) {
            if (isShow) {
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("PushDemoActivity", "{onError}e=" + e.toString()) ;
            hideCustomProgressDialog();
        }

        @SuppressWarnings("static-access")
		@Override
        public void onResponse(String response, int flag) {
            // Cases match the flag values passed to postCrmJson. Any other flag is ignored.
            switch (flag) {
            case R.string.crm_customerDetail:
            	hideCustomProgressDialog();
            	try {
            	// An empty reply leaves the previous lists and labels untouched and only shows a
            	// toast.
            	if (response == null || "".equals(response)){
            		ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                }else{
                	// Both lists are cleared before parsing, so a reload replaces the rows instead
                	// of appending to them.
                	contectData.clear();
                	orgData.clear();
            		JSONObject allData = new JSONObject(response);
            		Log.w("PushDemoActivity", "验证OSPCRM平台用户crm_customerDetail:" + allData);
            		customerText.setText("客户名称:"+allData.optString("name"));
            		addressText.setText(allData.optString("address"));
            		taxregisterNo = allData.optString("taxregisterNo");
            		// A JSON null comes back as the text "null", so that is checked along with the
            		// empty string. Only the label shows the placeholder; perfectInfo passes on "".
            		if(taxregisterNo == null || "".equals(taxregisterNo) || taxregisterNo.equals("null")){
	  	            	taxregisterNo = "";
	  	            }
            		taxNum.setText("税务登记号："+("".equals(taxregisterNo) ? "暂无" : taxregisterNo));
            		// getString throws if isImportant is missing, which goes to the JSONException
            		// branch. Any value other than "0" counts as important.
            		String isIm = allData.getString("isImportant");
            		if("0".equals(isIm)){
            			isImpor = 0;
            			ivSave.setImageResource(R.drawable.importnor);
                		isImportent.setTextColor(getResources().getColor(R.color.black));
            		}
            		else{
            			isImpor = 1;
            			ivSave.setImageResource(R.drawable.importselect);
                		isImportent.setTextColor(getResources().getColor(R.color.loginRed));
            		}
                	JSONArray array = new JSONArray();
                	array = allData.getJSONArray("crmCustomercontacters");
                	// Each contact's three text fields fall back to the placeholder when empty or
                	// JSON null. isHeader and id are stored raw, because the header toggle in
                	// initView reads them.
                	for (int i = 0; i < array.length(); i++) {
	  	            	Map<String, String>map = new HashMap<String, String>();
	  	                JSONObject json = array.getJSONObject(i);
	  	                String fullname = json.getString("fullname");
	  	                if(fullname == null || "".equals(fullname) || fullname.equals("null")){
	  	                	fullname = "暂无";
	  	                }
	  	                String phoneoffice = json.getString("phoneoffice");
	  	                if(phoneoffice == null || "".equals(phoneoffice) || phoneoffice.equals("null")){
	  	                	phoneoffice = "暂无";
	  	                }
	  	                String mobilephone = json.getString("mobilephone");
	  	                if(mobilephone == null || "".equals(mobilephone) || mobilephone.equals("null")){
	  	                	mobilephone = "暂无";
	  	                }
	  	                map.put("fullname","联系人:"+fullname);
	  	                map.put("phoneoffice","办公电话:"+phoneoffice);
	  	                map.put("mobilephone"," 手机号: "+mobilephone);	  	                
	  	                map.put("isHeader", json.getString("isHeader"));
	  	                map.put("id", json.getString("id"));
	  	                contectData.add(map);
	  	            }
                	setListViewHeight(contectListView, 0);
	  	            contectAdapter.notifyDataSetChanged();
            		JSONArray orgarray = new JSONArray();
                	orgarray = allData.getJSONArray("crmSaleorgs");
                	for (int i = 0; i < orgarray.length(); i++) {
	  	            	Map<String, String>map = new HashMap<String, String>();
	  	                JSONObject json = orgarray.getJSONObject(i);
	  	                // getString throws on a missing name, so an organisation without one stops
	  	                // the loop and the JSONException branch runs.
	  	                map.put("name","销售组织:"+json.getString("name"));	  	                	  	                
	  	                orgData.add(map);
	  	            }
                	Log.w("PushDemoActivity", "验证OSPCRM平台用户Detail00000000000000000000:"+ orgData);
                	setListViewHeight(orgListView, 1);
                	orgAdapter.notifyDataSetChanged();
            		// The dialog opened by initData is closed when this response arrives. The visit
            		// response does not close it.
            		hideCustomProgressDialog();
            		}
	            }
            	catch (JSONException js) {
	            	// A missing key stops parsing partway, and rows added before it stay. For
	            	// example, if the third contact lacks mobilephone, the first two contacts are
	            	// shown and no organisations, because orgData was cleared and not yet
	            	// refilled.
	            	contectAdapter.notifyDataSetChanged();
	            	orgAdapter.notifyDataSetChanged();
	            	ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
	            }

	            catch (Exception e) {
	            	// Other exceptions only show the toast and do not refresh the adapters.
	            	ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
	            }
                break;
            case R.string.crm_setHeader:
            	try {
                    // An empty body counts as success: the toast follows isH and initData reloads
                    // so the new flag appears. A non-empty body is parsed and then reported with a
                    // toast. If it is not JSON, the JSON-error toast shows instead.
                    if (response == null || "".equals(response)) {
                    	hideCustomProgressDialog();
                    	if(isH == 0){
                    		ToastUtil.showShortToast("设置重点联系人成功！！");
                    	}
                    	else{
                    		ToastUtil.showShortToast("取消重点联系人成功！！");
                    	}
                    	initData();
                    	
                    } else {
                    	hideCustomProgressDialog();
                    	JSONObject allData = new JSONObject(response);
                    	ToastUtil.showShortToast("请检查网络！");
                    }
                } catch (JSONException js) {
                	ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                } catch (Exception e) {
                	ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                }

                break;
            case R.string.crm_setImportant:
            	try {
                    if (response == null || "".equals(response)) {
                    	hideCustomProgressDialog();
                    	// isImpor still holds the value from before the request, so 0 means the
                    	// customer was just marked important. initData then reloads and updates
                    	// isImpor.
                    	if(isImpor == 0){
                    		ToastUtil.showShortToast("设置重点客户成功！！");
                    	}
                    	else{
                    		ToastUtil.showShortToast("取消重点客户成功！！");
                    	}
                    	initData();
                    	
                    } else {
                    	hideCustomProgressDialog();
                    	JSONObject allData = new JSONObject(response);
                    	ToastUtil.showShortToast("请检查网络！");
                    }
                } catch (JSONException js) {
                	ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                } catch (Exception e) {
                	ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                }

                break;
            case R.string.crm_visitDetail:
            	try {
                	// An empty reply keeps the previous visit list.
                	if (response == null || "".equals(response)){
                		ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                    }else{
                    	// Cleared before parsing, so each reload replaces the visit rows.
                    	visitData.clear();
                		JSONObject allData = new JSONObject(response);
                		Log.w("PushDemoActivity", "验证OSPCRM平台用户visitPlanDetail:" + allData);
                    	JSONArray array = new JSONArray();
                    	array = allData.getJSONArray("visitDetail");
                    	for (int i = 0; i < array.length(); i++) {
    	  	            	Map<String, String>map = new HashMap<String, String>();
    	  	                JSONObject json = array.getJSONObject(i);
    	  	                // personName is used as sent, without the placeholder fallback the
    	  	                // other fields get.
    	  	                map.put("personName","业务员:"+json.getString("personName"));	 
    	  	                JSONObject contactor = new JSONObject();
    	  	                // contactor must be a JSON object. If it is missing or not an object,
    	  	                // getJSONObject throws and the loop stops with only the earlier visits
    	  	                // added.
    	  	                contactor = json.getJSONObject("contactor");
    	  	                String fullname = contactor.getString("fullname");
    	  	                if(fullname == null || "".equals(fullname) || fullname.equals("null")){
    	  	                	fullname = "暂无";
    	  	                }
    	  	                String num = json.getString("num");
    	  	                if(num == null || "".equals(num) || num.equals("null")){
    	  	                	num = "暂无";
    	  	                }
    	  	                String duration = json.getString("duration");
    	  	                if(duration == null || "".equals(duration) || duration.equals("null")){
    	  	                	duration = "暂无";
    	  	                }
    	  	                map.put("fullname","联系人:"+fullname);
    	  	                map.put("num","拜访编号:"+num);
    	  	                map.put("duration","拜访时长:"+duration);
    	  	                String visitDate = json.getString("visitDate");
    	  	                if(visitDate == null || "".equals(visitDate) || visitDate.equals("null")){
    	  	                	visitDate = "暂无";
    	  	                }
    	  	                map.put("visitDate","拜访日期:"+visitDate);
    	  	                String subject = json.getString("subject");
    	  	                if(subject == null || "".equals(subject) || subject.equals("null")){
    	  	                	subject = "暂无";
    	  	                }
    	  	                map.put("subject","拜访主题:"+subject);
    	  	                String result = json.getString("result");
    	  	                if(result == null || "".equals(result) || result.equals("null")){
    	  	                	result = "暂无";
    	  	                }
    	  	                map.put("result","拜访结果:"+result);
    	  	                visitData.add(map);
    	  	            }
                    	Log.w("PushDemoActivity", "验证OSPCRM平台用户Detail00000000000000000000:"+ visitData);
                    	// Resized right after all visits are added, before the adapter is
                    	// notified.
                    	setListViewHeight(visitListView, 2);
                    	visitAdapter.notifyDataSetChanged();
                		}
    	            }
                	catch (JSONException js) {
    	            	// Shows whatever visits were parsed before the failure.
    	            	visitAdapter.notifyDataSetChanged();
    	            	ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
    	            }

    	            catch (Exception e) {
    	            	ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
    	            }
                    break;
            default:
                break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e("PushDemoActivity", "inProgress:" + progress);
        }
    }
}
