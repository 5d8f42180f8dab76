/*
 * Shows a list of items fetched from a remote JSON endpoint and opens a tapped item's link in a
 * web view. onCreate builds the views and an adapter over a shared list of string maps. initData
 * then sends one request whose reply arrives in GetJsonStringCallback. That callback parses the
 * reply's data.list array, appends one map per entry with title, detail and release_time keys, and
 * notifies the adapter. The item click handler later reads the detail value of the tapped row.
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
import com.hf.business.adapter.HFHQListAdapter;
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

public class HFHQListActivity extends Activity {

	private ImageView iv_back;
	private FinalBitmap finalBitmap;
	private String customerId;
    /**
     * Rows backing the list; the adapter is built on this same instance, so rows appended by the
     * response callback appear after notifyDataSetChanged without rebuilding the adapter.
     */
    private ArrayList<Map<String, String>> contectData;
    
    private ListView leftList;
	
    private HFHQListAdapter mAdapter;
    
    /**
     * Gates hiding the progress dialog in onAfter; it starts false, so the dialog is hidden only
     * once this is set to true.
     */
    private boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hfhqlist);
		// initView must run before initData, because the request started there is answered by a
		// callback that writes to contectData and mAdapter, which initView creates.
		initView();
		initData();
		initEvent();
	}	
	
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
		
		leftList = (ListView) findViewById(R.id.leftList);
		
		contectData = new ArrayList<Map<String, String>>();
	    // The key and view id arrays are paired by position: "title" fills titleText and
	    // "release_time" fills dateText.
	    mAdapter = new HFHQListAdapter(this, contectData, R.layout.activity_hqlist_item,
										new String[] { "title", "release_time"}, 
										new int[] { R.id.titleText,R.id.dateText}, finalBitmap);
		leftList.setAdapter(mAdapter);
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map = new HashMap<String, String>();
				map = contectData.get(position);
				Log.w("PushDemoActivity", "请求数据打印" + map);
				// The row's detail value is passed on unchanged as the "urlStr" extra for the web
				// view activity.
				String urlStr = map.get("detail");
				Intent intent = new Intent(HFHQListActivity.this,HFBusinessWebViewActivity.class);
				intent.putExtra("urlStr", urlStr);
				startActivity(intent);
			}
		});
	}

	public void initData() {
		String HeaderKey = SprefsUtil.getData(this, "HeaderKey", "").toString();
		Map<String, String> hqParam = new HashMap<String, String>();
		hqParam.put("HeaderKey", HeaderKey);
		// Builds the literal "[count=100 ,page=1,pagesize=100]", so the page parameter names page
		// 1 with a count and page size of 100.
		String strtemp = "[count=100" + " ," + "page=1" +
	    		 "," + "pagesize=100]";
		hqParam.put("page", strtemp);
		// The string resource id doubles as the request id, which onResponse switches on to
		// recognise this reply.
		getWXJson(R.string.osp_hq_getDatas,getString(R.string.osp_hq_getDatas),hqParam);
	}

	public void initEvent() {

	}

	// 返回按钮点击处理
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取WXJson接口
	 * @param urlId
	 * @param urlJson
	 * @param bparams
	 */
	private void getWXJson(int urlId,String urlJson, Map<String, String> bparams) {
		// With no network the request is skipped and only a toast is shown, so the list stays
		// empty.
		if (HttpUtil.isNetworkAvailable(this.getApplicationContext())) {
			try {
				ParamReqLogic.Instance(getApplicationContext()).getWXJson(
						urlId, urlJson, bparams,
						new GetJsonStringCallback());
			} catch (Exception error) {
				// Exceptions thrown while starting the request are only printed; the user sees no
				// message and the list stays empty.
				error.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext()
					.getResources().getString(R.string.network_enable));
		}
	}
	
	// 接口回调处理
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
			Log.w("PushDemoActivity", "{onError}e=" + e.toString());
		}
		
		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e("PushDemoActivity", "inProgress:" + progress);
		}

		@Override
		public void onResponse(String response, int id) {
			// Replies whose id is not osp_hq_getDatas fall through the switch and are ignored.
			switch (id) {
			case R.string.osp_hq_getDatas:
				try {
					if (response == null || (("").equals(response))) {
						ToastUtil.showShortToast(OSPApplication.getAppContext()
								.getResources().getString(R.string.login_null_exception));
						return;
					}

					JSONObject json = new JSONObject(response);
					// If the reply has no data object, optJSONObject returns null and the next
					// line throws a NullPointerException, which lands in the generic catch below;
					// that catch shows the toast without refreshing the list.
					JSONObject data = json.optJSONObject("data");
					JSONArray jsonArray = data.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject mJsonObject = new JSONObject();
						mJsonObject = (JSONObject) jsonArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						// If any item lacks a key, getString throws and the loop stops; rows
						// already added stay in the list and the adapter is notified in the catch.
						map.put("title", mJsonObject.getString("title"));// 名称
						map.put("detail", mJsonObject.getString("detail"));// url
						map.put("release_time", mJsonObject.getString("release_time"));
						contectData.add(map);
					}
					// Rows are appended, not replaced, so a second successful reply would list its
					// items after the first reply's items.
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Example: if the third entry lacks release_time, the first two rows are
					// displayed and the toast still appears.
					mAdapter.notifyDataSetChanged();
					ToastUtil.showShortToast(OSPApplication.getAppContext()
							.getResources().getString(R.string.login_json_exception));
				}catch (Exception e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext()
							.getResources().getString(R.string.login_json_exception));
				}
				break;
			}

		}
	}

}
