/*
 * Shows one store order for rating and sends the ratings back. On create it fetches the store
 * order and stores it as row 0 of commentData. Only after that reply does it fetch the order's
 * detail items and append each one as a later row. The adapter displays these rows and is handed
 * editMap and ratingMap, which commitReport reads by row position. Pressing the comment button
 * sends row 0 as the store review and rows 1 onward as item reviews; a success flag returns
 * RESULT_OK and closes the page.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.adapter.CommentAdapter;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.zhongxin.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity {

	/**
	 * Intent extras, replaced by an empty Bundle when absent; its "sorderID" is appended to both
	 * load URLs.
	 */
	private Bundle bundle;
	private ImageView backBtn;
	private TextView commentBtn;

	private ListView commentList;
	/**
	 * Row 0 is the store order and rows 1 onward are detail items; each map holds every JSON field
	 * as a string, with JSON null stored as "".
	 */
	private ArrayList<Map<String, String>> commentData = new ArrayList<Map<String, String>>();
	private CommentAdapter adapter;
	/**
	 * Comment text keyed by row position, shared with the adapter; position 0 is the store
	 * comment.
	 */
	private SparseArray<String> editMap = new SparseArray<String>();
	/**
	 * Scores keyed by row position; a position never set reads back as 0.
	 */
	private SparseIntArray ratingMap = new SparseIntArray();

	/**
	 * Page name used for both the analytics page start/end and the event sent on resume.
	 */
	private String mPageName = "event_activity_comment";
	ActivityManager actManager = ActivityManager.getActivityManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		actManager.pushActivity(this);
		AppManager.getInstance().addActivity(this);
		// Without extras, getString("sorderID") on the empty Bundle returns null, and string
		// concatenation then ends the URL with the text "null" instead of throwing.
		bundle = this.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		init();
		// Runs after init because its callback calls adapter.notifyDataSetChanged.
		loadSorder();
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
				CommentActivity.this.finish();
			}
		});
		commentBtn = (TextView) findViewById(R.id.comment_btn);
		commentBtn.setOnClickListener(clickEvent);

		commentList = (ListView) findViewById(R.id.commentList);
		adapter = new CommentAdapter(this, commentData, editMap, ratingMap);
		commentList.setAdapter(adapter);
	}

	private void loadSorder() {
		String url = this.getString(R.string.address_base)
				+ this.getString(R.string.address_assess_listSorders)
				+ bundle.getString("sorderID");

		RestClient.asyGet(this, url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					boolean result = response.optBoolean("success");
					// If success is false, sorder stays empty, so an empty map still becomes row 0
					// and loadDetail still runs; row 0 stays reserved for the store.
					JSONObject sorder = new JSONObject();
					if (result) {
						sorder = response.getJSONObject("data").getJSONObject(
								"storeOrders");
					}

					Map<String, String> map = new HashMap<String, String>();
					Iterator<?> itItem = sorder.keys();
					while (itItem.hasNext()) {
						String key = String.valueOf(itItem.next());
						String value = sorder.optString(key);
						// optString gives "null" for a JSON null, and that is mapped to an empty
						// string for display.
						if (value.equals("null")) {
							value = "";
						}
						map.put(key, value);
					}
					commentData.add(map);

					adapter.notifyDataSetChanged();

					// Chained here so detail rows are appended only after row 0 exists, which
					// keeps them at positions 1 and up.
					loadDetail();
				} catch (Exception e) {
					Toast toast = Toast.makeText(CommentActivity.this,
							CommentActivity.this
									.getString(R.string.text_error_exception),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 150);
					toast.show();
				}
			}

			// Both failure overloads (JSON error body and plain text body) show the same message.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast toast = Toast
						.makeText(CommentActivity.this, CommentActivity.this
								.getString(R.string.text_error_nologin),
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast toast = Toast
						.makeText(CommentActivity.this, CommentActivity.this
								.getString(R.string.text_error_nologin),
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
			}
		});
	}

	/**
	 * Appends one row per element of data.orderDetails, in array order, after the store row.
	 */
	private void loadDetail() {
		String url = this.getString(R.string.address_base)
				+ this.getString(R.string.address_assess_listDetails)
				+ bundle.getString("sorderID");

		RestClient.asyGet(this, url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					boolean result = response.optBoolean("success");
					JSONArray detailList = new JSONArray();
					// A false success flag leaves the array empty, so no rows are added but the
					// list is still refreshed.
					if (result) {
						detailList = response.getJSONObject("data")
								.getJSONArray("orderDetails");
					}

					for (int i = 0; i < detailList.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject detail = detailList.getJSONObject(i);
						Iterator<?> itItem = detail.keys();
						while (itItem.hasNext()) {
							String key = String.valueOf(itItem.next());
							String value = detail.optString(key);
							if (value.equals("null")) {
								value = "";
							}
							map.put(key, value);
						}
						commentData.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast toast = Toast.makeText(CommentActivity.this,
							CommentActivity.this
									.getString(R.string.text_error_exception),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 150);
					toast.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast toast = Toast
						.makeText(CommentActivity.this, CommentActivity.this
								.getString(R.string.text_error_nologin),
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast toast = Toast
						.makeText(CommentActivity.this, CommentActivity.this
								.getString(R.string.text_error_nologin),
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
			}
		});

	}

	private void commitReport() {
		// With no rows nothing is sent; the button press does nothing.
		if (commentData.size() > 0) {

			// 将评价的内容放入json
			JSONArray jrecomment = new JSONArray();
			JSONArray jwareScore = new JSONArray();
			JSONArray jwareID = new JSONArray();
			JSONArray jdetailID = new JSONArray();
			JSONArray jwareName = new JSONArray();
			// 商品的评论内容
			for (int i = 1; i < commentData.size(); i++) {
				jrecomment.put(editMap.get(i));
				// Unrated items are sent with score 0.
				jwareScore.put(ratingMap.get(i));
				jwareID.put(commentData.get(i).get("wareID"));
				jdetailID.put(commentData.get(i).get("detailID"));
				jwareName.put(commentData.get(i).get("wareName"));
			}

			JSONObject jo = new JSONObject();
			try {
				jo.put("recomment", jrecomment);
				jo.put("wareScore", jwareScore);
				jo.put("wareID", jwareID);
				jo.put("detailID", jdetailID);
				jo.put("wareName", jwareName);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Item count excludes the store row: four rows give wareSize 3.
			Integer wareSize = commentData.size() - 1;
			// Integer.valueOf throws NumberFormatException on an empty or missing value, for
			// example when storeOrders came back empty; clickEvent turns that into a toast.
			Integer storeID = Integer.valueOf(commentData.get(0).get("storeID"));
			Integer storeScore = ratingMap.get(0);
			String storeName = commentData.get(0).get("storeName");
			String storeComment = editMap.get(0);
			Integer sorderID = Integer.valueOf(commentData.get(0)
					.get("sorderID"));
			Integer forderID = Integer.valueOf(commentData.get(0)
					.get("forderID"));

			// 配置参数
			RequestParams params = new RequestParams();
			params.put("wareSize", wareSize);
			params.put("storeID", storeID);
			params.put("storeName", storeName);
			params.put("sorderID", sorderID);
			params.put("forderID", forderID);
			params.put("storeScore", storeScore);
			params.put("storeComment", storeComment);
			params.put("json", jo.toString());

			String url = this.getString(R.string.address_base)
					+ this.getString(R.string.address_assess_add);
			// 开始进行网络传输，判断是否成功
			RestClient.asyGet(this, url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					boolean result = response.optBoolean("success");
					// On success the caller receives RESULT_OK with commentResult=true and this
					// page closes; otherwise it stays open so the user can retry.
					if (result) {
						Intent intent = new Intent();
						intent.putExtra("commentResult", true);
						setResult(Activity.RESULT_OK, intent);
						Toast.makeText(getApplicationContext(), "评论成功！",
								Toast.LENGTH_SHORT).show();
						// 关闭此页面
						finish();
					} else {// 否则不关闭此页面，提示错误信息
						Toast.makeText(getApplicationContext(),
								"评论失败，请确保网络畅通！", Toast.LENGTH_SHORT).show();
					}
				}

				// Network or parse failure logs the status code and keeps the page open.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					System.out.println("onFailure1=" + statusCode);
					Toast toast = Toast.makeText(CommentActivity.this,
							CommentActivity.this
									.getString(R.string.text_error_exception),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 150);
					toast.show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					System.out.println("onFailure2=" + statusCode);
					Toast toast = Toast.makeText(CommentActivity.this,
							CommentActivity.this
									.getString(R.string.text_error_exception),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 150);
					toast.show();
				}
			});
		}
	}

	private View.OnClickListener clickEvent = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_btn:
				// Only NumberFormatException from the id parsing in commitReport is caught here.
				try {
					commitReport();
				} catch (NumberFormatException e) {
					Toast toast = Toast.makeText(CommentActivity.this,
							CommentActivity.this
									.getString(R.string.text_error_exception),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 150);
					toast.show();
				}
				break;
			}
		}

	};

	/**
	 * The argument is Base64 text, not a URL; it is decoded to bytes and then to a Bitmap.
	 * BitmapFactory returns null if the bytes are not an image.
	 */
	public static Bitmap transUrlToImage(String url) throws IOException {
		System.out.println("===:" + url);
		byte[] byteIcon = Base64.decode(url, Base64.DEFAULT);
		System.out.println("===:" + new String(byteIcon));
		Bitmap bitmap = BitmapFactory.decodeByteArray(byteIcon, 0,
				byteIcon.length);
		return bitmap;
	}

	public static String getCurrSystemTime() {
		// Returns an eight-digit year-month-day string in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String date = sdf.format(new Date());
		return date;
	}
}
