/*
 * Shows a paged, filterable product list for the current company and lets the user search, filter
 * by category, brand and spec, switch company, and add items to favorites or to the cart. Every
 * network call goes through getJson with a string-resource id that serves as both the URL and the
 * request id, and GetJsonStringCallback switches on that id to parse the reply and update shared
 * fields such as page, totalcount, allProductInfoList and filterConditionList. onResume rebuilds
 * the views, loads page 1 and starts the filter chain: the category reply requests brands, and the
 * brand reply requests models, so filterConditionList fills in index order 0, 1, 2. A reply with
 * code 201 finishes the tracked activities and opens the login screen.
 */
package com.hf.business.activitys;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.R;
import com.hf.business.adapter.BusinessAdapter;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.custom.CartHelper;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.Base64;
import com.hf.business.utils.CompanyUtil;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessActivity extends Activity {
	/**
	 * Image loader made in onCreate and passed to BusinessAdapter; loading is paused in onPause,
	 * resumed in onResume, and the cache is closed in onDestroy.
	 */
	private FinalBitmap finalBitmap;
	private LinearLayout nonetworklayout;
	private TextView reload;
	/**
	 * Pull-to-refresh grid shown with one column. Only a pull from the end loads more, and its
	 * mode becomes DISABLED once the loaded count equals totalcount.
	 */
	private PullToRefreshGridView warelist;
	private LinearLayout emptyView;
	private ImageView backBtn;
	private ImageView gocart;
	private RelativeLayout layout_orderall;
	protected TextView tv_orderall;
	private RelativeLayout rl_material;

	private String TAG = "BusinessActivity";
	/**
	 * Next page index to request. loadWare with "1" resets it to 1, and each product reply with
	 * code 200 increments it, so a pull-up asks for the page after the last one received.
	 */
	private int page = 1;
	/**
	 * Total row count reported by the server in the latest product reply; used only for the
	 * progress toast and the last-page check.
	 */
	private int totalcount = 0;
	private ImageView cartImg;

	/**
	 * Reused two-element buffer that PathMeasure.getPosTan fills with the x and y of the flying
	 * icon on each animation frame.
	 */
	private float[] mCurrentPosition = new float[2];
	private PathMeasure mPathMeasure;
	/**
	 * Company rows parsed from the saved "companyListData" preference; they back the
	 * company-switch popup list.
	 */
	private ArrayList<HashMap<String, String>> personList = new ArrayList<HashMap<String, String>>();
	/**
	 * Read from preferences in getBusinessInfo; the selectCompany reply compares it with the
	 * customer and driver resource strings to choose which preference keys to save.
	 */
	private String userType = "";
	private PopupWindow popuWindow1;
	private TextView tv_choose;
	private ImageView search_img;
	/**
	 * Adapter of the filter popup; a new one is built each time initPopuWindow1 runs.
	 */
	BaseExpandableListAdapter expand;
	private ExpandableListView expandableListView1;
	/**
	 * One map per entry of names, rebuilt each time the filter popup opens.
	 */
	ArrayList<Map<String, String>> group;
	//筛选条件参数
	TabWidget tabs;
	/**
	 * Group titles of the filter popup. Their index order must match filterConditionList: 0 is the
	 * category list, 1 the brand list, 2 the spec list.
	 */
	String names[] = { "类别", "品牌", "规格" };
	//默认显示20个产品
	private int pageSize = 20;
	EditText search_edit;
	/**
	 * Rows shown by the adapter. Product replies append to it, and any load of page "1" clears it
	 * first, so pages pile up in request order.
	 */
	protected ArrayList<Map<String, String>> allProductInfoList = new ArrayList<>();
	protected BusinessAdapter adapter;
	/**
	 * Up to three lists, appended in the order the chained replies arrive. Each item is a map with
	 * "names" and "select" ("0" or "1"); category items also carry "id". Cleared in onResume
	 * before the chain restarts.
	 */
	List<List<Map<String, String>>> filterConditionList = new ArrayList<>();
	private PopupWindow popuWindowCompany;
	private ListView listViewCompany;
	ActivityManager actManager = ActivityManager.getActivityManager();
	/**
	 * Keeps tv_choose from opening a second filter popup while one is marked as showing; cleared
	 * in onResume and by the popup's exit and ok buttons.
	 */
	private Boolean isshowingPop = false;
	private RelativeLayout search_top_layout;
	/**
	 * Read by onBefore and onAfter for every request id, but set only by loadWare, so the value
	 * from the latest loadWare call also governs later favorite, cart and company requests.
	 */
	private boolean isShow = false;

	private TextWatcher editTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		// Created during activity construction, so it is bound to the main thread and the delayed
		// search below runs there and may touch views.
		private final Handler handler = new Handler();
		@Override
		public void afterTextChanged(final Editable inputContent) {
			// Each change cancels the search still waiting from the previous change, so quick
			// typing fires one search after the last change. It reads inputContent when it runs,
			// one second later, not when it was posted. These searches use page "1" and no dialog.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable(){
				public void run() {
					//输入停止一秒后按输入内容查询
					doSearchSelect(inputContent.toString(),"1", false);
				}
			}, 1000);
		}
	};

	/**
	 * Views other than search_edit are bound later by init in onResume. The activity is registered
	 * with both activity managers so exitLogin can finish it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView and the other setup, as Activity requires.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		actManager.pushActivity(this);
		// Images that fail to load fall back to the default drawable configured on the next line.
		finalBitmap = new FinalBitmap(this).init();
		finalBitmap.configLoadfailImage(R.drawable.swdefault);
		AppManager.getInstance().addActivity(this);

		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(editTextWatcher);
	}

	/**
	 * Requests the formula list; its reply sends one update request per formula entry.
	 */
	private void testFormula() {
		getJson(R.string.osp_easFormula, getString(R.string.osp_easFormula), null);
	}

	/**
	 * Runs on every resume, so views, listeners and the adapter are rebuilt, filter selections are
	 * reset and page 1 is reloaded with the progress dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// init must come before loadWare, which uses adapter, emptyView and warelist.
		init();
		isshowingPop = false;

		// Clearing before the chain restarts keeps the lists at indexes 0 to 2. Without it the new
		// lists would be appended after the old ones, and doSearchSelect would keep reading the
		// old selections.
		filterConditionList.clear();
		getAllFilterCondition();
		allProductInfoList.clear();
		// The typed search text survives a resume, but the filters are sent empty because the
		// refetched lists all start with select "0".
		loadWare("", "", "", search_edit.getText().toString(), "1", true);
		finalBitmap.setExitTasksEarly(false);
		getBusinessInfo();


	}

	/**
	 * If the saved company list is missing or not valid JSON (for example the default ""), the
	 * JSONObject constructor throws, the error is printed, and personList keeps its previous
	 * contents.
	 */
	public void getBusinessInfo() {
		// Cleared first so an old company name does not linger; the next setText shows the saved
		// name, or "" if none is stored.
		tv_orderall.setText("");
		userType = SprefsUtil.getData(this, "userType", "").toString();
		tv_orderall.setText(SprefsUtil.getData(this, "companyName", "").toString());
		String json = SprefsUtil.getData(this, "companyListData", "").toString();
		try {
			JSONObject data = new JSONObject(json);
			personList = CompanyUtil.getListData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops image loading and cancels OkHttp requests tagged with the application context;
	 * onResume issues the loads again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.setExitTasksEarly(true);// 在pause的时候停止加载
		OkHttpUtils.getInstance().cancelTag(getApplicationContext());// 在pause的时候停止网络请求
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//关闭FinalBitmap的缓存
		finalBitmap.closeCache();

	}

	/**
	 * Rebinds every view of the main layout and creates a new adapter around the same
	 * allProductInfoList object, so rows already in the list stay visible.
	 */
	private void init() {
		rl_material = (RelativeLayout) findViewById(R.id.rl_material);
		cartImg = (ImageView) findViewById(R.id.cart_img);

		layout_orderall = (RelativeLayout) findViewById(R.id.layout_orderall);
		layout_orderall.setOnClickListener(clickEvent);
		tv_orderall = (TextView) findViewById(R.id.tv_orderall);
		backBtn = (ImageView) findViewById(R.id.iv_back);
		backBtn.setOnClickListener(clickEvent);
		gocart = (ImageView) findViewById(R.id.gocart);
		gocart.setOnClickListener(clickEvent);
		// The back and cart buttons become visible only when the stored userType equals the exact
		// string ["driver"]; otherwise they keep the visibility set in the layout.
		if (SprefsUtil.getData(this, "userType", "").toString().equals("[\"driver\"]")) {
			backBtn.setVisibility(android.view.View.VISIBLE);
			gocart.setVisibility(android.view.View.VISIBLE);
		}
		tv_choose = ((TextView) findViewById(R.id.tv_choose));
		tv_choose.setOnClickListener(clickEvent);
		search_img = ((ImageView) findViewById(R.id.search_img));
		search_img.setOnClickListener(clickEvent);
		search_top_layout = (RelativeLayout) findViewById(R.id.search_top_layout);

		warelist = (PullToRefreshGridView) findViewById(R.id.warelist);
		GridView gv = warelist.getRefreshableView();
		// A single column makes the grid lay rows out like a list.
		gv.setNumColumns(1);
		nonetworklayout = ((LinearLayout) findViewById(R.id.nonetworkView));
		emptyView = ((LinearLayout) findViewById(R.id.emptyView));
		reload = ((TextView) findViewById(R.id.reloadbtn));
		reload.setOnClickListener(clickEvent);
		// Only pull-up triggers onRefresh; this mode is restored on every page-1 load after a last
		// page disabled it.
		warelist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		warelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Before any filter list has loaded, the next page is fetched without filters;
				// after that doSearchSelect adds the selected filters. After the first reply page
				// is 2, so the first pull requests "2".
				if (filterConditionList.size() == 0) {
					loadWare("", "", "", search_edit.getText().toString(), page + "", false);
				} else {
					doSearchSelect(search_edit.getText().toString(), page + "", false);
				}
			}
		});

		//填充商品列表数据
		adapter = new BusinessAdapter(this, allProductInfoList, R.layout.layout_productlist_business_item, new String[]{
				"name", "id", "img", "price", "spec", "priceid", "materialID",
				"materialCode", "favorID", "favorEntryID"}, new int[]{R.id.wareName,
				R.id.wareId, R.id.tv_img, R.id.warePrice, R.id.wareSpec,
				R.id.tv_priceid, R.id.tv_id, R.id.tv_code, R.id.tv_faverID, R.id.tv_faverEntryID}, finalBitmap);
		// The adapter is given the shared list; later changes reach the screen through
		// notifyDataSetChanged.
		warelist.setAdapter(adapter);

		//user click action
		warelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
			}
		});

	}

	/**
	 * The same id picks the URL string and comes back to the callback as the request id. When
	 * there is no network only a toast is shown and no callback runs. Exceptions thrown while
	 * sending are printed and swallowed.
	 */
	private void getJson(int id, String url, Map<String, String> params) {
		if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
			try {
				ParamReqLogic.Instance(getApplicationContext()).getJson(id, url, params, new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}

	/**
	 * url接口响应处理
	 */
	public class GetJsonStringCallback extends StringCallback {

		/**
		 * Shows the dialog only when the latest loadWare asked for it.
		 */
		@Override
		public void onBefore(okhttp3.Request request, int id) {
			if(isShow){
				CustomProcessDialog.showCustomProgrssDialog(BusinessActivity.this);
			}
		}

		/**
		 * Hides the dialog under the same isShow test, so a search started with the dialog off
		 * leaves one opened by an earlier request to the product-reply branch, which hides it
		 * unconditionally.
		 */
		@Override
		public void onAfter(int id) {
			if(isShow){
				CustomProcessDialog.hideCustomProgressDialog();//进度条关闭
			}
		}

		/**
		 * Only product-list requests get a UI reaction: the no-network layout becomes the empty
		 * view and the refresh spinner stops. Failures of other requests are only logged.
		 */
		@Override
		public void onError(Call call, Exception e, int id) {
			Log.w(TAG, "{onError}e=" + e.toString());
			//接口请求失败 加载相应布局提示
			switch (id) {
				case R.string.osp_getMaterialInfo:
					warelist.setEmptyView(nonetworklayout);
					emptyView.setVisibility(View.GONE);
					warelist.onRefreshComplete();
					break;
				default:
					break;
			}
		}

		@Override
		public void onResponse(String response, int id) {
			//根据不同id 填充不同数据
			switch (id) {
				// Code 200 with a data object appends rows; code 200 without one shows the empty
				// view; code 201 logs out; other codes only stop the refresh and hide the dialog.
				case R.string.osp_getMaterialInfo:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							// Any reply that parses as JSON hides the no-network layout left by an
							// earlier failure.
							nonetworklayout.setVisibility(View.GONE);
							if (allData.optString("code").equals("200")) {
								//判断返回产品列表是否为空
								if (allData.optJSONObject("data") == null) {
									warelist.setEmptyView(emptyView);
								} else {
									try {
										JSONObject data = allData.getJSONObject(("data"));
										String result1 = data.toString();
										System.out.println(result1);
										JSONArray array = data.getJSONArray("result");
										// totalCount is read from the top-level object, not from
										// data.
										totalcount = allData.getInt("totalCount");
										// getString throws if a key is missing; the JSONException
										// is caught below, rows parsed before the bad item stay in
										// the list, and page is still incremented.
										for (int i = 0; i < array.length(); i++) {
											Map<String, String> map = new HashMap<String, String>();
											JSONObject data_1 = array.getJSONObject(i);
											map.put("name", data_1.getString("materialShortName"));//产品名称
											map.put("id", data_1.getString("materialNumber"));//编号
											map.put("spec", data_1.getString("materialModel") + " | " + data_1.getString("materialName"));//规格型号
											map.put("price", data_1.getString("registeredmark"));
											map.put("materialID", data_1.getString("materialID"));//产品编号
											map.put("resQiniuPath", data_1.getString("resQiniuPath"));//产品图片路径
											map.put("materialCode", data_1.getString("materialCode"));
											map.put("favorID", data_1.getString("favorID"));
											map.put("favorEntryID", data_1.getString("favorEntryID"));
											allProductInfoList.add(map);
										}
										// Shows loaded/total. Example: on page 2 with pageSize 20
										// and 15 rows received, (2-1)*20+15 = 35, so the toast
										// reads "35/35" when totalCount is 35.
										Toast.makeText(BusinessActivity.this, (page - 1) * pageSize + array.length() + "/" + totalcount, Toast.LENGTH_SHORT).show();
										// Requires an exact match; in the example above 35 == 35
										// turns pull-up off.
										if (((page - 1) * pageSize + array.length()) == totalcount) {
											warelist.setMode(PullToRefreshBase.Mode.DISABLED);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Runs for every code-200 reply, including one without data.
								page++;
								adapter.notifyDataSetChanged();
							} else if (allData.optString("code").equals("201")) {
								exitLogin();
							}

							// Runs for any reply that parsed as JSON, so the pull spinner stops
							// even on codes other than 200.
							warelist.onRefreshComplete();
							//隐藏进度条
							CustomProcessDialog.hideCustomProgressDialog();
						}else{
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}catch (Exception e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}

					break;
				// Builds filter list 0. Each category keeps its groupID as "id", which
				// doSearchSelect sends instead of the name. Only after this list is added is the
				// brand request made, so a failed or non-200 reply stops the whole chain and
				// leaves filterConditionList empty.
				case R.string.osp_getMaterialCategory:
					try{
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							String result = allData.optString("code");
							if (result.equals("200")) {
								JSONArray materialCategoryResult = allData.getJSONObject("data").getJSONArray("result");
								List<Map<String, String>> materialInfoList = new ArrayList<>();
								for (int i = 0; i < materialCategoryResult.length(); i++) {
									JSONObject jr = (JSONObject) materialCategoryResult.get(i);
									Map<String, String> materialInfoItemMap = new HashMap<String, String>();
									materialInfoItemMap.put("names", jr.optString("groupName"));
									materialInfoItemMap.put("id", jr.optString("groupID"));
									materialInfoItemMap.put("select", "0");
									materialInfoList.add(materialInfoItemMap);
								}
								// Appended rather than set, so this relies on onResume having
								// cleared the list first.
								filterConditionList.add(materialInfoList);
								getMaterialBrand();
							}
						}else{
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}catch (Exception e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}

					break;
				// Builds filter list 1 from markName. Brands carry no id, so doSearchSelect sends
				// their names; adding this list starts the model request.
				case R.string.osp_getMaterialBrand:
					try{
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							String result = allData.optString("code");
							if (result.equals("200")) {
								JSONArray materialBrandResult = allData.getJSONObject("data").getJSONArray("result");
								List<Map<String, String>> materialBrandList = new ArrayList<>();
								for (int i = 0; i < materialBrandResult.length(); i++) {
									JSONObject jr = (JSONObject) materialBrandResult.get(i);
									Map<String, String> materialBrandItemMap = new HashMap<String, String>();
									materialBrandItemMap.put("names", jr.optString("markName"));
									materialBrandItemMap.put("select", "0");
									materialBrandList.add(materialBrandItemMap);
								}
								filterConditionList.add(materialBrandList);
								getMaterialModel();
							}
						}else{
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}catch (Exception e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}

					break;
				// Builds filter list 2, the end of the chain. After this reply filterConditionList
				// has three lists and every filter group can show children.
				case R.string.osp_getMaterialModel:
					try{
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							String result = allData.optString("code");
							if (result.equals("200")) {
								JSONArray materialModelResult = allData.getJSONObject("data").getJSONArray("result");
								List<Map<String, String>> materialModelList = new ArrayList<>();
								for (int i = 0; i < materialModelResult.length(); i++) {
									JSONObject jr = (JSONObject) materialModelResult.get(i);
									Map<String, String> materialModelItemMap = new HashMap<String, String>();
									materialModelItemMap.put("names", jr.optString("markName"));
									materialModelItemMap.put("select", "0");
									materialModelList.add(materialModelItemMap);
								}
								filterConditionList.add(materialModelList);
							}
						}else{
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}catch (Exception e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}

					break;

				// On code 200, customer and organization keys are first blanked so values from the
				// previous company don't persist, then the new company's fields are saved and the
				// list reloads from page 1 with the dialog. Code 201 does nothing here.
				case R.string.osp_selectCompany:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							System.out.println("切换公司:");
							String result = allData.optString("code");
							if (result.equals("200")) {
								SprefsUtil.saveData(getApplicationContext(), "customerName", "");
								SprefsUtil.saveData(getApplicationContext(), "customerID", "");
								SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitName", "");
								SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitName", "");
								SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitID", "");
								SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitID", "");
								SprefsUtil.saveData(getApplicationContext(), "isCenterSettle", "");
								JSONObject data = allData.getJSONObject("data");
								tv_orderall.setText(data.optString("companyName"));
								SprefsUtil.saveData(getApplicationContext(), "companyName", data.optString("companyName"));
								SprefsUtil.saveData(getApplicationContext(), "companyID", data.optString("companyID"));
								SprefsUtil.saveData(getApplicationContext(), "salePersonName", data.optString("salePersonName"));
								SprefsUtil.saveData(getApplicationContext(), "showPrice", data.optString("showPrice"));

								SprefsUtil.saveData(getApplicationContext(), "salePersonID", data.optString("salePersonID"));
								SprefsUtil.saveData(getApplicationContext(), "isOrder", data.optString("isOrder"));
								// Customer and driver users get customer fields from the reply;
								// any other user type saves the sale person's phone and sets both
								// show flags to "1".
								if (userType.equals(getResources().getString(R.string.osp_userType_customer))) {
									SprefsUtil.saveData(getApplicationContext(), "customerID", data.optString("customerID"));
									SprefsUtil.saveData(getApplicationContext(), "customerName", data.optString("customerName"));
									SprefsUtil.saveData(getApplicationContext(), "PayPhoneNo", data.optString("customerPhoneNo"));
									// optInt returns 0 when the key is missing, so such a reply
									// saves "0".
									SprefsUtil.saveData(getApplicationContext(), "showBalance", data.optInt("showBalance") + "");
									SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", data.optInt("showQueryAmount") + "");
								} else if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {
									SprefsUtil.saveData(getApplicationContext(), "customerID", data.optString("customerID"));
									SprefsUtil.saveData(getApplicationContext(), "customerName", data.optString("customerName"));
									SprefsUtil.saveData(getApplicationContext(), "PayPhoneNo", data.optString("customerPhoneNo"));
									SprefsUtil.saveData(getApplicationContext(), "showBalance", data.optInt("showBalance") + "");
									SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", data.optInt("showQueryAmount") + "");
								} else {
									SprefsUtil.saveData(getApplicationContext(), "PayPhoneNo", data.optString("salePersonPhoneNo"));
									SprefsUtil.saveData(getApplicationContext(), "showBalance", "1");
									SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", "1");
								}
								// The clear here and the reset inside loadWare both empty the list
								// before the new company's products arrive.
								allProductInfoList.clear();
								loadWare("", "", "", search_edit.getText().toString(), "1", true);
							} else if (result.equals("201")) {
							}
						}else{
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}catch (Exception e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}

					break;

				// A successful add reloads page 1 with the dialog, so the rows come back with
				// their new favorite ids. Code 202 shows the server message near the bottom of the
				// screen.
				case R.string.osp_addFavorites:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							if (allData.optString("code").equals("200")) {
								if (allData.optBoolean("success")) {
									Toast.makeText(getApplicationContext(), "加入收藏夹成功", Toast.LENGTH_SHORT).show();
									loadWare("", "", "", search_edit.getText().toString(), "1", true);

								} else {
									Toast toast = Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT);
									toast.show();
								}
							} else if (allData.optString("code").equals("201")) {
								exitLogin();
							} else if (allData.optString("code").equals("202")) {
								Toast toast = Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.BOTTOM, 0, 150);
								toast.show();
							}
						}else{
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}catch (Exception e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}

					break;

				// Here code is read with getString, which throws when the key is missing; the
				// inner catch turns that into the JSON error toast.
				case R.string.osp_deleteFavorites:

					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							try {
								if (allData.getString("code").equals("200")) {
									if (allData.optBoolean("success")) {
										Toast.makeText(getApplicationContext(), "删除收藏夹成功", Toast.LENGTH_SHORT).show();
										loadWare("", "", "",search_edit.getText().toString(), "1", true);
									} else {
										Toast toast = Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT);
										toast.show();
									}
								} else if (allData.getString("code").equals("202")) {
									Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT).show();
								} else if (allData.getString("code").equals("201")) {
									exitLogin();
								}
							} catch (JSONException e) {
								ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
							}
						}else{
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}catch (Exception e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}

					break;

				// If the reply is not valid JSON, the break leaves the switch after the toast.
				// Errors while handling a parsed reply are ignored without a toast.
				case R.string.osp_addCart:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = null;
							try {
								allData = new JSONObject(response);
							} catch (JSONException e) {
								ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
								break;
							}catch (Exception e){
								ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
								break;
							}
							try {
								String code = allData.optString("code");
								boolean success = allData.optBoolean("success");
								// On success the registered update listener receives the current
								// CartHelper.cartCount value.
								if (allData.optString("code").equals("200")) {
									if (allData.optBoolean("success")) {
										Toast.makeText(getApplicationContext(), "加入购物车成功", Toast.LENGTH_SHORT).show();
										//更新购物车数量
										ListenerManager.updateUIListener.updateCartCount(CartHelper.cartCount);
									} else {
										// When success is false, the toast text is the code value
										// itself.
										Toast.makeText(getApplicationContext(), allData.optString("code"), Toast.LENGTH_SHORT).show();
									}
								} else if (allData.optString("code").equals("201")) {
									exitLogin();
								} else if (allData.optString("code").equals("202")) {
									Toast.makeText(getApplicationContext(), allData.optString("message", "未知错误!"), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								//处理结果时出错不做提示
							}
						}else{
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (Throwable throwable) {
						throw throwable;
					}
					break;
				// Each entry in data.formula sends one update request with its Sf_rcd_id as rcdID.
				// The replies to those update requests have no case in this switch, so they are
				// ignored.
				case R.string.osp_easFormula:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							Log.w(TAG,allData.toString());
							String result = allData.optString("code");
							if (result.equals("200")) {
								JSONObject data = allData.getJSONObject("data");
								Log.w(TAG,data.toString());
								JSONArray formula = data.getJSONArray("formula");
								Log.w(TAG,formula.toString());
								for(int i=0;i<formula.length();i++){
									Map<String, String> param = new HashMap<String, String>();
									JSONObject formulaData = (JSONObject) formula.get(i);
									param.put("rcdID",formulaData.optString("Sf_rcd_id"));
									getJson(R.string.osp_easupdateFormula, getString(R.string.osp_easupdateFormula),param);
								}
							}
						}else{
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}catch (Exception e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}

					break;
			}
		}

		/**
		 * 文件下载进度返回
		 */
		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e(TAG, "inProgress:" + progress);
		}

	}

	/**
	 * Shared by the main-screen buttons and the filter popup's exit and ok buttons; the company
	 * popup sets its own listeners.
	 */
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// popuWindow1 exists here because iv_exit is only reachable inside that popup.
				case R.id.iv_exit:
					popuWindow1.dismiss();
					isshowingPop = false;
					break;
				// Reruns the search from page 1 with the current filter selections and dialog,
				// then closes the popup.
				case R.id.iv_ok://点击查看执行查询重新加载数据
					doSearchSelect(search_edit.getText().toString(),"1", true);
					popuWindow1.dismiss();
					isshowingPop = false;
					break;
				// Opens the filter popup unless one is already marked as showing.
				case R.id.tv_choose:
					if (!isshowingPop) {
						initPopuWindow1();
					}
					break;
				case R.id.iv_back:
					finish();
					break;
				// This screen is finished before the offline cart screen is started.
				case R.id.gocart:
					finish();
					Intent intent = new Intent();
					intent.setClass(
							getApplicationContext(), OfflineCartActivity.class);
					startActivity(intent);
					break;
				// Opens the company-switch popup.
				case R.id.layout_orderall:
					initPopuWindowCompany();
					break;
				case R.id.search_img://查询按钮事件
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					//判断键盘是否是激活状态
					if (imm.isActive()) {
						//隐藏软键盘
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}
					// Searches from page 1 with the dialog, using the typed text and the current
					// filter selections.
					doSearchSelect(search_edit.getText().toString(),"1", true);
					break;
				// Retry after a failure: clears the rows and reloads page 1 without filters.
				case R.id.reloadbtn:
					allProductInfoList.clear();
					loadWare("", "", "", search_edit.getText().toString(), "1", true);
					break;

			}
		}
	};

	//添加到离线购物车
	public void addOfflineCart(String shortName, String model, String materialSign,
							   String materialAmount, String materialID) {
		// Sends the product fields to the addCart endpoint; the reply is handled in the
		// osp_addCart branch.
		Map<String, String> param = new HashMap<String, String>();
		param.put("shortName", shortName);
		param.put("model", model);
		param.put("materialSign", materialSign);
		param.put("materialAmount", materialAmount);
		param.put("materialID", materialID);
		getJson(R.string.osp_addCart, getString(R.string.osp_addCart),param);
	}

	//从收藏夹删除
	public void delFav(String faverInfoID, String faverInfoEntryID) {
		// The favorite id is Base64-encoded, then each "/"-separated piece is URL-encoded; the
		// entry id is only URL-encoded. Example: a Base64 result "ab/c+" becomes "ab/c%2B",
		// because "/" is kept as a separator while "+" is encoded.
		String reqFavorID = Base64.encode(faverInfoID.getBytes());
		Map<String, String> param = new HashMap<String, String>();
		param.put("faverInfoID", encodeExceptSym(reqFavorID, "/"));
		param.put("faverInfoEntryID", encodeExceptSym(faverInfoEntryID, "/"));
		getJson(R.string.osp_deleteFavorites, getString(R.string.osp_deleteFavorites),param);
	}

	//对分隔符以外的部分进行URL编码
	public String encodeExceptSym(String str, String symbol) {
		// String.split drops trailing empty pieces, so "a/" gives "a", while "/a" keeps its
		// leading empty piece and gives "/a". Each piece is encoded and followed by "/", and the
		// final character is then cut off. Example: "x y/z" becomes "x+y/z/" and then "x+y/z". An
		// empty input gives "/" and then "".
		StringBuffer decodeStr = new StringBuffer();
		String[] splitStr = str.split(symbol);
		for (String eachStr : splitStr) {

			try {
				decodeStr.append(URLEncoder.encode(eachStr, "UTF-8") + "/");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		decodeStr.toString().substring(0, decodeStr.length() - 1);
		return decodeStr.toString().substring(0, decodeStr.length() - 1);
	}

	/**
	 * Sends the product fields to the osp_addFavorites URL; the reply is handled in the matching
	 * callback branch.
	 */
	public void addFavorite(String materialShortName, String materialModel, String materialSign,
							String materialQty, String materialNo, String materialID) {
		StringBuilder url = new StringBuilder(
				getString(R.string.address_base));
		url.append("/api/business/favorite/addFavorites");
		Map<String, String> param = new HashMap<String, String>();
		param.put("materialShortName", materialShortName);
		param.put("materialModel", materialModel);
		param.put("materialSign", materialSign);
		param.put("materialQty", materialQty);
		param.put("materialNo", materialNo);
		param.put("materialID", materialID);
		getJson(R.string.osp_addFavorites, getString(R.string.osp_addFavorites),param);
	}

	/**
	 * Loading page "1" resets page, empties the rows and the screen, hides the empty view and
	 * re-enables pull-up; any other page appends to what is shown. The three filter arguments are
	 * comma-separated lists, "" meaning no filter.
	 */
	private void loadWare(String fid, String spec, String ware,
						  String name, String pg, Boolean isShowDialog) {
		if (pg.equals("1")) {
			page = 1;
			allProductInfoList.clear();
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			warelist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("materialGroupFid[]", fid);
		param.put("materialMark[]", spec);
		param.put("materialModel[]", ware);
		param.put("code", name);
		param.put("pageIndex", pg + "");
		param.put("pageSize", pageSize + "");
		// Set before the request so onBefore, which runs when the call starts, sees this request's
		// choice.
		isShow = isShowDialog;
		getJson(R.string.osp_getMaterialInfo, getString(R.string.osp_getMaterialInfo),param);
	}

	/**
	 * First link of the filter chain; its reply requests brands.
	 */
	public void getMaterialCategory() {
		getJson(R.string.osp_getMaterialCategory, getString(R.string.osp_getMaterialCategory),null);
	}
	/**
	 * Called from the category reply; its reply requests models.
	 */
	public void getMaterialBrand() {
		getJson(R.string.osp_getMaterialBrand, getString(R.string.osp_getMaterialBrand),null);
	}
	/**
	 * Called from the brand reply; last link of the chain.
	 */
	public void getMaterialModel() {
		getJson(R.string.osp_getMaterialModel, getString(R.string.osp_getMaterialModel),null);
	}


	/**
	 * Builds a new full-screen filter popup each time it opens. Its groups come from names and its
	 * children from filterConditionList, and selections are kept in the shared maps, so they
	 * survive closing and reopening until onResume reloads the lists.
	 */
	@SuppressWarnings("deprecation")
	private void initPopuWindow1() {
		View contentView1 = LayoutInflater.from(this).inflate(
				R.layout.layout_choose_for_business, null);
		popuWindow1 = new PopupWindow(contentView1, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		popuWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// A transparent background drawable together with outside-touch lets a tap outside the
		// popup close it.
		popuWindow1.setBackgroundDrawable(new ColorDrawable(0));
		popuWindow1.setOutsideTouchable(true);
		popuWindow1.setFocusable(true);
		popuWindow1.setTouchable(true);
		popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);//弹出窗体动画效果
		TextView iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(clickEvent);
		TextView iv_ok = (TextView) contentView1.findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(clickEvent);
		//筛选控件的实现
		expandableListView1 = (ExpandableListView) contentView1
				.findViewById(R.id.expandableListView1);
		expandableListView1.setGroupIndicator(null);
		expandableListView1.setChildIndicator(null);
		//设置白色背景
		expandableListView1.setBackgroundColor(getResources().getColor(R.color.white));
		group = new ArrayList<Map<String, String>>();
		// One map per title, under the key "names".
		for (int i = 0; i < names.length; i++) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("names", names[i]);
			group.add(maps);
		}

		expand = new BaseExpandableListAdapter() {

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
									 View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.layout_group_item, null);
				TextView tv = (TextView) view.findViewById(R.id.title);
				tv.setText(names[groupPosition]);
				return view;
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public int getGroupCount() {
				// Always three groups, even while the chain has loaded fewer lists;
				// getChildrenCount guards the missing ones.
				return 3;
			}

			@Override
			public Object getGroup(int groupPosition) {
				return names[groupPosition];
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// A group whose list has not loaded shows no children.
				return groupPosition < filterConditionList.size()
						? filterConditionList.get(groupPosition).size() : 0;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
									 boolean isLastChild, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.layout_child_item, null);
				TextView tv = (TextView) view.findViewById(R.id.title);
				ImageView img = (ImageView) view.findViewById(R.id.imageView2);
				ImageView imgoff = (ImageView) view.findViewById(R.id.imageViewoff);
				// Select "0" shows the off icon and "1" the on icon; any other value leaves both
				// as the layout sets them.
				if (filterConditionList.get(groupPosition).get(childPosition).get("select").equals("0")) {
					img.setVisibility(View.GONE);
					imgoff.setVisibility(View.VISIBLE);
				} else if (filterConditionList.get(groupPosition).get(childPosition).get("select").equals("1")) {
					img.setVisibility(View.VISIBLE);
					imgoff.setVisibility(View.GONE);
				}
				tv.setText(filterConditionList.get(groupPosition).get(childPosition).get("names"));
				return view;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return group.get(groupPosition * childPosition + childPosition)
						.get("name");
			}
		};
		expandableListView1.setAdapter(expand);
		expand.notifyDataSetChanged();

		expandableListView1
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent, View v,
												int groupPosition, int childPosition,
												long id) {
						//multi select ability
						if (filterConditionList.get(groupPosition).get(childPosition).get("select").equals("0")) {
							filterConditionList.get(groupPosition).get(childPosition).put("select", "1");
						} else if (filterConditionList.get(groupPosition).get(childPosition).get("select").equals("1")) {
							filterConditionList.get(groupPosition).get(childPosition).put("select", "0");
						}
						expand.notifyDataSetChanged();
						return true;
					}
				});

		// A negative y offset equal to the top bar's height moves the popup from below the bar up
		// to the bar's top edge.
		popuWindow1.showAsDropDown(search_top_layout, 0, -search_top_layout.getHeight());
		isshowingPop = true;

		// 更新popup view
		popuWindow1.update();
		// 显示popupwindow弹出的时候背景图片变暗
		Handler handler = new Handler();
		// After a 0x64 ms (100 ms) delay the home screen darkens its background, but only if the
		// popup is still showing, so one closed within the delay leaves no shadow.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popuWindow1.isShowing()) {
					BusinessHomeActivity.instance.showPopwindowShadow();
				}
			}
		}, 0x64);
		// 当popupwindow消失之后变回原来的背景
		popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				BusinessHomeActivity.instance.hidePopwindowShadow();
			}
		});

	}

	/**
	 * Does nothing until the category list has loaded, so typed searches and the search buttons
	 * have no effect before then. The brand and spec loops check the list size because the chain
	 * may still be filling it. Selected items are joined via ArrayList.toString with the brackets
	 * removed. Example: category ids 12 and 15 give "12, 15"; no selection gives "".
	 */
	private void doSearchSelect(String text, String page, Boolean isDialogShow) {
		//防止查询时数据还未准备好
		if (filterConditionList.size() != 0) {
			ArrayList<String> groupConditionIdList = new ArrayList<>();
			ArrayList<String> groupConditionNamesList = new ArrayList<>();
			ArrayList<String> childConditionNamesList = new ArrayList<>();
			for (int i = 0; i < filterConditionList.get(0).size(); i++) {
				if (filterConditionList.get(0).get(i).get("select").equals("1")) {
					//类别查询使用类别id(groupID)
					groupConditionIdList.add(filterConditionList.get(0).get(i).get("id"));
				}
			}

			for (int i = 0; filterConditionList.size() > 1 && i < filterConditionList.get(1).size(); i++) {
				if (filterConditionList.get(1).get(i).get("select").equals("1")) {
					groupConditionNamesList.add(filterConditionList.get(1).get(i).get("names"));
				}
			}
			for (int i = 0; filterConditionList.size() > 2 && i < filterConditionList.get(2).size(); i++) {
				if (filterConditionList.get(2).get(i).get("select").equals("1")) {
					childConditionNamesList.add(filterConditionList.get(2).get(i).get("names"));
				}
			}

			loadWare(groupConditionIdList.toString().replace("[", "").replace("]", ""),
					groupConditionNamesList.toString().replace("[", "").replace("]", ""),
					childConditionNamesList.toString().replace("[", "").replace("]", ""),
					text, page, isDialogShow);
		}
	}

	/**
	 * Starts the chain that fills filterConditionList in order: category, then brand, then model.
	 */
	private void getAllFilterCondition() {
		getMaterialCategory();
	}

	/**
	 * Finishes every activity tracked by ActivityManager, this one included, then starts the login
	 * screen.
	 */
	private void exitLogin() {
		actManager.finishAllActivity();
		Intent intent = new Intent(BusinessActivity.this, BusinessLoginActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The event counts as handled unless the default dispatch below is used.
		boolean res = true;
		// Enter, on any action other than key-up, while the input method is active hides the
		// keyboard and searches from page 1, and the event is consumed. All other keys use the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
				event.getAction() != KeyEvent.ACTION_UP) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				doSearchSelect(search_edit.getText().toString(),"1", true);
			} else {
				res = super.dispatchKeyEvent(event);
			}
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	/**
	 * 切换公司
	 */
	@SuppressLint("InflateParams")
	private void initPopuWindowCompany() {
		// Builds a new company-switch popup that lists personList. Outside touches don't close it,
		// so it closes through exit, ok or a selection. It darkens and restores the home screen's
		// background the same way as the filter popup.
		View contentView1 = LayoutInflater.from(this).inflate(
				R.layout.layout_pop_change_company, null);
		popuWindowCompany = new PopupWindow(contentView1, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		popuWindowCompany.setAnimationStyle(R.style.mypopaddress_anim_style);//弹出窗体动画效果
		//popupwindow外部touch事件
		popuWindowCompany.setOutsideTouchable(false);
		//popupwindow是否可以聚焦
		popuWindowCompany.setFocusable(true);
		TextView iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popuWindowCompany.dismiss();
			}
		});
		TextView iv_ok = (TextView) contentView1.findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popuWindowCompany.dismiss();
			}
		});
		listViewCompany = (ListView) contentView1.findViewById(R.id.listView1);
		// Binds each company map's fields into the row's text views; the click handler reads the
		// company id and sale person id back from those views.
		SimpleAdapter sa = new SimpleAdapter(BusinessActivity.this,
				personList,
				R.layout.layout_company_item,
				new String[]{"simpleCompanyName", "companyID", "salePersonID",
						"salePersonPhoneNo", "companyName", "salePersonName", "showBalance"},
				new int[]{R.id.title, R.id.id, R.id.pid, R.id.pno, R.id.cname, R.id.pname, R.id.isshow});
		listViewCompany.setAdapter(sa);

		listViewCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				TextView tid = (TextView) view.findViewById(R.id.id);
				TextView view1 = (TextView) view.findViewById(R.id.title);
				TextView pid = (TextView) view.findViewById(R.id.pid);
				TextView view2 = (TextView) view.findViewById(R.id.pno);
				TextView view3 = (TextView) view.findViewById(R.id.cname);
				TextView view4 = (TextView) view.findViewById(R.id.pname);
				TextView view5 = (TextView) view.findViewById(R.id.isshow);
				// The cart count is sent to the listener right after the request is sent, before
				// the company switch reply arrives.
				selectCompany(tid.getText().toString(), pid.getText().toString());
				//切换完公司，就更新数据
				ListenerManager.updateUIListener.updateCartCount(CartHelper.cartCount);
				//选择完退出
				popuWindowCompany.dismiss();
			}
		});
		popuWindowCompany.showAsDropDown(search_top_layout, 0, -search_top_layout.getHeight());


		// 更新popup view
		popuWindowCompany.update();
		// 显示popupwindow弹出的时候背景图片变暗
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popuWindowCompany.isShowing()) {
					BusinessHomeActivity.instance.showPopwindowShadow();
				}
			}
		}, 0x64);
		// 当popupwindow消失之后变回原来的背景
		popuWindowCompany.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				BusinessHomeActivity.instance.hidePopwindowShadow();
			}
		});
	}


	//切换公司
	public void selectCompany(String id,
							  String salePersonID) {
		// Sends the chosen company and sale person; the osp_selectCompany branch saves the reply
		// and reloads the list.
		Map<String, String> param = new HashMap<String, String>();
		param.put("companyId", id);
		param.put("salePersonID", salePersonID);
		getJson(R.string.osp_selectCompany, getString(R.string.osp_selectCompany),param);

	}

	//产品加入购物车动画效果
	public void addCart(int position, ImageView imgview) {

		//获取父布局的window坐标位置
		int[] tmpLoc = new int[2];
		// The start y is made relative to rl_material by subtracting its window y, because the
		// flying icon is added as a child of that layout; the start x stays in window coordinates.
		rl_material.getLocationInWindow(tmpLoc);
		Log.e("tag", tmpLoc[0] + "@" + tmpLoc[1]);


		//get start coordinate
		int[] startLoc = new int[2];
		//获取当前点击图标的window坐标位置
		imgview.getLocationInWindow(startLoc);

		//get end coordinate
		int[] endLoc = new int[2];
		cartImg.getLocationInWindow(endLoc);
		//起始点坐标
		float startX = startLoc[0];

		float startY = startLoc[1] - tmpLoc[1];
		// The control point sits 80 px right of and 50 px above the start; the end point is 80 px
		// right of the layout's horizontal middle, at its bottom edge.
		int tranx = 80;
		float tmpX = startLoc[0] + tranx;
		float tmpY = startLoc[1] - tmpLoc[1] - 50;


		final ImageView goods = new ImageView(getApplicationContext());
		//设置飞行图标的大小
		float goodsDimen = getResources().getDimension(R.dimen.dimen20dp);
		//使用点击的图标作为飞行图标
		Drawable imgViewBg    = imgview.getDrawable();
		goods.setImageDrawable(imgViewBg);
		// The flying icon is a square of dimen20dp showing the tapped image's drawable; it starts
		// at the layout's origin and is moved by translation.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(goodsDimen), Math.round(goodsDimen));
		rl_material.addView(goods, params);


		//终点横坐标：父布局水平中点偏移tranx
		float toX = rl_material.getWidth() / 2 + tranx;
		//终点纵坐标：父布局底部
		float toY = rl_material.getHeight();

		//创建一个path 画二阶贝塞尔曲线
		Path path = new Path();
		//移动到起始点
		path.moveTo(startX, startY);
		//二阶贝塞尔曲线到控制点
		path.quadTo((startX + toX) / 2, startY, tmpX, tmpY);
		//第二段曲线从控制点到终点
		path.quadTo(tmpX, tmpY, toX, toY);

		//得到path路径
		mPathMeasure = new PathMeasure(path, false);

		//属性动画 沿贝塞尔曲线移动
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
		valueAnimator.setDuration(1000);
		valueAnimator.setInterpolator(new LinearInterpolator());
		//监听动画的每一帧的数据
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the point at that distance into mCurrentPosition and uses it
				// as the icon's translation.
				float value = (Float) animation.getAnimatedValue();
				//获取当前位置的坐标
				mPathMeasure.getPosTan(value, mCurrentPosition, null);
				goods.setTranslationX(mCurrentPosition[0]);
				goods.setTranslationY(mCurrentPosition[1]);

			}
		});
		//启动动画
		valueAnimator.start();
		// Added right after start, but the animation runs on later frames, so onAnimationEnd still
		// fires and removes the temporary icon from the layout.
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// 动画执行完后，移除某一个控件
				rl_material.removeView(goods);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

	}
}
