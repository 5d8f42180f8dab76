/*
 * Shows a customer's saved info as an expandable list, one group per category with key:value rows
 * under it. onCreate reads customerId, initView binds a SimpleExpandableListAdapter to the groups
 * and childs lists, and initData requests the values for the stored personid and this customer.
 * GetJsonStringCallback appends a group map and its child list for each content item, which the
 * adapter pairs by index. The manage text opens CRMEditFeedActivity for the same customer.
 */
package com.hf.business.activitys.crm;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//ExpandableList继承ExpandableListActivity
public class CRMFeedActivity extends ExpandableListActivity{

	private ImageView iv_back; 							//返回
	
	private TextView tvDemoTabRight;					//管理
	
	private SimpleExpandableListAdapter mAdapter;		//CRM适配器
	
	/**
	 * Read from the intent; sent as customerid and forwarded to the edit screen.
	 */
	private String customerId;
	
	private boolean isShow = false;
	
	
	// 用于添加一级列表项(多个Map代表一级项)
	private List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
	// 用于添加二级列表项(需要注意的是：二级列表项不会添加进一级列表下，而是由一级列表分组)
	private List<List<Map<String, Object>>> childs = new ArrayList<List<Map<String, Object>>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crmfeed);
		customerId = getIntent().getStringExtra("customerId");
		initView();
		initData();
		initEvent();
	}
	
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				
				finish();
				
				break;
			// Opens the edit flow for the same customer.
			case R.id.tvDemoTabRight:
				
				Intent intent = new Intent(CRMFeedActivity.this,CRMEditFeedActivity.class);
				intent.putExtra("customerId", customerId);
				startActivity(intent);
				
				break;
			
			default:
				break;
			
			}
		}
	};
	
	
	public void initView(){
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent); 
		
		tvDemoTabRight = (TextView) findViewById(R.id.tvDemoTabRight);
		tvDemoTabRight.setOnClickListener(clickEvent); 
		
		// ----------- 初始化数据
		groups = new ArrayList<Map<String, String>>();
		// Both lists are replaced before the adapter is built, so the adapter and these fields
		// share the same lists; replacing them after this point would hide later additions from
		// the adapter.
		childs = new ArrayList<List<Map<String, Object>>>();

		// 初始化适配器
		mAdapter = new SimpleExpandableListAdapter(this, groups,
				// 一级每一项的布局id
				R.layout.activity_crmfeed_group, 
				// 一级每一项显示的key数组(groups每一项的key)
				new String[] { "group" }, 
				// 一级每一项显示的控件id数组
				new int[] { R.id.group }, 
				// 二级列表数据
				childs, 
				// 二级每一项的布局id
				R.layout.activity_crmfeed_child,
				// 二级每一项显示的key数组(childs每一项的key)
				new String[] { "child" }, 
				// 二级每一项显示的控件id数组
				new int[] { R.id.child });

		// Group g shows its "group" text, and the maps in childs at index g appear under it using
		// their "child" text.
		setListAdapter(mAdapter);
		
	}
	
	public void initData(){
		
		Map<String, String> params = new HashMap<String,String>();
		
		// Read from shared preferences, defaulting to "" when absent.
		String personid = SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
		
		params.put("personid", personid);
		
		params.put("customerid", customerId);

		Log.w("PushDemoActivity", "验证OSPCRM平台用户crm_kindValue:" + params);
		
		// R.string.crm_kindValue is both the URL and the id that onResponse matches to parse the
		// reply.
		getCrmJson(R.string.crm_kindValue, getString(R.string.crm_kindValue), params);
		
	}
	
	
	/**
	 * 获取用户信息
	 * @param id
	 * @param url
	 * @param params
	 */
	private void getCrmJson(int id,String url, Map<String,String> params) {
		// Without a network only a toast is shown and the list stays empty.
		if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
			try {
				ParamReqLogic.Instance(getApplicationContext()).getCRMJson(id, url, params,
						new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}
	
	public void initEvent(){
		
	}
	
	/**
	 * json数据解析
	 * @ClassName: GetJsonStringCallback
	 */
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
			Log.w("PushDemoActivity", "{onError}e="+ e.toString());
		}

		@Override
		public void onResponse(String response, int id) {
			switch (id) {
			// Only crm_kindValue replies are parsed; other ids are ignored.
			case R.string.crm_kindValue:
				try {
					if (response != null && !"".equals(response)) {
						
						JSONObject allData = new JSONObject(response);
						
						JSONArray content = new JSONArray();
						
						//从中取出数据
						
						content = allData.getJSONArray("content");
						
						// Expected shape is {"content":[{"name":…,"fees":[{"key":…,"value":…}]}]};
						// each content item becomes one group.
						for (int i = 0; i < content.length(); i++) {
							JSONObject classJson = new JSONObject();
							
							classJson = content.getJSONObject(i);
							
							Map<String, String> group = new HashMap<String, String>();
							
							group.put("group", classJson.getString("name"));
							
							groups.add(group);
							
							JSONArray arr = new JSONArray();
							
							arr = classJson.getJSONArray("fees");

							List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
							
							for(int j = 0; j < arr.length(); j++){
								JSONObject json = new JSONObject();
								
								json = arr.getJSONObject(j);
								
								Map<String, Object> childs = new HashMap<String, Object>();

								// Each fee becomes one row, e.g. key "a" with value "1" shows
								// "a:1".
								childs.put("child", json.getString("key")+":"+json.getString("value"));
								
								child.add(childs);
							}
							
							// Here childs is the field again, because the map of the same name
							// belongs to the inner loop's scope; child list i lines up with group
							// i.
							childs.add(child);
							
							// Refreshing after each group shows the groups completed so far.
							mAdapter.notifyDataSetChanged();
						}
						
						
					} else {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
					}
				} catch (JSONException e) {
					// A JSON error stops parsing; groups completed before it remain shown with the
					// error toast.
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				} catch (Exception e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				} finally{
					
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
