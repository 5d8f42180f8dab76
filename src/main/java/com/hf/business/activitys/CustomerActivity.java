/*
 * Shows a list of customers fetched from the server in one request. loadCustomer clears
 * customerData, requests page 0 and, when the reply arrives, fills customerData with one string
 * map per JSON object before refreshing the adapter. It runs on create and from the reload button,
 * and the refresh listener also triggers it. The list's empty view changes with the outcome:
 * emptyView after a reply and nonetworklayout after a failure, so an empty list shows either a
 * no-data view or a reload prompt.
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
import com.hf.business.adapter.CustomerAdapter;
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

public class CustomerActivity extends Activity {
	private ImageView backBtn;
	private LinearLayout nonetworklayout;
	private LinearLayout emptyView;
	private PullToRefreshListView customerList;
	/**
	 * Shared with CustomerAdapter; each load replaces its contents instead of appending, so
	 * repeated loads do not duplicate customers.
	 */
	private ArrayList<Map<String, String>> customerData = new ArrayList<Map<String, String>>();
	private CustomerAdapter adapter;
	private Bundle bundle;

	private String mPageName = "event_activity_station_customer";
	ActivityManager actManager = ActivityManager.getActivityManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		actManager.pushActivity(this);
		AppManager.getInstance().addActivity(this);
		bundle = this.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		init();
		loadCustomer();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, mPageName);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	private void init() {

		backBtn = (ImageView) findViewById(R.id.iv_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomerActivity.this.finish();
			}
		});

		nonetworklayout = (LinearLayout) findViewById(R.id.nonetworkView);
		emptyView = (LinearLayout) findViewById(R.id.emptyView);
		// Reload re-runs the whole request from page 0.
		TextView reloadbtn = (TextView) findViewById(R.id.reloadbtn);
		reloadbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadCustomer();
			}
		});

		customerList = (PullToRefreshListView) findViewById(R.id.customerList);
		adapter = new CustomerAdapter(this, customerData);
		customerList.setAdapter(adapter);
		// Set a listener to be invoked when the list should be refreshed.
		customerList.setMode(PullToRefreshBase.Mode.DISABLED);
		customerList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
	}

	/**
	 * doInBackground does no work; the task only hands loadCustomer to onPostExecute, which runs
	 * on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadCustomer();
		}
	}

	private void loadCustomer() {
		customerData.clear();

		RequestParams params = new RequestParams();
		params.put("start", this.getString(R.string.param_load_start));
		params.put("limit", this.getString(R.string.param_load_limit));
		// psize reuses the limit value, and pindex is fixed at 0, so only the first page is ever
		// requested.
		params.put("psize", this.getString(R.string.param_load_limit));
		params.put("pindex", "0");

		String url = this.getString(R.string.address_base)
				+ this.getString(R.string.address_customer_list);

		RestClient.asyGet(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					customerList.onRefreshComplete();
					// After any reply, an empty result shows emptyView and the no-network view is
					// hidden.
					customerList.setEmptyView(emptyView);
					nonetworklayout.setVisibility(View.GONE);

					boolean result = response.optBoolean("success");
					JSONArray array = new JSONArray();
					// A false success flag leaves the array empty, which clears the list on
					// screen.
					if (result) {
						array = response.getJSONArray("data");
					}
					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject customer = array.getJSONObject(i);
						Iterator<?> it = customer.keys();
						while (it.hasNext()) {
							String key = String.valueOf(it.next());
							String value = customer.optString(key);
							if (value.equals("null")) {
								value = "";
							}
							map.put(key, value);
						}
						customerData.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					adapter.notifyDataSetChanged();
					Toast toast = Toast.makeText(CustomerActivity.this,
							CustomerActivity.this
									.getString(R.string.text_error_exception),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 150);
					toast.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast toast = Toast.makeText(CustomerActivity.this,
						CustomerActivity.this
								.getString(R.string.text_error_exception),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
				// On failure the no-network view, with its reload button, becomes the empty view
				// and the no-data view is hidden.
				customerList.setEmptyView(nonetworklayout);
				emptyView.setVisibility(View.GONE);
				customerList.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast toast = Toast.makeText(CustomerActivity.this,
						CustomerActivity.this
								.getString(R.string.text_error_exception),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
				customerList.setEmptyView(nonetworklayout);
				emptyView.setVisibility(View.GONE);
				customerList.onRefreshComplete();
			}
		});
	}
}
