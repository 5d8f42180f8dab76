/*
 * Shows a paged, searchable list of materials for the current company and lets the user filter it,
 * switch company and act on items through cart, favorite and delete-favorite requests. Every
 * request goes through getJson with a string resource id, and the one GetJsonStringCallback
 * switches on that id to update the shared lists, paging counters and stored preferences. Rows
 * live in allProductInfoList, which the grid adapter reads, while page and totalcount decide when
 * loading more stops. Filter choices come from three chained requests, category then brand then
 * model, into filterConditionList, and doSearchSelect turns selected entries into loadWare's
 * filter parameters.
 */
package com.hf.business.activitys;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.R;
import com.hf.business.adapter.BussinessFindAdapter;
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

/**
 * Holds all list, filter and company state for the screen and pushes itself onto ActivityManager,
 * the same manager whose finishAllActivity exitLogin calls.
 */
public class BussinessFindActivity extends Activity {

	private String TAG = "BussinessFindActivity";
	private ImageView backBtn;
	private Button toTop;
	private PullToRefreshGridView warelist;
	protected BussinessFindAdapter adapter;
	/**
	 * Next page index to request, starting at 1. loadWare with index "1" resets it to 1, and each
	 * 200 list reply adds 1, so after the first page arrives it holds 2.
	 */
	private int page = 1;
	/**
	 * Total row count from the top-level totalCount field of the last list reply. It is compared
	 * with the rows received so far to turn off loading more.
	 */
	private int totalcount = 0;
	private LinearLayout nonetworklayout;
	private LinearLayout emptyView;
	private TextView reload;
	/**
	 * Scratch array that PathMeasure.getPosTan fills with the x and y of the flying image on each
	 * animation frame in addCart.
	 */
	private float[] mCurrentPosition = new float[2];
	private PathMeasure mPathMeasure;
	private RelativeLayout rl_material;
	private ImageView cartImg;
	private RelativeLayout layout_orderall;
	protected TextView tv_orderall;
	/**
	 * Company rows for the company switch popup, rebuilt from the stored companyListData JSON in
	 * getBusinessInfo. If that JSON fails to parse, it keeps its earlier value.
	 */
	private ArrayList<HashMap<String, String>> personList = new ArrayList<HashMap<String, String>>();
	/**
	 * Read from preferences in getBusinessInfo and compared with the customer and driver user
	 * types when a company switch reply is stored.
	 */
	private String userType = "";
	private ListView listViewCompany;
	private PopupWindow popuWindowCompany;
	/**
	 * Group titles of the filter popup. Their order and count of three match the order in which
	 * the category, brand and model lists are appended to filterConditionList.
	 */
	String[] names = { "类别", "品牌", "规格" };
	ArrayList<Map<String, String>> group;
	private ImageView search_img;
	EditText search_edit;
	/**
	 * Rows asked for per page, also used in the end-of-list check of the list reply.
	 */
	private int pageSize = 20;
	/**
	 * Rows shown by the grid. Every adapter made in init gets this same list object, so it is
	 * cleared and filled in place, never replaced.
	 */
	protected ArrayList<Map<String, String>> allProductInfoList = new ArrayList<Map<String, String>>();
	/**
	 * Index 0 holds category entries with id, names and select, and indexes 1 and 2 hold brand and
	 * model entries with names and select. The select value is "0" or "1" and is toggled in the
	 * filter popup.
	 */
	List<List<Map<String, String>>> filterConditionList = new ArrayList<List<Map<String, String>>>();
	BaseExpandableListAdapter expand;
	private PopupWindow popuWindow1;
	private TextView tv_choose;
	private RelativeLayout search_top_layout;
	private ImageView gocart;
	ActivityManager actManager = ActivityManager.getActivityManager();
	/**
	 * True while the filter popup is open, so another tap on the choose text does not open a
	 * second popup.
	 */
	private Boolean isshowingPop = false;
	private FinalBitmap finalBitmap;
	private ExpandableListView expandableListView1;
	TabWidget tabs;
	/**
	 * Decides whether the progress dialog is shown. Only loadWare sets it, but the shared callback
	 * reads it for every request, including later cart or favorite requests, until loadWare sets
	 * it again.
	 */
	private boolean isShow = false;
	/**
	 * Lets onResume skip reloading the list on the first resume, because onCreate has already sent
	 * that request.
	 */
	private boolean firstResume = true;
	/**
	 * Main-thread handler that holds the delayed search posted by the text watcher.
	 */
	private Handler searchHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussiness_find);
		actManager.pushActivity(this);
		// FinalBitmap loads item images for the adapter. It is paused in onPause, resumed in
		// onResume and has its cache closed in onDestroy.
		finalBitmap = new FinalBitmap(this).init();
		finalBitmap.configLoadfailImage(R.drawable.swdefault);
		AppManager.getInstance().addActivity(this);
		search_edit = (EditText) findViewById(R.id.search_edit);
		// Every edit of the search box schedules a delayed search through editTextWatcher.
		search_edit.addTextChangedListener(editTextWatcher);

		// First page request, sent before init() has run. The views and adapter the reply handler
		// uses are assigned only in init(), which runs from onResume. Unlike later loadWare calls,
		// this request sends isGetTop and the stored company and sale person ids. isShow is still
		// false here, so no progress dialog appears.
		Map<String, String> params = new HashMap<String, String>();
		params.put("companyID",
				SprefsUtil.getData(getApplicationContext(), "companyID", "").toString());
		// The customerID parameter is filled from the stored salePersonID value, not from a stored
		// customerID.
		params.put("customerID",
				SprefsUtil.getData(getApplicationContext(), "salePersonID", "").toString());
		params.put("isGetTop", "1");
		params.put("pageSize", "" + pageSize);
		params.put("pageIndex", "1");
		getJson(R.string.osp_getMaterialInfoApp,
				getString(R.string.osp_getMaterialInfoApp), params);
	}

	/**
	 * 测试数量准备接口
	 */
	private void testFormula() {
		// The reply, handled under osp_easFormula, sends one osp_easupdateFormula request per
		// formula entry.
		getJson(R.string.osp_easFormula, getString(R.string.osp_easFormula), null);
	}


	/**
	 * Only afterTextChanged acts. The other two callbacks are required by the interface and do
	 * nothing.
	 */
	private TextWatcher editTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(final Editable inputContent) {
			// One Handler is shared by all edits and earlier posts are removed, so only the last
			// keystroke within a second runs a search. run() reads the live Editable, so the
			// search uses the text as it is then, not as it was at the keystroke.
			searchHandler.removeCallbacksAndMessages(null);
			searchHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Index "1" restarts from the first page, and false keeps the progress dialog
					// hidden while the user types.
					doSearchSelect(inputContent.toString(), "1",
							false);
				}
			}, 1000);

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// init() runs on every resume, so the views are looked up again and a new adapter is built
		// over the same allProductInfoList.
		init();
		isshowingPop = false;
		// The filter lists are dropped and rebuilt on each resume, so selections made in the
		// filter popup do not survive a pause.
		filterConditionList.clear();
		// Starts the category, brand and model chain. Until all three lists arrive, doSearchSelect
		// searches without filters.
		getAllFilterCondition();
		allProductInfoList.clear();
		if (firstResume) {
			// onCreate has already requested the first page.
			firstResume = false;
		} else {
			// Later resumes reload page one with the current search text and show the progress
			// dialog.
			loadWare("", "", "", search_edit.getText().toString(), "1", true);
		}
		// Lets FinalBitmap run image tasks again after onPause stopped them.
		finalBitmap.setExitTasksEarly(false);
		// Refreshes the header and the company list each time the screen comes back.
		getBusinessInfo();

	}

	/**
	 * Sets the company name header, userType and personList from preferences. The company popup
	 * reads personList, so it shows whatever companyListData held at the last resume.
	 */
	public void getBusinessInfo() {
		tv_orderall.setText("");
		userType = SprefsUtil.getData(BussinessFindActivity.this, "userType", "")
				.toString();

		tv_orderall.setText(SprefsUtil.getData(BussinessFindActivity.this,
				"companyName", "").toString());
		String json = SprefsUtil.getData(BussinessFindActivity.this,
				"companyListData", "").toString();
		try {
			// An empty or malformed string throws, the exception is printed, and personList keeps
			// its earlier value, which starts out empty.
			JSONObject data = new JSONObject(json);
			personList = CompanyUtil.getListData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tells FinalBitmap to stop its image tasks while the screen is not visible.
		finalBitmap.setExitTasksEarly(true);
		// Cancels pending OkHttp calls tagged with the application context. onResume asks for the
		// list again afterwards.
		OkHttpUtils.getInstance().cancelTag(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the image cache opened in onCreate.
		finalBitmap.closeCache();
	}

	/**
	 * Binds views and listeners and builds the list adapter. It runs from onResume, so each resume
	 * repeats it.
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
		// Only a stored userType equal to the JSON text ["driver"] shows the back and cart
		// buttons. Otherwise their visibility comes from the layout.
		if (SprefsUtil.getData(BussinessFindActivity.this, "userType", "")
				.toString().equals("[\"driver\"]")) {
			backBtn.setVisibility(View.VISIBLE);
			gocart.setVisibility(View.VISIBLE);
		}
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		tv_choose.setOnClickListener(clickEvent);
		search_img = (ImageView) findViewById(R.id.search_img);
		search_img.setOnClickListener(clickEvent);
		search_top_layout = (RelativeLayout) findViewById(R.id.search_top_layout);
		warelist = (PullToRefreshGridView) findViewById(R.id.warelist);
		GridView gv = warelist.getRefreshableView();
		// A single column makes the grid behave as a list.
		gv.setNumColumns(1);
		nonetworklayout = (LinearLayout) findViewById(R.id.nonetworkView);
		emptyView = (LinearLayout) findViewById(R.id.emptyView);
		reload = (TextView) findViewById(R.id.reloadbtn);
		reload.setOnClickListener(clickEvent);
		// Only pulling from the end is enabled, so the gesture loads the next page. loadWare
		// restores this mode on page one, and the list handler disables it once every row has
		// arrived.
		warelist.setMode(Mode.PULL_FROM_END);
		warelist.setOnRefreshListener(new OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {

				// page already points at the next page to fetch. This requests that page with the
				// current text and filters, without the dialog.
				doSearchSelect(search_edit.getText().toString(), page + "",
						false);

			}
		});
		// Keys in the from-array map by position onto the view ids in the to-array. The adapter
		// also gets finalBitmap for loading images.
		adapter = new BussinessFindAdapter(this, allProductInfoList,
				R.layout.layout_find_item, new String[] { "name", "id", "img",
				"price", "spec", "priceid", "materialID", "materialCode", "favorID", "favorEntryID" }, new int[] {
				R.id.wareName, R.id.wareId, R.id.tv_img, R.id.warePrice,
				R.id.wareSpec, R.id.tv_priceid, R.id.tv_id, R.id.tv_code, R.id.tv_faverID, R.id.tv_faverEntryID}, finalBitmap);
		warelist.setAdapter(adapter);
		warelist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(BussinessFindActivity.this,
						BusinessDetailActivity.class);
				// position indexes allProductInfoList directly, since the grid has one cell per
				// row map.
				String materialID = allProductInfoList.get(position).get("materialID");
				String storageCompanyID = allProductInfoList.get(position).get("storageOrgUnitID");
				String favorID = allProductInfoList.get(position).get("favorID");
				String favorEntryID = allProductInfoList.get(position).get("favorEntryID");
				Log.w(TAG, "验证OSPWX平台materialID:" + materialID);
				// These four row values go to BusinessDetailActivity as extras under the same
				// names.
				intent.putExtra("materialID", materialID);
				intent.putExtra("storageCompanyID", storageCompanyID);
				intent.putExtra("favorID", favorID);
				intent.putExtra("favorEntryID", favorEntryID);
				startActivity(intent);
			}
		});
	}

	/**
	 * Single entry point for requests. actNo is the string resource id that GetJsonStringCallback
	 * later switches on, url is that string's text, and params may be null. With no network, only
	 * a toast is shown and no callback runs.
	 */
	private void getJson(int actNo, String url, Map<String, String> params) {
		final Context context = getApplicationContext();
		boolean bResult = HttpUtil.isNetworkAvailable(context); // 调用是否有可用网络

		if (bResult) {
			try {
				// An exception while starting the request is printed and dropped, and the caller
				// gets no callback.
				ParamReqLogic.Instance(context).getJson(actNo, url, params,
						new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext()
					.getResources().getString(R.string.network_enable));
		}
	}

	// 添加购物车
	public void addOfflineCart(String shortName, String model,
							   String materialSign, String materialAmount, String materialID) {

		// Sends the five material fields as given. The reply, handled under osp_addCart, shows a
		// toast and pushes CartHelper.cartCount to ListenerManager's listener.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shortName", shortName);
		params.put("model", model);
		params.put("materialSign", materialSign);
		params.put("materialAmount", materialAmount);
		params.put("materialID", materialID);

		getJson(R.string.osp_addCart, getString(R.string.osp_addCart), params);
	}

	// 删除收藏
	public void delFav(String faverInfoID, String faverInfoEntryID) {
		// The favorite id is Base64 encoded from its bytes in the platform default charset, then
		// URL encoded piece by piece with "/" kept. The entry id is only URL encoded that way. On
		// success the reply handler reloads page one.
		String b64faverInfoID = Base64.encode(faverInfoID.getBytes());
		Map<String, String> params = new HashMap<String, String>();
		params.put("faverInfoID", encodeExceptSym(b64faverInfoID, "/"));
		params.put("faverInfoEntryID", encodeExceptSym(faverInfoEntryID, "/"));

		getJson(R.string.osp_deleteFavorites,
				getString(R.string.osp_deleteFavorites), params);
	}

	/**
	 * URL encodes each piece of str between occurrences of symbol and joins the pieces with "/",
	 * whatever symbol is, so slashes survive while other reserved characters are escaped. split
	 * treats symbol as a regular expression. Example with "/": "ab+c/d=" splits into "ab+c" and
	 * "d=", which encode to "ab%2Bc" and "d%3D", giving "ab%2Bc/d%3D/".
	 */
	public String encodeExceptSym(String str, String symbol) {
		StringBuffer decodeStr = new StringBuffer();
		String strTmp[] = str.split(symbol);
		for (String eachStr : strTmp) {
			try {
				decodeStr
						.append(URLEncoder.encode(eachStr, "UTF-8") + "/");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		decodeStr.toString().substring(0, decodeStr.length() - 1);
		// Drops the single "/" appended after the last piece, so the example returns
		// "ab%2Bc/d%3D".
		return decodeStr.toString().substring(0, decodeStr.length() - 1);
	}

	/**
	 * 设置TOP
	 * @param tv_materialID
     */
	public void setTop(String tv_materialID) {
		// Builds the materialID parameter in the same Base64 then piece-encoded form as delFav and
		// writes it to the log. No request is sent from here.
		String b64MaterialID = Base64.encode(tv_materialID.getBytes());
		Map<String, String> params = new HashMap<>();
		params.put("materialID", encodeExceptSym(b64MaterialID, "/"));
		Log.w(TAG, "请efowefjweiofjweioj打印" + params);

	}

	// 添加收藏夹
	public void addFavorite(String materialShortName, String materialModel,
							String materialSign, String materialQty, String materialNo,
							String materialID) {
		String regUrl = new StringBuilder(
				getString(R.string.address_base)).append(
				"/api/business/favorite/addFavorites").toString();
		// The reply, handled under osp_addFavorites, reloads page one with the current search text
		// when success is true.
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("materialShortName", materialShortName);
		hashmap.put("materialModel", materialModel);
		hashmap.put("materialSign", materialSign);
		hashmap.put("materialQty", materialQty);
		hashmap.put("materialNo", materialNo);
		hashmap.put("materialID", materialID);
		getJson(R.string.osp_addFavorites,
				getString(R.string.osp_addFavorites), hashmap);
	}

	/**
	 * Requests one page of materials. Index "1" starts a new search: page, rows and the empty view
	 * are reset and loading more is re-enabled before the request goes out. Filter values arrive
	 * as comma-joined strings and are sent under keys ending in [].
	 */
	private void loadWare(String materialGroupFid, String materialMark,
						  String materialModel, String code, String index, Boolean isShowDialog) {
		if (index.equals("1")) {
			page = 1;
			allProductInfoList.clear();
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			warelist.setMode(Mode.PULL_FROM_END);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("materialGroupFid[]", materialGroupFid);
		params.put("materialMark[]", materialMark);
		params.put("materialModel[]", materialModel);
		params.put("code", code);
		params.put("pageIndex", "" + index);
		params.put("pageSize", "" + pageSize);
		// Stored for the shared callback, which shows and hides the progress dialog only while
		// this is true.
		isShow = isShowDialog;
		getJson(R.string.osp_getMaterialInfoApp,
				getString(R.string.osp_getMaterialInfoApp), params);
	}

	/**
	 * Step one of the filter chain. A 200 reply appends categories, the first list after onResume
	 * clears it, then calls getMaterialBrand.
	 */
	public void getMaterialCategory() {// 选择器类别
		getJson(R.string.osp_getMaterialCategory,
				getString(R.string.osp_getMaterialCategory), null);
	}

	/**
	 * Step two. A 200 reply appends brands as the second list, then calls getMaterialModel.
	 */
	public void getMaterialBrand() {// 选择器品牌
		getJson(R.string.osp_getMaterialBrand,
				getString(R.string.osp_getMaterialBrand), null);
	}

	/**
	 * Last step. A 200 reply appends models as the third list, and the chain ends.
	 */
	public void getMaterialModel() {// 选择器规格
		getJson(R.string.osp_getMaterialModel,
				getString(R.string.osp_getMaterialModel), null);
	}

	/**
	 * One callback class for every request. getJson makes a new instance per call, and all state
	 * it touches lives in the activity.
	 */
	public class GetJsonStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request, int id) {
			// isShow is read when the request starts, so it reflects the latest loadWare call, not
			// necessarily the request this callback belongs to.
			if (isShow) {
				CustomProcessDialog
						.showCustomProgrssDialog(BussinessFindActivity.this);
			}
		}

		@Override
		public void onAfter(int id) {
			if (isShow) {
				CustomProcessDialog.hideCustomProgressDialog();
			}
		}

		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e(TAG, "inProgress:" + progress);
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			Log.w(TAG, "{onError}e=" + e.toString());
			switch (id) {
				case R.string.osp_getMaterialInfoApp:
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
			JSONObject allData;
			switch (id) {
				case R.string.osp_getMaterialInfoApp:// 主业务逻辑
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.login_null_exception));
							return;
						}
						allData = new JSONObject(response);
						// Any reply that parses hides the no-network view, whatever its code.
						nonetworklayout.setVisibility(View.GONE);
						String result = allData.optString("code");
						if (result.equals("200")) {
							// A 200 reply without a data object shows the empty view. page is
							// still advanced below.
							if (allData.optJSONObject("data") == null) {
								warelist.setEmptyView(emptyView);
							} else {
								try {
									JSONObject data = allData
											.getJSONObject("data");
									System.out.println(data.toString());
									JSONArray array = data.getJSONArray("result");
									// totalCount is read from the top level of the reply, beside
									// data, not from inside data.
									totalcount = allData.getInt("totalCount");
									// Rows are appended, so each page extends the list. If a field
									// is missing, getString throws, the inner catch prints it, and
									// rows parsed before that one stay in the list.
									for (int i = 0; i < array.length(); i++) {
										Map<String, String> map = new HashMap<String, String>();
										JSONObject data_1 = array
												.getJSONObject(i);
										map.put("name",
												data_1.getString("materialShortName"));
										map.put("id",
												data_1.getString("materialNumber"));
										// spec joins model and name: model M1 and name N give "M1
										// | N".
										map.put("spec",
												data_1.getString("materialModel")
														+ " | "
														+ data_1.getString("materialName"));
										map.put("price",
												data_1.getString("registeredmark"));
										map.put("materialID",
												data_1.getString("materialID"));
										map.put("resQiniuPath",
												data_1.getString("resQiniuPath"));
										map.put("materialCode",
												data_1.getString("materialCode"));
										map.put("favorID",
												data_1.getString("favorID"));
										map.put("favorEntryID",
												data_1.getString("favorEntryID"));
										map.put("storageOrgUnitID",
												data_1.getString("storageOrgUnitID"));
										allProductInfoList.add(map);
									}
									// Ends paging once the rows so far reach the total. On page 2
									// with pageSize 20, 15 new rows and totalCount 35, 20 + 15 =
									// 35, so pulling is disabled. page still holds the page just
									// received, because it is advanced only after this check.
									if ((page - 1) * pageSize + array.length() == totalcount) {
										warelist.setMode(Mode.DISABLED);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							page = page + 1;
							adapter.notifyDataSetChanged();
						} else if (allData.optString("code").equals("201")) {
							exitLogin();
						}
						// For every reply that parses, the pull indicator is ended and the dialog
						// hidden, whether or not isShow was set.
						warelist.onRefreshComplete();
						CustomProcessDialog.hideCustomProgressDialog();
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					}
					break;
				case R.string.osp_addCart:// 添加到购物车
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.login_null_exception));
							return;
						}
						allData = new JSONObject(response);
						String result = allData.optString("code");

						try {
							// A 200 reply with success true reports success and pushes the current
							// CartHelper.cartCount to the listener held by ListenerManager. A 200
							// reply with success false shows the code itself as its message.
							if (allData.optString("code").equals("200")) {
								Boolean b = allData.optBoolean("success");
								if (b) {
									Toast.makeText(
											BussinessFindActivity.this
													.getApplicationContext(),
											"加入购物车成功", Toast.LENGTH_SHORT).show();
									ListenerManager.updateUIListener.updateCartCount(CartHelper.cartCount);
								} else {
									Toast.makeText(
											BussinessFindActivity.this
													.getApplicationContext(),
											allData.optString("code"), Toast.LENGTH_SHORT)
											.show();
								}
							} else if (allData.optString("code").equals("201")) {
								exitLogin();
							} else if (allData.optString("code").equals("202")) {
								Toast.makeText(
										BussinessFindActivity.this
												.getApplicationContext(),
										allData.optString("message", "未知错误!"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// 处理结果时的异常不提示
						}

					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					}
					break;
				case R.string.osp_addFavorites:// 添加到收藏夹
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.login_null_exception));
							return;
						}
						allData = new JSONObject(response);
						if (allData.optString("code").equals("200")) {
							Boolean b = allData.optBoolean("success");
							if (b) {
								Toast.makeText(
										BussinessFindActivity.this
												.getApplicationContext(),
										"加入收藏夹成功", Toast.LENGTH_SHORT).show();
								// Reloads page one with the current search text and the dialog
								// after a successful add.
								loadWare("", "", "", search_edit.getText()
										.toString(), "1", true);
							} else {
								Toast toast = Toast.makeText(
										BussinessFindActivity.this
												.getApplicationContext(),
										allData.getString("message"), Toast.LENGTH_SHORT);
								toast.show();
							}
						} else if (allData.optString("code").equals("201")) {
							exitLogin();
						} else if (allData.optString("code").equals("202")) {
							Toast toast = Toast.makeText(
									BussinessFindActivity.this
											.getApplicationContext(),
									allData.getString("message"), Toast.LENGTH_SHORT);
							// A 202 toast is placed at the bottom, lifted 150 pixels.
							toast.setGravity(Gravity.BOTTOM, 0, 150);
							toast.show();
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					}
					break;
				case R.string.osp_getMaterialCategory:// 初始数据：获得商品类别
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.login_null_exception));
							return;
						}
						allData = new JSONObject(response);
						String result = allData.optString("code");
						if (result.equals("200")) {
							// data and result are required. If either is missing, the JSON error
							// toast is shown and the chain stops, so doSearchSelect keeps
							// searching without filters.
							JSONArray materialCategoryResult = allData
									.getJSONObject("data").getJSONArray(
											"result");
							List<Map<String, String>> materialInfoList = new ArrayList<Map<String, String>>();
							for (int i = 0; i < materialCategoryResult.length(); i++) {
								JSONObject jr = (JSONObject) materialCategoryResult
										.get(i);
								Map<String, String> materialInfoItemMap = new HashMap<String, String>();
								materialInfoItemMap.put("names",
										jr.optString("groupName"));
								materialInfoItemMap.put("id",
										jr.optString("groupID"));
								// Every entry starts unselected.
								materialInfoItemMap.put("select", "0");
								materialInfoList.add(materialInfoItemMap);
							}
							// The list is appended, not set, so its index relies on onResume
							// clearing filterConditionList before the chain starts.
							filterConditionList.add(materialInfoList);// id、names、select
							// Brands are requested only after categories succeed, which keeps the
							// order category, brand, model that names and doSearchSelect expect.
							getMaterialBrand();
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					}
					break;
				case R.string.osp_getMaterialBrand:// 初始数据：获得商品品牌
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.login_null_exception));
							return;
						}
						allData = new JSONObject(response);
						String result = allData.optString("code");
						if (result.equals("200")) {
							JSONArray materialBrandResult = allData
									.getJSONObject("data").getJSONArray(
											"result");
							List<Map<String, String>> materialBrandList = new ArrayList<Map<String, String>>();
							for (int i = 0; i < materialBrandResult.length(); i++) {
								JSONObject jr = (JSONObject) materialBrandResult
										.get(i);
								Map<String, String> materialBrandItemMap = new HashMap<String, String>();
								materialBrandItemMap.put("names",
										jr.optString("markName"));
								materialBrandItemMap.put("select", "0");
								materialBrandList.add(materialBrandItemMap);
							}
							filterConditionList.add(materialBrandList);// names、select
							getMaterialModel();
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					}
					break;
				case R.string.osp_getMaterialModel:// 初始数据：获得商品规格
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.login_null_exception));
							return;
						}
						allData = new JSONObject(response);
						String result = allData.optString("code");
						if (result.equals("200")) {
							JSONArray materialModelResult = allData
									.getJSONObject("data").getJSONArray(
											"result");
							List<Map<String, String>> materialModelList = new ArrayList<Map<String, String>>();
							for (int i = 0; i < materialModelResult.length(); i++) {
								JSONObject jr = (JSONObject) materialModelResult
										.get(i);
								Map<String, String> materialModelItemMap = new HashMap<String, String>();
								// Models read the same markName field as brands.
								materialModelItemMap.put("names",
										jr.optString("markName"));
								materialModelItemMap.put("select", "0");
								materialModelList.add(materialModelItemMap);
							}
							// With this third list appended, filterConditionList has names.length
							// entries and doSearchSelect starts sending filters.
							filterConditionList.add(materialModelList);// names、select
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					}
					break;
				case R.string.osp_deleteFavorites:// 删除收藏夹
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.login_null_exception));
							return;
						}
						allData = new JSONObject(response);
						try {
							// getString is used here, so a reply without code falls into the inner
							// catch and shows the JSON error toast.
							if (allData.getString("code").equals("200")) {
								Boolean b = allData.optBoolean("success");
								if (b) {
									Toast.makeText(
											BussinessFindActivity.this
													.getApplicationContext(),
											"删除收藏夹成功", Toast.LENGTH_SHORT)
											.show();
									// After a successful delete, page one is reloaded with the
									// current text and the dialog.
									loadWare("", "", "", search_edit.getText()
											.toString(), "1",true);
								} else {
									Toast toast = Toast
											.makeText(
													BussinessFindActivity.this
															.getApplicationContext(),
													allData.getString("message"),
													Toast.LENGTH_SHORT);
									toast.show();
								}
							} else if (allData.getString("code").equals("202")) {
								Toast.makeText(
										BussinessFindActivity.this
												.getApplicationContext(),
										allData.getString("message"),
										Toast.LENGTH_SHORT).show();
							} else if (allData.getString("code").equals("201")) {
								exitLogin();
							}
						} catch (JSONException e) {
							ToastUtil
									.showShortToast(OSPApplication
											.getAppContext()
											.getResources()
											.getString(
													R.string.login_json_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					}
					break;
				case R.string.osp_selectCompany:// 切换公司
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.login_null_exception));
							return;
						}
						allData = new JSONObject(response);
						System.out.println("切换公司:");
						String result = allData.optString("code");
						if (result.equals("200")) {
							// The old company's customer and organization fields are blanked
							// first. Any that the new reply does not set stay empty.
							SprefsUtil
									.saveData(
											BussinessFindActivity.this
													.getApplicationContext(),
											"customerName", "");
							SprefsUtil.saveData(
									BussinessFindActivity.this
											.getApplicationContext(),
									"customerID", "");
							SprefsUtil.saveData(
									BussinessFindActivity.this
											.getApplicationContext(),
									"storageOrgUnitName", "");
							SprefsUtil.saveData(
									BussinessFindActivity.this
											.getApplicationContext(),
									"financeOrgUnitName", "");
							SprefsUtil.saveData(
									BussinessFindActivity.this
											.getApplicationContext(),
									"storageOrgUnitID", "");
							SprefsUtil.saveData(
									BussinessFindActivity.this
											.getApplicationContext(),
									"financeOrgUnitID", "");
							SprefsUtil.saveData(
									getApplicationContext(),
									"isCenterSettle", "");
							// Company-wide values from data are stored next. optString stores an
							// empty string for absent fields.
							JSONObject data = allData.getJSONObject("data");
							tv_orderall.setText(data
									.optString("companyName"));
							SprefsUtil.saveData(
									BussinessFindActivity.this
											.getApplicationContext(),
									"companyName",
									data.optString("companyName"));
							SprefsUtil.saveData(
									BussinessFindActivity.this
											.getApplicationContext(),
									"companyID",
									data.optString("companyID"));
							SprefsUtil.saveData(
									getApplicationContext(),
									"salePersonName",
									data.optString("salePersonName"));
							SprefsUtil.saveData(
									BussinessFindActivity.this
											.getApplicationContext(),
									"showPrice",
									data.optString("showPrice"));
							SprefsUtil.saveData(
									BussinessFindActivity.this
											.getApplicationContext(),
									"salePersonID",
									data.optString("salePersonID"));
							SprefsUtil.saveData(
									BussinessFindActivity.this
											.getApplicationContext(),
									"isOrder",
									data.optString("isOrder"));
							// userType was read in getBusinessInfo. Customers and drivers store
							// the customer fields from the reply, and optInt turns an absent flag
							// into "0".
							if (userType
									.equals(BussinessFindActivity.this
											.getResources()
											.getString(
													R.string.osp_userType_customer))) {
								SprefsUtil.saveData(
										BussinessFindActivity.this
												.getApplicationContext(),
										"customerID",
										data.optString("customerID"));
								SprefsUtil
										.saveData(
												BussinessFindActivity.this
														.getApplicationContext(),
												"customerName",
												data.optString("customerName"));
								SprefsUtil.saveData(
										BussinessFindActivity.this
												.getApplicationContext(),
										"PayPhoneNo",
										data.optString("customerPhoneNo"));
								SprefsUtil
										.saveData(
												BussinessFindActivity.this
														.getApplicationContext(),
												"showBalance",
												data.optInt("showBalance") + "");
								SprefsUtil
										.saveData(
												BussinessFindActivity.this
														.getApplicationContext(),
												"showQueryAmount",
												data.optInt("showQueryAmount")
														+ "");
							} else if (userType.equals(BussinessFindActivity.this
									.getResources()
									.getString(
											R.string.osp_userType_driver))) {
								SprefsUtil.saveData(
										BussinessFindActivity.this
												.getApplicationContext(),
										"customerID",
										data.optString("customerID"));
								SprefsUtil.saveData(
										BussinessFindActivity.this
												.getApplicationContext(),
										"customerName",
										data.optString("customerName"));
								SprefsUtil.saveData(
										BussinessFindActivity.this
												.getApplicationContext(),
										"PayPhoneNo",
										data.optString("customerPhoneNo"));
								SprefsUtil
										.saveData(
												BussinessFindActivity.this
														.getApplicationContext(),
												"showBalance",
												data.optInt("showBalance") + "");
								SprefsUtil
										.saveData(
												BussinessFindActivity.this
														.getApplicationContext(),
												"showQueryAmount",
												data.optInt("showQueryAmount")
														+ "");

							} else {
								// Other user types store the sale person's phone as PayPhoneNo and
								// set both display flags to "1".
								SprefsUtil.saveData(
										BussinessFindActivity.this
												.getApplicationContext(),
										"PayPhoneNo",
										data.optString("salePersonPhoneNo"));
								SprefsUtil.saveData(
										BussinessFindActivity.this
												.getApplicationContext(),
										"showBalance", "1");
								SprefsUtil.saveData(
										BussinessFindActivity.this
												.getApplicationContext(),
										"showQueryAmount", "1");
							}
							// The list restarts from page one under the new company, with the
							// dialog shown.
							allProductInfoList.clear();
							loadWare("", "", "", search_edit.getText()
									.toString(), "1", true);

						} else if (result.equals("201")) {
							exitLogin();
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					}
					break;
				case R.string.osp_easFormula:// 开启测试数量准备情况
					try {
						if (response == null || "".equals(response)) {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.login_null_exception));
							return;
						}
						allData = new JSONObject(response);
						Log.w(TAG, allData.toString());
						String result = allData.optString("code");
						if (result.equals("200")) {
							JSONObject data = allData.getJSONObject("data");
							Log.w(TAG, data.toString());
							// The formula array is required inside data. If it is missing, the
							// JSON error toast is shown and no update requests are sent.
							JSONArray formula = data.getJSONArray("formula");
							Log.w(TAG, formula.toString());
							for (int i = 0; i < formula.length(); i++){
								Map<String, String> param = new HashMap<>();
								JSONObject jobj = (JSONObject) formula.get(i);
								param.put("rcdID", jobj.optString("Sf_rcd_id"));
								// Sends one update per formula entry, with its Sf_rcd_id as rcdID.
								// Those replies reach the default case and are ignored.
								getJson(R.string.osp_easupdateFormula, getString(R.string.osp_easupdateFormula), param);
							}
						}
					} catch (JSONException e){
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					} catch (Exception e){
						ToastUtil.showShortToast(OSPApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.login_json_exception));
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Shared listener for this screen's buttons and the filter popup's exit and ok buttons. The
	 * company popup uses its own listeners.
	 */
	private View.OnClickListener clickEvent = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.layout_orderall:
					initPopuWindowCompany();
					break;
				case R.id.iv_back:
					BussinessFindActivity.this.finish();
					break;
				case R.id.tv_choose:
					if (isshowingPop == false) {
						initPopuWindow1();

					}
					break;
				case R.id.iv_exit:
					// Dismissing the filter popup also runs its dismiss listener, which hides the
					// shadow.
					popuWindow1.dismiss();
					isshowingPop = false;
					break;
				case R.id.iv_ok:
					// Applies the selections made in the popup, starting at page one with the
					// dialog.
					doSearchSelect(search_edit.getText().toString(), "1",
							true);
					popuWindow1.dismiss();
					isshowingPop = false;
					break;
				case R.id.gocart:
					// This activity is finished and the offline cart is opened in its place.
					BussinessFindActivity.this.finish();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							OfflineCartActivity.class);
					startActivity(intent);
					break;
				case R.id.reloadbtn:
					// Retry after a failure reloads page one with the dialog.
					allProductInfoList.clear();
					loadWare("", "", "", search_edit.getText().toString(),
							"1", true);
					break;
				case R.id.search_img:
					// The keyboard is hidden before searching. The search includes the current
					// filter selections.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);
					}
					doSearchSelect(search_edit.getText().toString(), "1",
							true);
					break;
			}
		}
	};

	private void initPopuWindow1() {
		// Builds and shows the filter popup from scratch on each open. It is a full-screen window
		// whose expandable list has one group per entry in names and one child per entry of the
		// matching filter list.
		View contentView1 = LayoutInflater.from(this).inflate(
				R.layout.layout_choose_for_business, null);

		popuWindow1 = new PopupWindow(contentView1,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		popuWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// A background drawable is set along with outside touch and focus, so outside touches can
		// close the popup and the input method can be used inside it.
		popuWindow1.setBackgroundDrawable(new ColorDrawable(0));
		popuWindow1.setOutsideTouchable(true);
		popuWindow1.setFocusable(true);
		popuWindow1.setTouchable(true);

		popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);

		TextView iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(clickEvent);
		TextView iv_ok = (TextView) contentView1.findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(clickEvent);
		expandableListView1 = (ExpandableListView) contentView1
				.findViewById(R.id.expandableListView1);
		// 隐藏指示器
		expandableListView1.setGroupIndicator(null);
		expandableListView1.setChildIndicator(null);
		// A white background covers the screen behind the filter list.
		expandableListView1.setBackgroundColor(getResources().getColor(R.color.white));
		group = new ArrayList<Map<String, String>>();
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
				// Views are inflated fresh for every group and child rather than reused from
				// convertView.
				View view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_group_item, null);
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
				// The group count and labels come from names, so the popup always shows three
				// groups.
				return names.length;
			}

			@Override
			public Object getGroup(int groupPosition) {
				return names[groupPosition];
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// Each group's children come from the matching list in filterConditionList. A
				// group whose list has not loaded shows no children.
				return groupPosition < filterConditionList.size()
						? filterConditionList.get(groupPosition).size() : 0;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
									 boolean isLastChild, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.layout_child_item, null);
				TextView tv = (TextView) view
						.findViewById(R.id.title);
				ImageView img = (ImageView) view.findViewById(R.id.imageView2);
				ImageView imgoff = (ImageView) view
						.findViewById(R.id.imageViewoff);
				// A select value of "0" shows the off icon and "1" the on icon. Each call reads
				// the current flag, so notifyDataSetChanged redraws toggled rows.
				if (filterConditionList.get(groupPosition).get(childPosition)
						.get("select").equals("0")) {
					img.setVisibility(View.GONE);
					imgoff.setVisibility(View.VISIBLE);
				} else if (filterConditionList.get(groupPosition)
						.get(childPosition).get("select").equals("1")) {
					img.setVisibility(View.VISIBLE);
					imgoff.setVisibility(View.GONE);
				}
				tv.setText(filterConditionList.get(groupPosition)
						.get(childPosition).get("names"));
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
				.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
												View v, int groupPosition, int childPosition, long id) {
						// Toggles the flag inside filterConditionList itself. The choice persists
						// across popup openings until onResume rebuilds the lists, and it is what
						// doSearchSelect reads.
						if (filterConditionList.get(groupPosition)
								.get(childPosition).get("select").equals("0")) {
							filterConditionList.get(groupPosition)
									.get(childPosition).put("select", "1");
						} else if (filterConditionList.get(groupPosition)
								.get(childPosition).get("select").equals("1")) {
							filterConditionList.get(groupPosition)
									.get(childPosition).put("select", "0");
						}
						expand.notifyDataSetChanged();
						// Returning true marks the click as handled.
						return true;
					}
				});

		// A y offset of minus the anchor's height puts the popup's top at the anchor's top instead
		// of below it.
		popuWindow1.showAsDropDown(search_top_layout, 0,
				-search_top_layout.getHeight());
		isshowingPop = true;
		popuWindow1.update();

		// 设置阴影
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// After 100 ms, the shadow on BusinessHomeActivity's stored instance is shown, but
				// only if the popup is still open by then.
				if (popuWindow1.isShowing()) {
					BusinessHomeActivity.instance.showPopwindowShadow();
				}
			}
		}, 100);

		popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Any dismissal, by button or outside touch, hides that shadow and lets the popup
				// open again.
				BusinessHomeActivity.instance.hidePopwindowShadow();
				isshowingPop = false;
			}
		});
	}

	private void doSearchSelect(String code, String index,
								Boolean isShowDialog) {
		// Until all three filter lists have loaded, the search runs without filter conditions.
		// Otherwise indexes 0 to 2 are read, so all three lists are expected to be present.
		if (filterConditionList.size() < names.length) {
			loadWare("", "", "", code, index, isShowDialog);
		} else {
			// Selected category ids and selected brand and model names are gathered in three
			// separate lists.
			List<String> groupConditionIdList = new ArrayList<String>();
			List<String> groupConditionNamesList = new ArrayList<String>();
			List<String> childConditionNamesList = new ArrayList<String>();
			for (int i = 0; i < filterConditionList.get(0).size(); i++) {
				if (filterConditionList.get(0).get(i).get("select").equals("1")) {
					groupConditionIdList.add(filterConditionList.get(0).get(i)
							.get("id"));

				}
			}
			for (int i = 0; i < filterConditionList.get(1).size(); i++) {
				if (filterConditionList.get(1).get(i).get("select").equals("1")) {
					groupConditionNamesList.add(filterConditionList.get(1)
							.get(i).get("names"));

				}
			}
			for (int i = 0; i < filterConditionList.get(2).size(); i++) {
				if (filterConditionList.get(2).get(i).get("select").equals("1")) {
					childConditionNamesList.add(filterConditionList.get(2)
							.get(i).get("names"));

				}
			}

			// Each list becomes text through toString with the brackets removed, so ids 12 and 15
			// give "12, 15", with a comma and a space. A list with nothing selected gives an empty
			// string.
			loadWare(groupConditionIdList.toString().replace("[", "")
							.replace("]", ""), groupConditionNamesList
							.toString().replace("[", "").replace("]", ""),
					childConditionNamesList.toString().replace("[", "")
							.replace("]", ""), code, index,isShowDialog);

		}
	}

	private void getAllFilterCondition() {
		// Filter loading starts with categories. The brand and model requests follow from their
		// reply handlers.
		getMaterialCategory();

	}

	private void exitLogin() {
		// Finishes every activity held by ActivityManager and opens the login screen. Reply
		// handlers call it on code 201.
		actManager.finishAllActivity();
		Intent intent = new Intent(BussinessFindActivity.this,
				BusinessLoginActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On an Enter key-down while the input method is active, the keyboard is hidden, a search
		// runs from page one with filters and the dialog, and the event is consumed. Any other key
		// event goes to the default handling.
		boolean b = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// Acting only on actions other than up keeps the release of the same press from
			// starting a second search.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {

					inputMethodManager.hideSoftInputFromWindow(
							this.getCurrentFocus().getWindowToken(), 0);
					doSearchSelect(search_edit.getText().toString(), "1",
							true);
					return b;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 改变当前用户服务企业
	 */
	@SuppressLint("InflateParams")
	private void initPopuWindowCompany() {
		// Builds the company switch popup from personList each time it opens. Outside touches do
		// not close it; only its two buttons or picking a row do.
		View contentView1 = LayoutInflater.from(this).inflate(
				R.layout.layout_pop_change_company, null);

		popuWindowCompany = new PopupWindow(contentView1,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		popuWindowCompany.setAnimationStyle(R.style.mypopaddress_anim_style);
		popuWindowCompany.setOutsideTouchable(false);
		popuWindowCompany.setFocusable(true);

		TextView iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popuWindowCompany.dismiss();
			}
		});
		TextView iv_ok = (TextView) contentView1.findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popuWindowCompany.dismiss();
			}
		});
		listViewCompany = (ListView) contentView1.findViewById(R.id.listView1);
		// Keys map by position onto hidden text views in each row, which the click handler reads
		// back.
		SimpleAdapter sa = new SimpleAdapter(this, personList,
				R.layout.layout_company_item, new String[] { "simpleCompanyName",
				"companyID", "salePersonID", "salePersonPhoneNo", "companyName",
				"salePersonName", "showBalance" }, new int[] {
				R.id.title, R.id.id, R.id.pid, R.id.pno,
				R.id.cname, R.id.pname, R.id.isshow });
		listViewCompany.setAdapter(sa);
		listViewCompany.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				TextView tid = (TextView) view.findViewById(R.id.id);
				TextView titleView = (TextView) view.findViewById(R.id.title);
				TextView pid = (TextView) view.findViewById(R.id.pid);
				TextView noView = (TextView) view.findViewById(R.id.pno);
				TextView cnameView = (TextView) view.findViewById(R.id.cname);
				TextView pnameView = (TextView) view.findViewById(R.id.pname);
				TextView isShowView = (TextView) view.findViewById(R.id.isshow);

				// The company id and sale person id are read from the clicked row's text views and
				// sent as a company switch. The reply handler stores the new company and reloads
				// the list.
				selectCompany(tid.getText().toString(), pid.getText()
						.toString());
				// The cart count is pushed right away, before the switch reply arrives.
				ListenerManager.updateUIListener.updateCartCount(CartHelper.cartCount);
				popuWindowCompany.dismiss();

			}
		});

		// Same placement as the filter popup: the popup's top sits at the top of
		// search_top_layout.
		popuWindowCompany.showAsDropDown(search_top_layout, 0,
				-search_top_layout.getHeight());
		popuWindowCompany.update();

		// 设置阴影
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				if (popuWindowCompany.isShowing()) {
					BusinessHomeActivity.instance.showPopwindowShadow();
				}
			}
		}, 100);

		popuWindowCompany.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				BusinessHomeActivity.instance.hidePopwindowShadow();
			}
		});
	}

	public void selectCompany(String id, String salePersonID) {
		// The reply, handled under osp_selectCompany, rewrites the stored company and customer
		// fields and reloads page one.
		Map<String, String> params = new HashMap<String, String>();
		params.put("companyId", id);
		params.put("salePersonID", salePersonID);
		getJson(R.string.osp_selectCompany,
				getString(R.string.osp_selectCompany), params);
	}

	/**
	 * 动画效果
	 */
	public void addCart(int position, final ImageView imgview) {
		// Animates a copy of the item image from its place in the window along two quadratic
		// curves to the bottom of rl_material, then removes the copy. y values are made relative
		// to rl_material by subtracting its top in the window.
		int parent[] = new int[2];
		rl_material.getLocationInWindow(parent);
		Log.e("tag", parent[0] + "@" + parent[1]);
		int startLoc[] = new int[2];
		imgview.getLocationInWindow(startLoc);
		int[] endLoc = new int[2];
		cartImg.getLocationInWindow(endLoc);
		final ImageView goods = new ImageView(getApplicationContext());
		// The copy is a 20dp square added to rl_material, so its translation is measured from
		// rl_material's top-left corner.
		float w = getResources().getDimension(R.dimen.dimen20dp);
		goods.setImageDrawable(imgview.getDrawable());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Math.round(w), Math.round(w));
		rl_material.addView(goods, params);
		float startX = startLoc[0];
		float startY = startLoc[1] - parent[1];
		// The curve bends through a point 80 px right of and 50 px above the start: a start of
		// (100, 300) passes through (180, 250).
		float tmpX = startLoc[0] + 80;
		float tmpY = startLoc[1] - parent[1] - 50;
		// The end point is 80 px right of rl_material's horizontal centre, on its bottom edge.
		float toX = rl_material.getWidth() / 2 + 80;
		float toY = rl_material.getHeight();

		Path path = new Path();
		path.moveTo(startX, startY);
		path.quadTo((startX + toX) / 2, startY, tmpX, tmpY);
		path.quadTo(tmpX, tmpY, toX, toY);
		// PathMeasure turns a distance along the path into a point, and the animator runs that
		// distance from 0 to the path's full length.
		mPathMeasure = new PathMeasure(path, false);
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,
				mPathMeasure.getLength());
		// Runs for one second with linear timing, so the copy moves at a constant speed along the
		// path.
		valueAnimator.setDuration(1000);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				mPathMeasure.getPosTan(value, mCurrentPosition, null);
				goods.setTranslationX(mCurrentPosition[0]);
				goods.setTranslationY(mCurrentPosition[1]);
			}
		});
		valueAnimator.start();
		// The listener is added right after start() but before the animation ends, so the copy is
		// removed from rl_material when the second is up.
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}
			@Override
			public void onAnimationEnd(Animator animation) {
				rl_material.removeView(goods);
			}
			@Override
			public void onAnimationCancel(Animator animation) {

			}
			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}
}
