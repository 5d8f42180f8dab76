/*
 * Searches the material catalogue page by page as the user types, shows the results in a
 * pull-to-refresh grid, and submits the selected rows as one batch. onResume rebuilds the views
 * and adapter, then loads page one. Typing reloads page one after a one-second pause, and pulling
 * from the end loads the next page. loadWare and sumbitOrderPlan both send through getJson.
 * GetJsonStringCallback tells the two replies apart by request id: search results are appended to
 * allProductInfoList and the page counter advances, while the batch reply only shows a toast.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.R;
import com.hf.business.adapter.BusinessSaleForestSearchAdapter;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessSalesForestSearchActivity extends Activity {

	private ImageView backBtn;
	private TextView addText;//用来提交选中的物料
	private String companyID = "";
	private String salePersonID = "";
	private String TAG = "BusinessSalesForestSearchActivity";
	private BusinessSaleForestSearchAdapter simpleAdapter;
	EditText search_edit;
	private PullToRefreshGridView listView;
	/**
	 * Number of rows asked for per request; it is also used to work out how many rows have been
	 * loaded so far.
	 */
	private int pageSize = 20;
	/**
	 * 1-based number of the next page to request. loadWare resets it to 1 for a fresh search, and
	 * each "200" search reply increments it.
	 */
	private int page = 1;
	/**
	 * Total row count reported by the server in the last search reply; compared with the loaded
	 * count to stop paging.
	 */
	private int totalcount = 0;
	/**
	 * Rows shown by the adapter. The selected indexes from the adapter are positions in this list,
	 * so submitting depends on it not being cleared between selection and submit.
	 */
	protected ArrayList<Map<String, String>> allProductInfoList = new ArrayList<Map<String, String>>();
	private int checkNum;

	SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesforestsearch);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume, so views, listeners and a new adapter over the same list are
		// set up again each time the screen returns.
		init();
		allProductInfoList.clear();
		// Index "1" makes loadWare reset paging, so every resume starts again from the first page
		// of the current search text.
		loadWare(search_edit.getText().toString(), "1",true);
	}

	public void init() {
		backBtn = (ImageView) findViewById(R.id.iv_back);
		backBtn.setOnClickListener(clickEvent);
		addText = (TextView) findViewById(R.id.choosenewGoods);
		addText.setOnClickListener(clickEvent);
		search_edit = (EditText) findViewById(R.id.search_edit);
		// The watcher is removed before it is added because init runs on every resume; without
		// this, each return to the screen would add another watcher and fire duplicate searches.
		search_edit.removeTextChangedListener(editTextWatcher);
		search_edit.addTextChangedListener(editTextWatcher);
		// Read from shared preferences with an empty-string default. salePersonID is sent as both
		// the search customerID and the submit salePersonID.
		salePersonID = SprefsUtil.getData(getApplicationContext(), "salePersonID", "").toString();
		companyID = SprefsUtil.getData(getApplicationContext(), "companyID", "").toString();
		// 生成适配器
		simpleAdapter = new BusinessSaleForestSearchAdapter(this, allProductInfoList, R.layout.acvity_salesforestsearch_item, new String[] { "spec", "name", "price" }, new int[] { R.id.infoT, R.id.nameT, R.id.numT });
		listView = (PullToRefreshGridView) findViewById(R.id.salesForestSearchView);
		// Only pull-up-from-the-bottom is enabled, and it means "load the next page". It is
		// switched to DISABLED once every row is loaded and restored on a new search.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// 获取更多
				doSearchSelect(search_edit.getText().toString(), page + "",false);
			}
		});
		listView.setAdapter(simpleAdapter);
	}

	private TextWatcher editTextWatcher = new TextWatcher() {
		private final Handler handler = new Handler();

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(final Editable inputContent) {
			// Cancels any search still waiting, so only the last edit within a one-second window
			// triggers a request.
			handler.removeCallbacksAndMessages(null);

			// 输入停止一秒后再搜索
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A text change always restarts at page 1, which clears the old results before
					// the new ones arrive.
					doSearchSelect(inputContent.toString(), "1",false);
				}
			}, 1000);
		}
	};

	private void doSearchSelect(String code, String index,Boolean isShowDialog) {
		loadWare(code, index,isShowDialog);
	}

	private void loadWare(String code, String index,Boolean isShowDialog) {

		// Page "1" means a new search: results and paging are reset, and pull-to-load is
		// re-enabled in case the previous search had reached its end.
		if (index.equals("1")) {
			page = 1;
			allProductInfoList.clear();
			simpleAdapter.notifyDataSetChanged();
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}

		Map<String, String> params = new HashMap<String, String>();
		// The server's customerID parameter gets the sales person id from preferences.
		params.put("customerID", salePersonID);
		params.put("code", code);
		params.put("pageIndex", index + "");
		params.put("pageSize", pageSize + "");
		// The string resource id is also used as the request id, so the callback can tell this
		// reply from the batch-submit reply.
		getJson(R.string.osp_getMaterialInfo, getString(R.string.osp_getMaterialInfo), params);
	}

	private ImageView.OnClickListener clickEvent = new ImageView.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choosenewGoods:
				List<String> selectedList = simpleAdapter.selectIndex;
				// The adapter's selection can repeat an index, so it is reduced to distinct values
				// before submitting.
				indexArr = initStringarray(selectedList);
				Log.i("选中的产品", selectedList.size() + selectedList.toString());
				// Submits only with at least one selected row; otherwise a toast asks the user to
				// choose one.
				if (indexArr != null && (indexArr != null && indexArr.length != 0)) {
					sumbitOrderPlan();
				} else {
					ToastUtil.showShortToast("请选择至少一种物料");
				}
				break;
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	String[] indexArr = null;

	/**
	 * Keeps the first occurrence of each value in its original order, e.g. ["3","1","3"] becomes
	 * ["3","1"]. An empty list gives an empty array.
	 */
	private String[] initStringarray(List<String> list) {
		List<String> listTemp = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (!listTemp.contains(list.get(i))) {
				listTemp.add(list.get(i));
			}
		}

		return listTemp.toArray(new String[listTemp.size()]);
	}

	private void sumbitOrderPlan() {
		// Builds the material list by hand as bracketed objects with unquoted keys and values,
		// each with a fixed amount of 1.
		String materialStr = "[";
		for (String str : indexArr) {
			// Each selected value is parsed as an integer position into allProductInfoList, and
			// four fields of that row are copied into the entry.
			String strtemp = "{materialAmount:1" + ",materialID:" + allProductInfoList.get(Integer.parseInt(str)).get("materialID") + ",registeredmark:" + allProductInfoList.get(Integer.parseInt(str)).get("registeredmark") + ",materialModel:" + allProductInfoList.get(Integer.parseInt(str)).get("materialModel") + ",materialShortName:" + allProductInfoList.get(Integer.parseInt(str)).get("materialShortName") + "}";
			materialStr += strtemp + ",";

		}
		// Drops the trailing comma and closes the list. Two selections give "[{...},{...}]"; the
		// caller guarantees at least one entry, so there is a comma to drop.
		materialStr = materialStr.substring(0, materialStr.length() - 1) + "]";

		Map<String, String> params = new HashMap<String, String>();
		params.put("salePersonID", salePersonID);
		params.put("companyID", companyID);
		try {
			// The whole list is URL-encoded as UTF-8 before it is put into the request parameters.
			params.put("material", URLEncoder.encode(materialStr, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getJson(R.string.osp_batchAddSaleforaInfo, getString(R.string.osp_batchAddSaleforaInfo), params);
	}

	/**
	 * 该函数用获取json数据并执行回调方法。
	 *
	 * @param taskId 方法标识id
	 * @param url    接口地址
	 * @param params 请求参数
	 */
	private void getJson(int taskId, String url, Map<String, String> params) {
		// With no network, nothing is sent and only a toast is shown, so the grid's refresh
		// indicator is not completed on this path.
		if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
			try {
				ParamReqLogic logic = ParamReqLogic.Instance(getApplicationContext());
				// Each request gets a new callback, and the task id is passed along and comes back
				// as the id in onResponse.
				logic.getJson(taskId, url, params, new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil
					.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}

	public class GetJsonStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request, int id) {
			// A blocking progress dialog shows for every request this screen sends and is hidden
			// in onAfter.
			CustomProcessDialog.showCustomProgrssDialog(BusinessSalesForestSearchActivity.this);
		}

		@Override
		public void onAfter(int id) {
			CustomProcessDialog.hideCustomProgressDialog();
		}

		@Override
		public void inProgress(float progress, long total, int id) {
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// Ends the pull-to-refresh animation so the user can pull again after a failure.
			listView.onRefreshComplete();
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}

		@Override
		public void onResponse(String response, int id) {

			switch (id) {
			case R.string.osp_getMaterialInfo: {
				try {
					// An empty body shows a toast and returns before onRefreshComplete, leaving
					// the dialog to onAfter.
					if (response == null || "".equals(response)) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
								.getString(R.string.login_null_exception));
						return;
					}

					JSONObject allData = new JSONObject(response);
					// 检测返回码
					if (allData.optString("code").equals("200")) {
						if (allData.optJSONObject("data") != null) {
							try {
								JSONObject beData = allData.getJSONObject("data");
								JSONArray data = beData.getJSONArray("result");
								// The total is read from the top level of the reply, beside
								// "data", not from inside it.
								totalcount = allData.getInt("totalCount");
								for (int i = 0; i < data.length(); i++) {
									Map<String, String> map = new HashMap();
									JSONObject data_1 = data.getJSONObject(i);
									map.put("name", data_1.getString("materialShortName"));
									map.put("id", data_1.getString("materialNumber"));
									// Display text joins fields with " | ": spec is model plus
									// name, and price is registered mark, code and number.
									map.put("spec", data_1.getString("materialModel") + " | " + data_1.getString("materialName"));
									map.put("price", data_1.getString("registeredmark") + " | " + data_1.getString("materialCode") + " | " + data_1.getString("materialNumber"));
									map.put("materialID", data_1.getString("materialID"));
									map.put("resQiniuPath", data_1.getString("resQiniuPath"));
									map.put("materialCode", data_1.getString("materialCode"));
									map.put("favorID", data_1.getString("favorID"));
									map.put("favorEntryID", data_1.getString("favorEntryID"));
									map.put("registeredmark", data_1.getString("registeredmark"));
									map.put("materialModel", data_1.getString("materialModel"));
									map.put("materialShortName", data_1.getString("materialShortName"));
									// getString throws on a missing field, so the inner catch
									// stops the loop; rows added before the bad item stay in the
									// list.
									allProductInfoList.add(map);
								}
								// Shows loaded/total, e.g. page 2 with 15 new rows and a total of
								// 35 gives (2-1)*20+15 = 35, shown as "35/35".
								Toast.makeText(BusinessSalesForestSearchActivity.this, (page - 1) * pageSize + data.length() + "/" + totalcount, Toast.LENGTH_SHORT).show();
								// 已全部加载时关闭上拉加载
								if (((page - 1) * pageSize + data.length()) == totalcount) {
									listView.setMode(PullToRefreshBase.Mode.DISABLED);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Runs for every "200" reply, even one without a "data" object, so the
						// next pull asks for the following page.
						page++;
						simpleAdapter.notifyDataSetChanged();
					} else if (allData.optString("code").equals("201")) {
					}
					// Ends the refresh animation for every reply that parses as JSON, whatever its
					// code.
					listView.onRefreshComplete();
					CustomProcessDialog.hideCustomProgressDialog();

				} catch (JSONException e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				} catch (Exception e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				}

				break;
			}

			case R.string.osp_batchAddSaleforaInfo: {
				try {
					// The success toast is shown only when the returned code is "200".
					JSONObject allData = new JSONObject(response);
					if (allData.optString("code").equals("200")) {
						ToastUtil.showShortToast("添加成功");
					} else {
						ToastUtil.showShortToast("添加失败");
					}

				} catch (JSONException e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
							.getString(R.string.login_json_exception));
				} catch (Exception e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
							.getString(R.string.login_json_exception));
				}

				break;
			}
			}
		}
	}
}
