/*
 * Shows a list of receivable records fetched from the server, with views for an empty result and
 * for a failed request. onCreate registers the activity with both managers, makes sure an extras
 * bundle exists, and calls init, which wires the views and starts the first load. loadReceivable
 * clears the shared list, sends an async GET, and on success turns each JSON item into a string
 * map that ReceivableAdapter displays. The activity also reports page start, page end and an event
 * to MobclickAgent as it resumes and pauses.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.business.R;
import com.hf.business.adapter.ReceivableAdapter;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.zhongxin.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivableActivity extends Activity {

	private ImageView backBtn;
	private PullToRefreshListView receivableList;
	private ReceivableAdapter adapter;
	/**
	 * Backing list shared by reference with the adapter, so it is filled in place and the adapter
	 * is then notified rather than a new list being passed.
	 */
	private ArrayList<Map<String,String>> receivableData = new ArrayList<Map<String,String>>();
	private LinearLayout nonetworklayout,emptyView;
	/**
	 * Used as both the event id and the page name in the MobclickAgent calls.
	 */
	private String mPageName = "event_activity_station_receiveable";
	/**
	 * Intent extras, or an empty bundle; its "pindex" entry counts successful loads.
	 */
	private Bundle bundle;
	ActivityManager actManager = ActivityManager.getActivityManager();
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivable);
		actManager.pushActivity(this);
		AppManager.getInstance().addActivity(this);
		// The null check lets the success callback call putInt without a null pointer error when
		// no extras were sent.
		bundle = getIntent().getExtras();
		if(bundle==null){
			bundle = new Bundle();
		}
		init();
	}
	 
	 @Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			MobclickAgent.onPageEnd(mPageName);
		}

		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onEvent(this, mPageName);
			MobclickAgent.onPageStart(mPageName);
			MobclickAgent.onResume(this);
		}
	 
	private void init(){
		//返回按扭
		backBtn = (ImageView)findViewById(R.id.iv_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		//无网络提示页面
		nonetworklayout = (LinearLayout) findViewById(R.id.nonetworkView);
	
		//空数据提示页面
		emptyView = (LinearLayout) findViewById(R.id.emptyView);
		
		// Lets the user retry the same request after a failure.
		TextView reloadbtn = (TextView) findViewById(R.id.reloadbtn);
		reloadbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				loadReceivable();				
			}
			
		});
		receivableList = (PullToRefreshListView) findViewById(R.id.receivableList);
		adapter = new ReceivableAdapter(this, receivableData);
		receivableList.setAdapter(adapter);
		
		// With the mode DISABLED, the list accepts no pull gesture, so a reload comes from the
		// retry button or from running GetDataTask.
		receivableList.setMode(PullToRefreshBase.Mode.DISABLED);
		
		receivableList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();				
			}
			
		});
		// The first load runs once the views and adapter are ready, because the callbacks touch
		// all of them.
		loadReceivable();
	}
	
	private void loadReceivable(){		
		// Clearing first makes every load replace the list rather than append to it; the adapter
		// is only told about the change inside a callback.
		receivableData.clear();
		RequestParams params = new RequestParams();
		// start and limit come from string resources, and psize repeats limit; pindex is always
		// sent as "0", so each request asks for the same first page.
		params.put("start", getString(R.string.param_load_start));
		params.put("limit", getString(R.string.param_load_limit));
		params.put("psize", getString(R.string.param_load_limit));
		params.put("pindex","0");		
		String url = getString(R.string.address_base)+getString(R.string.address_receivable_list);
		// The request is asynchronous; exactly one of the three callbacks below runs for it.
		RestClient.asyGet(ReceivableActivity.this, url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// On success the empty view becomes the list's placeholder and the no-network
					// view is hidden, so a zero-item result shows "empty" and not "no network".
					receivableList.setEmptyView(emptyView);
					nonetworklayout.setVisibility(View.GONE);
					receivableList.onRefreshComplete();
					// optBoolean gives false when "success" is missing; then dataArray stays empty
					// and the list shows the empty view.
					boolean result = response.optBoolean("success");
					JSONArray dataArray = new JSONArray();
					if(result)
					{
						 dataArray = response.getJSONArray("data");
					}
					for (int j = 0; j < dataArray.length(); j++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject sourcedata = dataArray.getJSONObject(j);
						for (@SuppressWarnings("rawtypes")
						Iterator it = sourcedata.keys(); it.hasNext();) {
							String key = String.valueOf(it.next());
							// optString returns the text "null" for a JSON null, which is turned
							// into "" so the adapter never shows the word.
							String value = (String) sourcedata.optString(key);
							if (value.equals("null"))
								value = "";
							map.put(key, value);
						}
						receivableData.add(map);
					}
					// getInt gives 0 when the key is absent, so the first success stores 1 and the
					// second stores 2.
					bundle.putInt("pindex", (bundle.getInt("pindex")+1));
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Even on a parse error the adapter is notified, so it shows any maps added
					// before the bad item, or an empty list.
					adapter.notifyDataSetChanged();
					Toast toast = Toast.makeText(ReceivableActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 150);
					toast.show();
				}	
			}
			// Failure with a plain-text body: shows the error toast and swaps the placeholder to
			// the no-network view, hiding the empty view.
			@Override
			public void onFailure(int statusCode, Header[] headers ,
					String responseString , Throwable error) {
				Toast toast = Toast.makeText(ReceivableActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
				receivableList.setEmptyView(nonetworklayout);
				emptyView.setVisibility(View.GONE);
				receivableList.onRefreshComplete();
			}
			// Failure with a JSON body; it is handled the same way as the plain-text case.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast toast = Toast.makeText(ReceivableActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
				receivableList.setEmptyView(nonetworklayout);
				emptyView.setVisibility(View.GONE);
				receivableList.onRefreshComplete();
			}
		});
	}
	
	/**
	 * The background step does nothing, so onPostExecute simply calls loadReceivable on the UI
	 * thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
		
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadReceivable();
        }
	}
}
