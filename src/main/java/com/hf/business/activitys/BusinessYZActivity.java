/*
 * Shows a list of content entries fetched from the server and opens a web page for the tapped
 * entry. onCreate first posts the list request in initData. initView then builds the ListView, its
 * adapter over the shared visitData list, and the click handlers. When the reply arrives,
 * GetJsonStringCallback parses data.list into one map per entry, appends the maps to visitData and
 * refreshes the adapter. Tapping a row passes that row's detail value to
 * HFBusinessWebViewActivity.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.hf.business.R;
import com.hf.business.adapter.BusinessYZAdapter;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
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

public class BusinessYZActivity extends Activity {

	
	/**
	 * onAfter hides the progress dialog only while this flag is true.
	 */
	private boolean isShow = false;
	
	
	/**
	 * Image loader created in initView and handed to the adapter.
	 */
	private FinalBitmap finalBitmap;
	private ListView listView;
	
	
	private ImageView iv_back;
	private String cid;
	/**
	 * 请求回来的数据visitData ,适配器adapter
	 *  */
	protected ArrayList<Map<String, String>> visitData;
	private BusinessYZAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_yz);
		
		cid = getIntent().getStringExtra("cid");
		
		// The request goes out before initView creates visitData and the adapter, which the
		// response handler writes to.
		initData();
		initEvent();
		initView();
	}

	public void initData() {
		
		Map<String, String> params = new HashMap<String, String >();
		
		// The saved HeaderKey, or an empty string when none is stored, is sent with the list
		// request.
		String HeaderKey = SprefsUtil.getData(BusinessYZActivity.this, "HeaderKey", "").toString();
		params.put("HeaderKey", HeaderKey);	
		
		// Page and search are sent as bracketed key=value strings: ten entries per page, filtered
		// by a fixed cid of 70.
		String strtemp = "[pagesize=10]";
		String search = "[cid=70]";
		
		params.put("search", search);
		
		params.put("page", strtemp);
		Log.w("PushDemoActivity","验证OSPCRM平台用户list:"+params);
		// The resource id serves both as the URL and as the request id that onResponse matches.
		postJson(R.string.osp_contentFind,getString(R.string.osp_contentFind),params);
	}
	
	public void initEvent() {
	}
	public void initView() {
		
		listView = (ListView) findViewById(R.id.listView);
		
		finalBitmap = new FinalBitmap(this).init();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
		
		// Shared with the adapter, so rows that onResponse appends appear after
		// notifyDataSetChanged.
		visitData = new ArrayList<Map<String,String>>();
		
		// The adapter binds each row map's "title" to wareName and its "release_time" to wareSpec.
		adapter = new BusinessYZAdapter(BusinessYZActivity.this, visitData,
				R.layout.activity_yz_item, new String[] { "title", "release_time" }, new int[] { R.id.wareName,
						R.id.wareSpec }, finalBitmap);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Map<String, String> item = new HashMap<String, String>();

				item = visitData.get(position);
				
				Log.w("PushDemoActivity","请求数据打印"+item);
				
				// The URL is the "detail" value stored for this row when the response was parsed.
				String urlStr = item.get("detail");
				
				
				Intent intent = new Intent(BusinessYZActivity.this,HFBusinessWebViewActivity.class);
				intent.putExtra("urlStr", urlStr);
				
				startActivity(intent);
				
			}
		});
		
		
	}
	
	/**
	 * 网络请求
	 * */
	private void postJson(int id, String url, Map<String, String> params) {
		// Uses the application context and postWXJson. With no network it shows a toast only and
		// sends no request.
		if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
			try {
				ParamReqLogic.Instance(getApplicationContext())
				.postWXJson(id, url, params, new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
					.getString(R.string.network_enable));
		}
	}
	
	/**
	 * 
	 * Callback is used to process data returned from the server, including
	 * response OnBefore in the network operation to invoke the interface,
	 * OnAfter in the network operations after the end of the interface call,
	 * OnError occurs when the access error,
	 * OnResponse determines the type of a response data, process the corresponding data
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
			Log.w("PushDemoActivity","{onError}" + "e=" + e.toString());
		}

		@Override
		public void onResponse(String response, int id) {
			switch (id) {
			case R.string.osp_contentFind:
				try {
					 // Expects data.list; getJSONObject, getJSONArray and getString throw
					 // JSONException when a key is missing, which stops parsing at that point.
					 if (response != null && !"".equals(response)) {
						JSONObject allData = new JSONObject(response);
						
						Log.w("PushDemoActivity","验证OSPCRM平台用户Detail:"+allData);
						
						JSONObject obj = new JSONObject();
						obj = allData.getJSONObject("data");
						JSONArray array = new JSONArray();
						array = obj.getJSONArray("list");
						
							// Each entry becomes a map with title, release_time and detail, plus
							// resQiniuPath from the first grouppic element when that array is
							// non-empty. Rows are appended and never cleared, so a repeated reply
							// adds them again.
							for (int i = 0; i < array.length(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								JSONObject data = array.getJSONObject(i);
								
								map.put("title", data.getString("title"));
								map.put("release_time", data.getString("release_time"));
								map.put("detail", data.getString("detail"));

								JSONArray obj0 = new JSONArray();

								obj0 = data.getJSONArray("grouppic");

								if (obj0.length() != 0) {
									map.put("resQiniuPath", obj0.getString(0));
								}

								// 添加到列表数据
								visitData.add(map);
							}
							adapter.notifyDataSetChanged();
						
					} else {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
								.getString(R.string.login_null_exception));
					}
				} catch (JSONException e) {
					// Rows added before the failure stay in the list. For a list of three where
					// the second entry lacks "detail", the first row is already in visitData, so
					// this refresh shows one row before the error toast.
					adapter.notifyDataSetChanged();
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
							.getString(R.string.login_json_exception));
				} catch (Exception e) {									
					// Other failures show the same toast without refreshing the list.
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
							.getString(R.string.login_json_exception));
				}
				break;
			}
		}		
	
		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e("PushDemoActivity", "inProgress:" + progress);
		}	
	}

	private View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back arrow uses this listener, and it closes the screen.
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			}
		}
	};

}
