/*
 * Runs the offline shopping-cart screen. Each resume re-reads the stored preferences, asks the
 * server for the cart of the current customer, and rebuilds a scroll view with one store header
 * followed by one row per ware. Every request goes through getJson or postJson with a
 * string-resource id, and GetJsonStringCallback switches on that id to hand each response back to
 * the screen. Selection lives in the "0"/"1" status of SelectImageView checkboxes kept in the
 * lists groupimglist and selectimglist. The fresh* helpers recompute store checkboxes, both
 * select-all boxes, the price and weight totals and the settle count from those statuses. Quantity
 * edits and single deletes store their target views and values in tmp fields, and the matching
 * response handler reads them back.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.base.BaseFragmentActivity;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.custom.CartHelper;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.request.OfflineCartStoreItem;
import com.hf.business.request.OfflineCartWareItem;
import com.hf.business.utils.Base64;
import com.hf.business.utils.CompanyUtil;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.NumberUtils;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: the buttons wired in onCreate are routed through the switch in
 * onClick(View), while per-row buttons and checkboxes get anonymous listeners built in
 * showCartLayout.
 */
@SuppressLint("ResourceAsColor")
public class OfflineCartActivity extends BaseFragmentActivity implements OnClickListener {
	/**
	 * Loads the ware images shown in each row. It is paused in onPause, resumed in onResume and
	 * its cache is closed in onDestroy.
	 */
	private FinalBitmap finalBitmap;
	private ScrollView allscroll = null;
	private LinearLayout alllayout,ll_price_sum,layout_isnull,layout_nonetwork, rl_selectlayout, ll_weight_count;
	private RelativeLayout layout_orderall;
	private TextView reload,deletebtn, go_delete, go_save_favor ,priceAll, amountAll,gosettlement, btn_tobuy;
	private static final int DECIMAL_DIGITS = 1;
	private SelectImageView selectAll,siv_allselect;
	private LinearLayout bottomlayout,ll_img_select_group;
	/**
	 * Maps of company fields parsed from the stored companyListData JSON in getBusinessInfo; they
	 * are the rows of the company-switch popup.
	 */
	private ArrayList<HashMap<String, String>> companyList = new ArrayList<HashMap<String, String>>();
	/**
	 * Search results from the customer endpoint, rebuilt on each osp_customer response and shown
	 * in listView1.
	 */
	private  ArrayList<HashMap<String, String>> personList = new ArrayList<HashMap<String, String>>();
	private EditText editText,editText2,searchCustomeNameEditText, iv_edittext;
	private RelativeLayout selectlayout_popuwin, topBar;
	private PopupWindow popuWindow1,popuWindowCompany;
	private ListView listViewCompany,listView1;
	/**
	 * Static handle to the live screen; onDestroy clears it only when it still points at this
	 * object, so a newer instance is not wiped by an older one finishing.
	 */
	public static OfflineCartActivity instance = null;
	private ImageView iv_back;// 返回按钮
	private static final String CUSTOMER_ORDER_RESOURCE = "2";
	/**
	 * Passed as the orderResource extra when going to the order screen in goSettle.
	 */
	private static final String SALE_PERSON_ORDER_RESOURCE = "3";
	protected TextView tv_orderall;
	/**
	 * Both counters are reset to zero at the start of every freshCart call.
	 */
	private int cartCount =0;
	private int index = 0;
	/**
	 * Holds the parsed cart; the osp_getCartInfo handler replaces it with at most one store item
	 * built from the whole result array.
	 */
	private ArrayList<OfflineCartStoreItem> cartStoreList = new ArrayList<OfflineCartStoreItem>();
	/**
	 * The four lists below are filled in parallel by showCartLayout: groupviewlist[i] is the
	 * header view whose checkbox is groupimglist[i], and selectviewlist[k] is the ware row whose
	 * checkbox is selectimglist[k].
	 */
	private ArrayList<View> groupviewlist = new ArrayList<View>();
	private ArrayList<View> selectviewlist = new ArrayList<View>();
	private ArrayList<SelectImageView> groupimglist = new ArrayList<SelectImageView>();
	/**
	 * Rows are appended in ware order, so index k here matches index k of the first store's ware
	 * list; getGoSettleList and the edit handler depend on that match.
	 */
	private ArrayList<SelectImageView> selectimglist = new ArrayList<SelectImageView>();
	ActivityManager actManager = ActivityManager.getActivityManager();
	/**
	 * Lower bound the bag-count watcher forces on input, so typing "0" becomes "1".
	 */
	private int MIN_BUY_COUNT = 1;// 最小购买数
	/**
	 * Upper limit used by the plus buttons: the ton plus needs the current value at or below
	 * 99998, the bag plus needs it below 99998.
	 */
	private int MAX_BUY_COUNT = 99999;// 最大购买数
	/**
	 * customerID is sent with every cart load and stays empty until a customer is chosen or, for
	 * the customer user type, read from preferences; showPrice "1" turns the price totals and
	 * customer picker on.
	 */
	private String customerID = "",customerName = "",customerNumber = "",userType = "",showPrice = "0",TAG = "OfflineCartActivity",number1TmpStr = "",number2TmpStr = "",tmpEntryID = "";
	/**
	 * Targets of the last delete or quantity edit, written just before the request and read by its
	 * response handler; a second request before the first response overwrites them.
	 */
	private View tmpview;
	private TextView tmpTextViewnumber1,tmpTextViewnumber2,tv_customer;
	private SelectImageView tmpImgview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, otherwise they return null.
		setContentView(R.layout.activity_offline_cart);

		// Registers the screen with both the activity stack manager and AppManager so they can
		// track or close it.
		actManager.pushActivity(this);
		AppManager.getInstance().addActivity(this);
		 instance = this;
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		ColorDrawable cd2 = new ColorDrawable(0xb0fe3636);
		// FinalBitmap is initialised once here and then reused for every row image drawn in
		// showCartLayout.
		finalBitmap = new FinalBitmap(this).init();
		allscroll = (ScrollView)this.findViewById(R.id.scroll_view);
		alllayout = (LinearLayout)this.findViewById(R.id.alllayout);
		/**判断是否显示总价**/

		ll_price_sum = (LinearLayout) this.findViewById(R.id.ll_price_sum);
		/**购物车为空情况**/
		layout_isnull = (LinearLayout)this.findViewById(R.id.layout_cart_isnull);
		/**无网络重新加载布局**/
		layout_nonetwork = (LinearLayout)this.findViewById(R.id.networkfaillayout);
		// Holds the customer picker; onResume shows it only for salesperson or driver users when
		// prices are shown.
		rl_selectlayout = (LinearLayout)this.findViewById(R.id.selectlayout);
		/**称重**/
		ll_weight_count = (LinearLayout)this.findViewById(R.id.ll_weight_count);

		// deleteall is the edit/done toggle; godelete and go_save_favor are shown only while it
		// reads as done.
		deletebtn = (TextView)this.findViewById(R.id.deleteall);
		go_delete = (TextView)this.findViewById(R.id.godelete);
		go_save_favor = (TextView)this.findViewById(R.id.go_save_favor);
		// siv_allselect and selectAll are the two select-all checkboxes; every select-all path
		// updates them together so they show the same state.
		siv_allselect = (SelectImageView)findViewById(R.id.siv_allselect);
		/**顶部全选**/
		ll_img_select_group = (LinearLayout)this.findViewById(R.id.ll_img_select_group);
		/**去选购**/
		btn_tobuy = (TextView)this.findViewById(R.id.go_to_choose_commodity_button);
		reload = (TextView)this.findViewById(R.id.reloadbtn);

		priceAll = (TextView)this.findViewById(R.id.priceall);
		amountAll = (TextView)this.findViewById(R.id.amountall);
		gosettlement = (TextView)this.findViewById(R.id.gosettlement);
		selectAll = (SelectImageView)this.findViewById(R.id.selectall);
		bottomlayout = (LinearLayout)this.findViewById(R.id.cart_bottom_layout);
		/**popuwindow标题栏**/
		topBar = (RelativeLayout) findViewById(R.id.id_title);

		// Tapping this area opens the customer search popup once onResume has attached the
		// listener.
		selectlayout_popuwin = (RelativeLayout)this.findViewById(R.id.selectlayout_popuwin);

		iv_back = (ImageView) findViewById(R.id.iv_back);

		// 后退按钮功能
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// Tapping the company name opens the company-switch popup through onClick.
		layout_orderall = (RelativeLayout) findViewById(R.id.layout_orderall);
		layout_orderall.setOnClickListener(this);

		tv_orderall = (TextView) findViewById(R.id.tv_orderall);
		// These listeners all land in the onClick(View) switch, which picks the action by view id.
		btn_tobuy.setOnClickListener(this);
		deletebtn.setOnClickListener(this);
		go_save_favor.setOnClickListener(this);
		go_delete.setOnClickListener(this);
		ll_img_select_group.setOnClickListener(this);
		reload.setOnClickListener(this);
		gosettlement.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// getBusinessInfo runs first so the company list and label are current before the
		// visibility rules below read userType.
		getBusinessInfo();
		finalBitmap.setExitTasksEarly(false);
		// The chosen customer is cleared on every resume, so a salesperson has to pick again after
		// leaving the screen.
		customerID = "";
		customerName = "";

		tv_customer = (TextView)findViewById(R.id.tv_customer);
		tv_customer.setText("");
		// userType is read a second time with a fallback that differs from the one in
		// getBusinessInfo; this later read wins.
		userType =SprefsUtil.getData(getApplicationContext(), "userType", "[\"salePerson\"]").toString(); //获取用户权限

		/**
		 * 判断来源是否来自订单列表的配货
		 */
		if (userType.equals(getResources().getString(R.string.osp_userType_driver)) && SprefsUtil.getData(getApplicationContext(), "isOrder", "").equals("1")) {
			iv_back.setVisibility(View.VISIBLE);
		}
		showPrice =SprefsUtil.getData(getApplicationContext(), "showPrice", "0").toString(); //显示价格
		// With showPrice other than "1" the total price bar is hidden.
		if (!showPrice.equals("1")) {
			ll_price_sum.setVisibility(View.GONE);
		}else {
			ll_price_sum.setVisibility(View.VISIBLE);
		}
		// A customer user buys for themselves, so their stored ID and name fill the customer
		// fields directly.
		if (userType.equals(getResources().getString(R.string.osp_userType_customer))) {
            customerID =SprefsUtil.getData(getApplicationContext(), "customerID", "").toString();
			tv_customer.setText(SprefsUtil.getData(getApplicationContext(), "customerName", "").toString());
			customerName =SprefsUtil.getData(getApplicationContext(), "customerName", "").toString();
		}
		// Salesperson and driver users pick a customer only when prices are shown; the picker
		// opens initPopuWindow1 on tap.
		if (userType.equals(getResources().getString(R.string.osp_userType_saleperson)) || userType.equals(getResources().getString(R.string.osp_userType_driver))) {
			if (showPrice.equals("1")) {
				rl_selectlayout.setVisibility(View.VISIBLE);
				selectlayout_popuwin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						initPopuWindow1();
					}
				});
			}else {
				rl_selectlayout.setVisibility(View.GONE);
			}




		}
		// Resets edit mode on each resume so the settle button is visible and the delete and
		// favourite buttons are hidden.
		deletebtn.setText("编辑");
		gosettlement.setVisibility(View.VISIBLE);
		go_delete.setVisibility(View.GONE);
		go_save_favor.setVisibility(View.GONE);
		// Starts the cart request; the screen is drawn when osp_getCartInfo answers.
		freshCart(true,true,true);

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Tells FinalBitmap to stop pending image work while the screen is not visible.
		finalBitmap.setExitTasksEarly(true);
		// Cancels OkHttp requests tagged with the application context so no callback arrives after
		// the pause.
		OkHttpUtils.getInstance().cancelTag(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the FinalBitmap cache that was opened in onCreate.
		finalBitmap.closeCache();
		if (instance == this) {
			instance = null;
		}
	}
	/**
	 *
	 * post 请求
	 *
	 * @param id
	 *            请求id
	 * @param url
	 *            请求url
	 * @param params
	 *            请求参数
	 */

	private void postJson(int id, String url, Map<String, String> params) {

		// With no network only a toast appears and no request is made, so GetJsonStringCallback
		// never runs, not even onError.
		if (HttpUtil.isNetworkAvailable(this)) {
			try {
				// The request id is passed through so onResponse can tell which call answered;
				// exceptions thrown while sending are printed and dropped.
				ParamReqLogic.Instance(this).postJson(id, url, params, new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}

	/**
	 * Same flow as postJson but as a GET; every call in this screen except the batch delete uses
	 * it.
	 */
	private void getJson( int id, String url, Map<String, String> params) {

		if (HttpUtil.isNetworkAvailable(this)) {
			try {
				// The callback carries the id back into onResponse, which dispatches on it.
				ParamReqLogic.Instance(this).getJson(id, url, params, new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}
	/**
	 * 刷新购物车数据 （包括添加、删除、编辑后刷新）
	 */
	private void freshCart(boolean needFresh,boolean needShowDialog, boolean needFreshSelect){
		// Counters are reset before the request. The store list is replaced when the response
		// arrives.
		cartCount =0;
		// The request sends only customerID; the three flags are not read here, and the response
		// handler always redraws everything.
		index = 0;
		Map<String, String> params = new HashMap<String, String>();
		params.put("customerID", customerID);
		Log.w(TAG, "开始请求购物车数据");
		// The same resource is used as the request id and, through getString, as the URL handed to
		// ParamReqLogic.
		getJson(R.string.osp_getCartInfo, getString(R.string.osp_getCartInfo), params);

	}
	/**
	 * 加入收藏夹
	 * @param materialShortName
	 * @param materialModel
	 * @param materialSign
	 * @param materialQty
	 * @param materialNo
	 * @param materialID
	 */
	public void addFavorite(String materialShortName,
                            String materialModel, String materialSign, String materialQty,
                            String materialNo, String materialID) {
		// The request itself goes to the URL held in R.string.osp_addFavorites, not to the
		// StringBuilder built here.
		StringBuilder url = new StringBuilder(getString(R.string.address_base));
		url.append("/api/business/favorite/addFavorites");

		Map<String, String> params = new HashMap<String, String>();
		params.put("materialShortName", materialShortName);
		params.put("materialModel", materialModel);
		params.put("materialSign", materialSign);
		params.put("materialQty", materialQty);
		params.put("materialNo", materialNo);
		params.put("materialID", materialID);
		// The osp_addFavorites handler needs code "200" and success true before it reports
		// success.
		getJson(R.string.osp_addFavorites, getString(R.string.osp_addFavorites), params);
	}

	/**
	 * 删除购物车
	 * @param deletecardIds
	 * @param view
	 * @param selectimg
	 */
	private void deleteCard( String deletecardIds, View view,SelectImageView selectimg){
		// The row view and checkbox are kept so a successful osp_deleteCartInfo response can
		// remove exactly that row without reloading.
		tmpview = view;
		tmpImgview = selectimg;
		// The cart ids are appended to the endpoint path and no parameters are sent.
		getJson( R.string.osp_deleteCartInfo, getString(R.string.osp_deleteCartInfo)+deletecardIds, null);
	}
	/**
	 * 删除按钮后删除所有选中商品
	 */
	private void deleteSelectedCommodity(){
		// getSelectedCartId returns a JSON array string of {entryID, carID} objects for every
		// checked row.
		String deletecardIds = getSelectedCartId();
		if (deletecardIds.equals("")) {
			Toast.makeText(getApplicationContext(), "您还没有选择商品", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> params = new HashMap<String,String>();
			params.put("cartInfos", deletecardIds);
			// Posted as cartInfos; on success the handler reloads the whole cart instead of
			// removing rows one by one.
			postJson(R.string.osp_batchDeleteCartInfo, getString(R.string.osp_batchDeleteCartInfo), params);
		}
	}
	/**
	 * 批量添加收藏夹
	 */
	private void goBatchFavor(){
		// Needs at least one checked row; the list is used only for that count.
		ArrayList<OfflineCartWareItem> gosettlelist = getGoSettleList();
		if (gosettlelist.size() <= 0) {
			Toast.makeText(getApplicationContext(), "请选中要收藏的商品", Toast.LENGTH_SHORT).show();
		} else {
			String deletecardIds = getSelectedFavorId();
			if (deletecardIds.equals("")) {
				Toast.makeText(getApplicationContext(), "您还没有选择商品", Toast.LENGTH_SHORT).show();
			} else {
				StringBuilder url = new StringBuilder(getString(R.string.address_base));
				url.append(getString(R.string.address_batchAddFavorites));

				Map<String, String> params = new HashMap<String,String>();
				// The key is spelled facoriteInfos and carries the JSON array from
				// getSelectedFavorId; the server must expect that key.
				params.put("facoriteInfos", deletecardIds);
				String path = getString(R.string.address_base) + getString(R.string.address_batchAddFavorites);
				// The request uses the URL in R.string.osp_batchAddFavorites; the url and path
				// strings built above are not passed on.
				getJson(R.string.osp_batchAddFavorites, getString(R.string.osp_batchAddFavorites), params);
			}
		}
	}

	/**
	 * 搜索客户列表
	 *
	 * @param customerName
	 */
	public void getCustomer(String customerName) {
		// Only receiveName is sent as a parameter; an empty name is used by initPopuWindow1 to
		// load the first list.
		String url = getString(R.string.address_base) + "/api/business/order/customer?receiveName=" + customerName;
		Map<String, String> params = new HashMap<String, String>();
		params.put("receiveName", customerName);
		// The answer fills personList and rebinds listView1 in the osp_customer handler.
		getJson(R.string.osp_customer, getString(R.string.osp_customer), params);
	}
	/**
	 * 改变商品数量
	 * @param cartID
	 * @param numberstr
	 * @param numresult
	 * @param number1
	 * @param number2
	 * @param selectimg
	 * @param type
	 */
	private void operateNumber(String cartID, String EntryID, String numberstr, String numresult,TextView number1, TextView number2, SelectImageView selectimg,String type){
		// A zero ton amount is rejected with a toast and nothing is sent. A non-numeric string
		// would make Double.valueOf throw here.
		if (Double.valueOf(numberstr)==0) {
			Toast.makeText(getApplicationContext(), "吨数不能为0", Toast.LENGTH_SHORT).show();
		} else {

			Map<String, String> params = new HashMap<String , String>();
			// The entry ID is Base64-encoded before sending, while the carID argument is not sent
			// at all.
			params.put("entryID", Base64.encode(EntryID.getBytes()));
			// amount is the ton value and resultstr the bag count; the bag-based callers pass the
			// computed tons first.
			params.put("amount", numberstr);
			params.put("resultstr", numresult);
			// The views are not changed yet: the osp_editCartInfo handler writes number1TmpStr and
			// number2TmpStr into them only once the server reports success.
			tmpTextViewnumber1 = number1;
			tmpTextViewnumber2 = number2;
			number1TmpStr = numberstr;
			number2TmpStr = numresult;
			// tmpEntryID lets the response handler find which ware item and checkbox to update.
			tmpEntryID = EntryID;
			getJson(R.string.osp_editCartInfo, getString(R.string.osp_editCartInfo), params);

		}


	}

	/**
	 * 切换公司
	 * @param companyID
	 * @param salePersonID
	 */
	public void selectCompany(String companyID,String salePersonID){
		Map<String, String> params = new HashMap<String, String>();
		params.put("companyId", companyID);
		params.put("salePersonID", salePersonID);
		// On success the handler rewrites the company preferences and calls onResume, which
		// reloads everything.
		getJson( R.string.osp_selectCompany, getString(R.string.osp_selectCompany), params);
		// The popup is closed as soon as the request is sent, without waiting for the answer.
		popuWindowCompany.dismiss();
	}

	/**
	 * 显示购物车商品
	 */
	@SuppressLint("InflateParams")
	private void showCartLayout(Boolean needFreshSelect){
		// With an empty cart only visibility changes: alllayout and the checkbox lists are not
		// cleared here, just hidden.
		if (cartStoreList.size() == 0) {
			layout_isnull.setVisibility(View.VISIBLE);
			allscroll.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.GONE);
			deletebtn.setVisibility(View.GONE);
		} else {
			bottomlayout.setVisibility(View.VISIBLE);
			layout_isnull.setVisibility(View.GONE);
			allscroll.setVisibility(View.VISIBLE);
			deletebtn.setVisibility(View.VISIBLE);
			// A rebuild drops every old row and checkbox reference, so the parallel lists start
			// empty and are refilled in display order.
			alllayout.removeAllViews();
			groupimglist.clear();
			selectimglist.clear();
			groupviewlist.clear();
			selectviewlist.clear();
			// Every rebuild starts with nothing selected; the select-all boxes are reset here and
			// each checkbox below gets status "0".
			selectAll.setStatus("0");
			selectAll.setImageResource(R.drawable.whiteselectoff);

			siv_allselect.setStatus("0");
			siv_allselect.setImageResource(R.drawable.btn_add_uncheck);

			// Counts ware rows across all stores; it is incremented before setId, so the first
			// ware row gets id 1.
			int selectindex = 0;
			for (int i = 0; i < cartStoreList.size(); i++) {
				LayoutInflater inflater = LayoutInflater.from(this);
				// Each store gets a header view inflated without a parent; it is added to
				// alllayout right away.
				View view = inflater.inflate(R.layout.activity_offlinecart_storetitle_item,  null);
				alllayout.addView(view);
				TextView tv_storename = (TextView)view.findViewById(R.id.storename);
				tv_storename.setText(cartStoreList.get(i).getCompanyName());
				TextView storeid = (TextView)view.findViewById(R.id.storeid);
				storeid.setText(cartStoreList.get(i).getCompanyID());
				tv_storename.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				SelectImageView img_selectgroup = (SelectImageView)view.findViewById(R.id.img_select_group);
				// The store's companyID is the sid that ties the header checkbox to its ware
				// checkboxes in every fresh* helper.
				img_selectgroup.setSid(cartStoreList.get(i).getCompanyID());
				img_selectgroup.setStatus("0");
				freshSelectImageView(img_selectgroup);
				groupimglist.add(img_selectgroup);
				groupviewlist.add(view);
				// The header checkbox toggles all wares of its store through setGroupSelectTouch.
				setGroupSelectTouch(img_selectgroup);

				for (int j = 0; j < cartStoreList.get(i).getCartwarelist().size(); j++) {
					View view2 = inflater.inflate(R.layout.activity_offlinecart_ware_item,  null);
					alllayout.addView(view2);

					SelectImageView img_select = (SelectImageView)view2.findViewById(R.id.image_select);
					// Each ware checkbox carries the IDs and values the totals, delete and
					// favourite payloads read later, so those helpers do not go back to
					// cartStoreList.
					img_select.setSid(cartStoreList.get(i).getCartwarelist().get(j).getCompanyID());
					img_select.setCartID(cartStoreList.get(i).getCartwarelist().get(j).getCarID());
					img_select.setEntryID(cartStoreList.get(i).getCartwarelist().get(j).getEntryID());
					img_select.setStatus("0");
					// Line total is actual price times amount, stored as a string; for example
					// price "12.5" and amount "2" give "25.0".
					img_select.setTotalprice(""+Double.valueOf(cartStoreList.get(i).getCartwarelist().get(j).getMaterialActPrice()) * Double.valueOf(cartStoreList.get(i).getCartwarelist().get(j).getMaterialAmount()));
					img_select.setAmuout(cartStoreList.get(i).getCartwarelist().get(j).getMaterialAmount());
					/**用于加入收藏夹**/
					img_select.setMaterialShortName(cartStoreList.get(i).getCartwarelist().get(j).getMaterialShortName());
					img_select.setMaterialModel(cartStoreList.get(i).getCartwarelist().get(j).getMaterialModel());
					img_select.setMaterialSign(cartStoreList.get(i).getCartwarelist().get(j).getMaterialSign());
					// The quantity used for favourites is the ton amount.
					img_select.setMaterialQty(cartStoreList.get(i).getCartwarelist().get(j).getMaterialAmount());
					img_select.setMaterialNo(cartStoreList.get(i).getCartwarelist().get(j).getMaterialCode());
					img_select.setMaterialID(cartStoreList.get(i).getCartwarelist().get(j).getMaterialID());

					TextView view1 = (TextView)view2.findViewById(R.id.ware_id);

					freshSelectImageView(img_select);
					selectimglist.add(img_select);
					selectviewlist.add(view2);
					selectindex++;
					// The whole row and the checkbox both toggle selection.
					setSelectTouch(img_select, view2);

					TextView number = (TextView)view2.findViewById(R.id.number);
					// carID and entryID are put on both quantity views under resource-id keys so
					// the click handlers can read them back from the view.
					number.setTag(R.string.cart_id_tag_offline_carID, cartStoreList.get(i).getCartwarelist().get(j).getCarID());
					number.setTag(R.string.cart_id_tag_offline_entryID, cartStoreList.get(i).getCartwarelist().get(j).getEntryID());
					// The ton amount is shown with four decimals through NumberUtils.format.
					number.setText(""+NumberUtils.format(Double.valueOf(cartStoreList.get(i).getCartwarelist().get(j).getMaterialAmount()), 4));
					TextView number2 = (TextView)view2.findViewById(R.id.number2);
					number2.setTag(R.string.cart_id_tag_offline_carID, cartStoreList.get(i).getCartwarelist().get(j).getCarID());
					number2.setTag(R.string.cart_id_tag_offline_entryID, cartStoreList.get(i).getCartwarelist().get(j).getEntryID());
					// Bag count is tons times 1000 divided by spec, shown with no decimals; amount
					// 2 and spec 50 give 40. With spec "0" this double division yields Infinity.
					number2.setText(""+ NumberUtils.format(Double.valueOf(Double.valueOf(cartStoreList.get(i).getCartwarelist().get(j).getMaterialAmount())*1000/Double.valueOf(cartStoreList.get(i).getCartwarelist().get(j).getMaterialSpec())), 0));
					/**按钮**/
					ImageButton discountButton = (ImageButton)view2.findViewById(R.id.cart_discount_btn);
					ImageButton addButton =(ImageButton)view2.findViewById(R.id.cart_addcount_btn);
					ImageButton discountButton2 = (ImageButton)view2.findViewById(R.id.cart_discount_btn2);
					ImageButton addButton2 =(ImageButton)view2.findViewById(R.id.cart_addcount_btn2);

					/**商品名**/
					TextView tv_goodsname = (TextView)view2.findViewById(R.id.goodsname);
					tv_goodsname.setText(cartStoreList.get(i).getCartwarelist().get(j).getMaterialShortName());
					/**商品规格**/
					TextView tv_goodsize = (TextView)view2.findViewById(R.id.goodssize);
					tv_goodsize.setText(cartStoreList.get(i).getCartwarelist().get(j).getMaterialModel()+"|"+ cartStoreList.get(i).getCartwarelist().get(j).getMaterialName());
					/**商品价格**/
					TextView tv_goodf = (TextView)view2.findViewById(R.id.goodsvalue_f);
					TextView tv_gooddw = (TextView)view2.findViewById(R.id.goodsdw);
					TextView tv_goodvalue = (TextView)view2.findViewById(R.id.goodsvalue);
					tv_goodvalue.setText(cartStoreList.get(i).getCartwarelist().get(j).getMaterialActPrice());
					ImageView img_good = (ImageView)view2.findViewById(R.id.cartitemimg);
					// Double quotes are stripped from the stored path before FinalBitmap loads it.
					finalBitmap.display(img_good, cartStoreList.get(i).getCartwarelist().get(j).getResQiniuPath().replace("\"", ""));
					// Row ids run 1, 2, 3… in the same order as selectimglist.
					view2.setId(selectindex);
					/**商品规格为0时改变包数框背景颜色*/
					if (cartStoreList.get(i).getCartwarelist().get(j).getMaterialSpec().equals("0")) {
						number2.setBackgroundColor(getResources().getColor(R.color.gray));
					}
					// showPrice is re-read per row from preferences; this local hides the field of
					// the same name.
					String showPrice =SprefsUtil.getData(getApplicationContext(), "showPrice", "0").toString(); //显示价格
					if (!showPrice.equals("1")) {
						/**价格不显示**/
						tv_goodvalue.setVisibility(View.GONE);
						tv_goodf.setVisibility(View.GONE);
						tv_gooddw.setVisibility(View.GONE);
					}else {
						tv_goodvalue.setVisibility(View.VISIBLE);
						tv_goodf.setVisibility(View.VISIBLE);
						tv_gooddw.setVisibility(View.VISIBLE);
					}

					// Ton plus and minus and the ton dialog are wired for every row.
					setTButtonAddTouch(addButton,number,number2,cartStoreList.get(i).getCartwarelist().get(j).getMaterialSpec(),img_select,"0");
					setTButtonDisTouch(discountButton,number,number2,cartStoreList.get(i).getCartwarelist().get(j).getMaterialSpec(),img_select,"0");
					setNumberTouch(number,number2,cartStoreList.get(i).getCartwarelist().get(j).getMaterialSpec(),img_select);
					// Bag controls are wired only when spec is not "0", since their maths divides
					// or multiplies by it.
					if (!cartStoreList.get(i).getCartwarelist().get(j).getMaterialSpec().equals("0")) {
						setBButtonAddTouch(addButton2,number,number2,cartStoreList.get(i).getCartwarelist().get(j).getMaterialSpec(),img_select,"0");
						setBButtonDisTouch(discountButton2,number,number2,cartStoreList.get(i).getCartwarelist().get(j).getMaterialSpec(),img_select,"0");
						setNumberTouch2(number,number2,cartStoreList.get(i).getCartwarelist().get(j).getMaterialSpec(),img_select);
					}
				}

				// A plain 30-pixel grey TextView separates stores; it is not tracked in any list.
				TextView view_f = new TextView(getApplicationContext());
				view_f.setBackgroundColor(Color.parseColor("#f5f5f5"));
				view_f.setHeight(30);
				alllayout.addView(view_f);

			}

		}
		// Runs for both branches, so the select-all boxes match whatever is in selectimglist after
		// the redraw.
		freshAllSelect();
	}
	/**
	 * 添加公吨改变事件
	 * @param addButton
	 * @param number
	 * @param number2
	 * @param Spec
	 * @param img_select
	 * @param type
	 */
	private void setTButtonAddTouch(ImageButton addButton,final TextView number,final TextView number2,final String Spec,final SelectImageView img_select,final String type){
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Allows the step only when the current amount is at most 99998; the amount is
				// parsed from the displayed text.
				if(Double.valueOf(number.getText().toString())<=Double.valueOf(MAX_BUY_COUNT-1)){

					// Adds one ton as a double, so "2" becomes "3.0" and that string is what is
					// sent and later shown.
					String numbercount = ""+(Double.valueOf(number.getText().toString())+1);
					// A result of 10000 tons or more is dropped silently with no toast.
					if(Double.valueOf(numbercount)>=10000){

					}else {
						if (!Spec.equals("0")) {
							// Bag count is the truncated tons times 1000 over spec; with amount
							// 3.0 and spec 40 that is 75.
							String numresult = ""+(int) (Double.valueOf(numbercount)*1000/Double.valueOf(Spec));
							if(Double.valueOf(numbercount)*1000/Double.valueOf(Spec)<10000000){
								// Sends only when the bag count is whole: spec 40 gives 75 and is
								// sent, spec 70 gives 42.857… and shows a toast instead.
								if(Double.valueOf(numbercount)*1000/Double.valueOf(Spec)==(int) (Double.valueOf(numbercount)*1000/Double.valueOf(Spec))){
									operateNumber(number.getTag(R.string.cart_id_tag_offline_carID).toString(), number.getTag(R.string.cart_id_tag_offline_entryID).toString(), numbercount, numresult, number, number2, img_select,"0");
								}else{
									Toast.makeText(getApplicationContext(), "包数要为整数!", Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(getApplicationContext(), "包数应小于10000000!", Toast.LENGTH_SHORT).show();
							}

						}else {
							// With spec "0" the bag count is sent as "0".
							operateNumber(number.getTag(R.string.cart_id_tag_offline_carID).toString(), number.getTag(R.string.cart_id_tag_offline_entryID).toString(), numbercount, "0", number, number2, img_select,"0");
						}
					}
				}
			}
		});
	}
	/**
	 * 减少公吨改变事件
	 * @param disButton
	 * @param number
	 * @param number2
	 * @param Spec
	 * @param img_select
	 * @param type
	 */
	private void setTButtonDisTouch(ImageButton disButton,final TextView number,final TextView number2,final String Spec,final SelectImageView img_select,final String type){
		disButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Minus works only above 1 ton, so amounts of 1 or less cannot be lowered with
				// this button.
				if(Double.valueOf(number.getText().toString())>1){
					String numbercount = ""+(Double.valueOf(number.getText().toString())-1);
					if(Double.valueOf(numbercount)>0){
						// Computed before the spec test; for spec "0" the value here is not used,
						// because that branch sends "0".
						String numresult = ""+(int) (Double.valueOf(numbercount)*1000/Double.valueOf(Spec));
						if(Spec.equals("0")){
							operateNumber(number.getTag(R.string.cart_id_tag_offline_carID).toString(), number.getTag(R.string.cart_id_tag_offline_entryID).toString(), numbercount, "0", number, number2, img_select,"0");
						}else {
							// The same whole-bag rule as the plus button: 1.5 tons with spec 50
							// gives 30 bags and is sent.
							if(Double.valueOf(numbercount)*1000/Double.valueOf(Spec)==(int) (Double.valueOf(numbercount)*1000/Double.valueOf(Spec))){
								operateNumber(number.getTag(R.string.cart_id_tag_offline_carID).toString(), number.getTag(R.string.cart_id_tag_offline_entryID).toString(), numbercount, numresult, number, number2, img_select,"0");
							}else{
								Toast.makeText(getApplicationContext(), "包数要为整数!", Toast.LENGTH_SHORT).show();
							}
						}

					}
				}
			}
		});
	}
	/**
	 * 添加包数改变事件
	 * @param addButton2
	 * @param number
	 * @param number2
	 * @param Spec
	 * @param img_select
	 * @param type
	 */
	private void setBButtonAddTouch(ImageButton addButton2, final TextView number,final TextView number2, final String Spec,final SelectImageView img_select,final String type){
		addButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bag text must parse as an integer; values from 99998 upward are not raised.
				if(Integer.valueOf(number2.getText().toString())<Integer.valueOf(MAX_BUY_COUNT-1)){
					String numbercount = ""+(Integer.valueOf(number2.getText().toString())+1);
					if(Integer.valueOf(numbercount)<=MAX_BUY_COUNT){
						// Tons are bags times spec over 1000; 40 becomes 41 bags and, with spec
						// 50, 2.05 tons.
						String numresult = ""+Double.valueOf(numbercount)*(Double.valueOf(Spec))/1000;
						// Tons go first as amount and the bag count as resultstr, so both boxes
						// are updated together on success.
						operateNumber(number.getTag(R.string.cart_id_tag_offline_carID).toString(), number.getTag(R.string.cart_id_tag_offline_entryID).toString(), numresult, numbercount, number, number2, img_select,"0");
					}
				}

			}
		});
	}
	/**
	 * 减少包数改变事件
	 * @param disButton2
	 * @param number
	 * @param number2
	 * @param Spec
	 * @param img_select
	 * @param type
	 */
	private void setBButtonDisTouch(ImageButton disButton2, final TextView number, final TextView number2, final String Spec, final SelectImageView img_select, final String type){
		disButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bag minus works only above 1 bag; 40 becomes 39, giving 1.95 tons at spec 50.
				if(Integer.valueOf(number2.getText().toString())>1){
					String numbercount = ""+(Integer.valueOf(number2.getText().toString())-1);
					if(Integer.valueOf(numbercount)>0){
						String numresult = ""+Double.valueOf(numbercount)*(Double.valueOf(Spec))/1000;
						operateNumber(number.getTag(R.string.cart_id_tag_offline_carID).toString(), number.getTag(R.string.cart_id_tag_offline_entryID).toString(), numresult, numbercount, number, number2, img_select,"0");
					}
				}
			}
		});
	}
	/**
	 * 改变计量吨
	 * @param number
	 * @param number2
	 * @param Spec
	 * @param img_select
	 */
	private void setNumberTouch(TextView number, final TextView number2, final String Spec, final SelectImageView img_select){
		number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// View.findViewById matches the view itself, so this yields the clicked ton box,
				// whose tags hold the cart IDs.
				TextView number = (TextView)v.findViewById(R.id.number);
				LayoutInflater inflater = getLayoutInflater();

				final View layout = inflater.inflate(R.layout.activity_numberdialog_offline,
						(ViewGroup) findViewById(R.id.dialog));
				// The field is stored in editText because textWatcher writes its corrections back
				// through that field.
				editText = (EditText) layout.findViewById(R.id.etname);
				editText.setText(number.getText().toString());
				editText.setSelection(number.getText().toString().length());
				editText.addTextChangedListener(textWatcher);
				new AlertDialog.Builder(OfflineCartActivity.this)
						.setTitle(getResources().getString(R.string.modify_purchase_number)).setView(layout)
						.setPositiveButton(getResources().getString(R.string.dialog_sure_button_text), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								EditText et = (EditText) layout.findViewById(R.id.etname);
								// Only non-empty input is handled; pressing the positive button on
								// an empty field does nothing.
								if (et.toString() != null && !"".equals(et.getText().toString()) && et.toString().length() != 0) {
									String numberstr = ""+et.getText().toString();
									// For spec "0" this value is not used, because the else branch
									// below sends "0".
									String numresult = ""+Double.valueOf(numberstr)*1000/Double.valueOf(Spec);
									if (!Spec.equals("0")) {
										// The derived bag count must stay below 10,000,000 and be
										// whole; 1.25 tons at spec 25 gives 50 bags and is sent as
										// the formatted "50".
										if(Double.valueOf(numberstr)*1000/Double.valueOf(Spec)<10000000){
											if(Double.valueOf(numberstr)*1000/Double.valueOf(Spec)==(int) (Double.valueOf(numberstr)*1000/Double.valueOf(Spec))){
												numresult = ""+NumberUtils.format(Double.valueOf(Double.valueOf(numberstr)*1000/Double.valueOf(Spec)), 0);
												operateNumber(number.getTag(R.string.cart_id_tag_offline_carID).toString(), number.getTag(R.string.cart_id_tag_offline_entryID).toString(), numberstr, numresult, number, number2, img_select,"0");
											}else{
												Toast.makeText(getApplicationContext(), "包数要为整数!", Toast.LENGTH_SHORT).show();
											}
										}else {
											Toast.makeText(getApplicationContext(), "包数应小于10000000!", Toast.LENGTH_SHORT).show();
										}

									}else {
										operateNumber(number.getTag(R.string.cart_id_tag_offline_carID).toString(), number.getTag(R.string.cart_id_tag_offline_entryID).toString(), numberstr, "0", number, number2, img_select,"0");
									}
								}
							}
						}).setNegativeButton(getResources().getString(R.string.dialog_cancel_button_text), null).show();
				// 延迟弹出软键盘
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(layout, 0);
						// toggleSoftInput flips the keyboard state, so the outcome depends on
						// whether showSoftInput already opened it.
						inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						timer.cancel();
					}
				}, 300);
			}
		});
	}
	/**
	 * 改变包数
	 * @param number
	 * @param number2
	 * @param Spec
	 * @param img_select
	 */
	private void setNumberTouch2(final TextView number, TextView number2, final String Spec, final SelectImageView img_select){
		number2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = getLayoutInflater();

				final View layout = inflater.inflate(R.layout.activity_numberdialog_offline2,
						(ViewGroup) findViewById(R.id.dialog));
				// Kept in editText2 because textWatcher2 writes its corrections through that
				// field.
				editText2 = (EditText) layout.findViewById(R.id.etname);
				editText2.setText(number2.getText().toString());
				editText2.setSelection(number2.getText().toString().length());
				editText2.addTextChangedListener(textWatcher2);
				new AlertDialog.Builder(OfflineCartActivity.this)
						.setTitle(getResources().getString(R.string.modify_purchase_number)).setView(layout)
						.setPositiveButton(getResources().getString(R.string.dialog_sure_button_text), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								EditText et = (EditText) layout.findViewById(R.id.etname);
								if (et.toString() != null && !"".equals(et.getText().toString()) && et.toString().length() != 0) {
									String numberstr = ""+et.getText().toString();
									// Tons are bags times spec over 1000; 300 bags at spec 50 give
									// 15.0.
									String numresult = ""+Double.valueOf(numberstr)*(Double.valueOf(Spec))/1000;
									// The ton result must stay below 10000, otherwise a toast is
									// shown and nothing is sent.
									if(Double.valueOf(numberstr)*(Double.valueOf(Spec))/1000<10000){
										// The ton box is updated before the request; on success
										// the handler overwrites it with the unformatted ton
										// string.
										number.setText("" + NumberUtils.format(numresult, 4));
										operateNumber(number.getTag(R.string.cart_id_tag_offline_carID).toString(), number.getTag(R.string.cart_id_tag_offline_entryID).toString(), numresult, numberstr, number, number2, img_select,"0");
									}else{
										Toast.makeText(getApplicationContext(), "吨数输入应小于10000!", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}).setNegativeButton(getResources().getString(R.string.dialog_cancel_button_text), null).show();
				// 延迟弹出软键盘
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(layout, 0);
						inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						timer.cancel();
					}
				}, 300);
			}
		});
	}
	/**
	 * 购物车商品长按删除
	 * @param view
	 * @param selectimg
	 * @param groupview
	 */
	private void setLongClick(final View view,final SelectImageView selectimg,View groupview){
		// Long press offers a one-item menu whose only entry deletes the row.
		view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builderlist = new AlertDialog.Builder(OfflineCartActivity.this);
				builderlist.setTitle(getResources().getString(R.string.cart_operation));
				String[] arr = {getResources().getString(R.string.delete)};
				builderlist.setItems(arr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 如果选中删除
								if (which == 0) {
									// The row's tag is used as the cart ID string appended to the
									// delete URL.
									deleteCard(view.getTag().toString(),view,selectimg);
								}
							}

						});
				AlertDialog ad = builderlist.create();
				ad.show();
				// Returning false leaves the long press unconsumed, so the row's click listener
				// can also run on release.
				return false;
			}
		});
	}
	/**
	 * 选择店铺底下所有商品
	 * @param img_selectgroup
	 */
	private void setGroupSelectTouch(SelectImageView img_selectgroup){
		img_selectgroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view is the checkbox itself, which findViewById returns when the ids
				// match.
				SelectImageView img_selectgroup = (SelectImageView) v.findViewById(R.id.img_select_group);
				if(img_selectgroup.getStatus().equals("1")){
					img_selectgroup.setImageResource(R.drawable.whiteselectoff);
					img_selectgroup.setStatus("0");
				}else if (img_selectgroup.getStatus().equals("0")) {
					img_selectgroup.setImageResource(R.drawable.whiteselecton);
					img_selectgroup.setStatus("1");
				}
				// Wares are updated first so the select-all check, totals and settle count that
				// follow see the new statuses.
				freshselectLayout(img_selectgroup);
				freshAllSelect();
				freshPriceAll();
				freshSettle();
			}
		});
	}

	/**
	 * 选择单个商品
	 * @param img_select
	 */
	private void setSelectTouch(final SelectImageView img_select,View selectView){
		/**选择整个布局设置**/
		selectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the row, findViewById finds the child checkbox; on the checkbox it returns
				// the view itself.
				SelectImageView img_select = (SelectImageView) v.findViewById(R.id.image_select);
				if(img_select.getStatus().equals("1")){
					img_select.setImageResource(R.drawable.btn_add_uncheck);
					img_select.setStatus("0");
				}else if (img_select.getStatus().equals("0")) {
					img_select.setImageResource(R.drawable.btn_add_check);
					img_select.setStatus("1");
				}
				// The store checkbox is re-derived from its wares before the global state and
				// totals are refreshed.
				freshgroupLayout(img_select);
				freshAllSelect();
				freshPriceAll();
				freshSettle();
			}
		});
		/**选择图片设置**/
		img_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectImageView img_select = (SelectImageView) v.findViewById(R.id.image_select);
				if(img_select.getStatus().equals("1")){
					img_select.setImageResource(R.drawable.btn_add_uncheck);
					img_select.setStatus("0");
				}else if (img_select.getStatus().equals("0")) {
					img_select.setImageResource(R.drawable.btn_add_check);
					img_select.setStatus("1");
				}
				freshgroupLayout(img_select);
				freshAllSelect();
				freshPriceAll();
				freshSettle();
			}
		});
	}

	/**
	 * 加入收藏夹
	 * @param tv_favorite
	 * @param index
	 */
	private void setFavoriteTouch(TextView tv_favorite,final int index){
		tv_favorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the ware at the given index from the first store only, since the cart
				// response builds one store.
				addFavorite(cartStoreList.get(0).getCartwarelist().get(index).getMaterialShortName(), cartStoreList.get(0).getCartwarelist().get(index).getMaterialModel(), cartStoreList.get(0).getCartwarelist().get(index).getMaterialSign(), cartStoreList.get(0).getCartwarelist().get(index).getMaterialAmount(), cartStoreList.get(0).getCartwarelist().get(index).getMaterialCode(), cartStoreList.get(0).getCartwarelist().get(index).getMaterialID());
			}

		});
	}


	/**
	 * 获取要结算的商品列表
	 * @return
	 */
	private ArrayList<OfflineCartWareItem> getGoSettleList() {
		// Builds the selection from the model, not the views: checkbox i maps to ware i of the
		// first store, which holds because showCartLayout adds rows in that order.
		ArrayList<OfflineCartWareItem> list = new ArrayList<OfflineCartWareItem>();
		for (int i = 0; i < selectimglist.size(); i++) {
			if(selectimglist.get(i).getStatus().equals("1")){
				list.add(cartStoreList.get(0).getCartwarelist().get(i));
			}
		}
		return list;
	}

	/**
	 * 获取选中商品的收藏信息
	 * @return
	 */
	private String getSelectedFavorId(){
		// Returns a JSON array string of the six material fields for every checked row; with none
		// checked the result is "[]".
		JSONArray ja = new JSONArray();
		for (int i = 0; i < selectimglist.size(); i++) {

			if(selectimglist.get(i).getStatus().equals("1")){
				JSONObject jb = new JSONObject();
				// A JSONException on one field is printed and the partly filled object is still
				// added.
				try {
					jb.put("materialShortName", selectimglist.get(i).getMaterialShortName());
					jb.put("materialModel", selectimglist.get(i).getMaterialModel());
					jb.put("materialSign", selectimglist.get(i).getMaterialSign());
					jb.put("materialQty", selectimglist.get(i).getMaterialQty());
					jb.put("materialNo", selectimglist.get(i).getMaterialNo());
					jb.put("materialID", selectimglist.get(i).getMaterialID());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ja.put(jb);
			}
		}
		return ja.toString();
	}

	/**
	 * 选择中的购物车id
	 * @return
	 */
	private String getSelectedCartId(){
		// Returns a JSON array of {entryID, carID} objects for the checked rows, "[]" when none
		// are checked.
		JSONArray ja = new JSONArray();
		for (int i = 0; i < selectimglist.size(); i++) {

			if(selectimglist.get(i).getStatus().equals("1")){
				JSONObject jb = new JSONObject();
				try {
					jb.put("entryID", selectimglist.get(i).getEntryID());
					jb.put("carID", selectimglist.get(i).getCartID());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ja.put(jb);
			}
		}
		return ja.toString();
	}

	/**
	 * 刷新全选
	 */
	private void freshAllSelect() {
		// Starts true and turns false on any unchecked ware; with no wares the flag stays true and
		// both boxes show checked.
		Boolean isAllSelect = true;
		for (int i = 0; i < selectimglist.size(); i++) {
			if (selectimglist.get(i).getStatus().equals("0")) {
				isAllSelect = false;
			}
		}
		if (isAllSelect) {
			selectAll.setImageResource(R.drawable.whiteselecton);
			selectAll.setStatus("1");

			siv_allselect.setImageResource(R.drawable.btn_add_check);
			siv_allselect.setStatus("1");
		} else {
			selectAll.setImageResource(R.drawable.whiteselectoff);
			selectAll.setStatus("0");

			siv_allselect.setImageResource(R.drawable.btn_add_uncheck);
			siv_allselect.setStatus("0");
		}

	}

	/**
	 * 按店铺选择框刷新其下商品选择框
	 * @param groupselect
	 */
	private void freshselectLayout(SelectImageView groupselect){
		// Every ware whose sid matches the store copies the store's status and icon.
		for (int i = 0; i < selectimglist.size(); i++) {
			if(selectimglist.get(i).getSid().equals(groupselect.getSid())){
				if(groupselect.getStatus().equals("0")){
					selectimglist.get(i).setImageResource(R.drawable.btn_add_uncheck);
					selectimglist.get(i).setStatus("0");
				}else {
					selectimglist.get(i).setImageResource(R.drawable.btn_add_check);
					selectimglist.get(i).setStatus("1");
				}
			}
		}
	}
	/**
	 * 刷新店铺全选框
	 * @param selectimg
	 */
	private void freshgroupLayout(SelectImageView selectimg){

		// For the matching store, it first marks it checked, then any unchecked ware of the same
		// sid turns it back off; three wares with two checked leave it off, and checking the third
		// turns it on.
		for (int i = 0; i < groupimglist.size(); i++) {
			if (groupimglist.get(i).getSid().equals(selectimg.getSid())) {

				groupimglist.get(i).setStatus("1");
				groupimglist.get(i).setImageResource(R.drawable.whiteselecton);
				for (int k = 0; k < selectimglist.size(); k++) {
					if(groupimglist.get(i).getSid().equals(selectimglist.get(k).getSid())){
						if (selectimglist.get(k).getStatus().equals("0")) {
							groupimglist.get(i).setStatus("0");
							groupimglist.get(i).setImageResource(R.drawable.whiteselectoff);

						}
					}
				}
			}
		}
	}

	/**
	 * 刷新selectImage布局
	 * @param selectimg
	 */
	private void freshSelectImageView(SelectImageView selectimg){
		// Store checkboxes use the white icons and ware checkboxes the add-check icons; statuses
		// other than "0" and "1" leave the icon unchanged.
		if (selectimg.getId() == R.id.img_select_group) {
			if (selectimg.getStatus().equals("0")) {
				selectimg.setImageResource(R.drawable.whiteselectoff);
			} else if(selectimg.getStatus().equals("1")) {
				selectimg.setImageResource(R.drawable.whiteselecton);
			}
		} else {
			if (selectimg.getStatus().equals("0")) {
				selectimg.setImageResource(R.drawable.btn_add_uncheck);
			} else if(selectimg.getStatus().equals("1")) {
				selectimg.setImageResource(R.drawable.btn_add_check);
			}
		}
	}

	/**
	 * 移除已没有商品的店铺布局
	 */
	private void freshGroupLayoutFromSelect(){
		// After a single-row delete, removes the header of any store that no longer has a ware
		// checkbox, taking it out of both group lists.
		for (int i = 0; i < groupimglist.size(); i++) {
			String groupstoreid = groupimglist.get(i).getSid();
			Boolean isgroup  = false;
			for (int j = 0; j < selectimglist.size(); j++) {
				if(selectimglist.get(j).getSid().equals(groupstoreid)){
					isgroup = true;
				}
			}
			if(!isgroup){
				alllayout.removeView(groupviewlist.get(i));
				groupviewlist.remove(i);
				groupimglist.remove(i);
			}
		}
	}
	/**
	 * 刷新店铺选择框状态
	 */
	private void freshAllGroupStatusFromSelect(){
		// Only switches stores on: a store whose remaining wares are all checked becomes checked,
		// and a store with no wares counts as fully checked.
		for (int i = 0; i < groupimglist.size(); i++) {
			Boolean isselect = true;
			for (int j = 0; j < selectimglist.size(); j++) {
				if (selectimglist.get(j).getSid().equals(groupimglist.get(i).getSid())) {
					if (selectimglist.get(j).getStatus().equals("0")) {
						isselect = false;
					}
				}
			}
			if (isselect) {
				groupimglist.get(i).setStatus("1");
				freshSelectImageView(groupimglist.get(i));
			}
		}
	}

	/**
	 * Shown when the cart request fails in onError: the empty and list layouts hide and the reload
	 * layout appears.
	 */
	private void noNetWork(){
		layout_isnull.setVisibility(View.GONE);
		allscroll.setVisibility(View.GONE);
		layout_nonetwork.setVisibility(View.VISIBLE);
		bottomlayout.setVisibility(View.GONE);
	}

	/**
	 * 刷新价格总数
	 */
	private void freshPriceAll(){
		double priceall = 0.00;
		for (int i = 0; i < selectimglist.size(); i++) {
			if (selectimglist.get(i).getStatus().equals("1")) {
				// Sums the stored line totals of checked rows; 25.0 and 12.0 give 37.0, then shown
				// with two decimals through NumberUtils.format.
				priceall = priceall + Double.valueOf(selectimglist.get(i).getTotalprice());
			}
		}
		priceAll.setText(""+NumberUtils.format(Double.valueOf(priceall),2));
		/**重量合计**/
		double amountall = 0;
		for (int i = 0; i < selectimglist.size(); i++) {
			if (selectimglist.get(i).getStatus().equals("1")) {
				// Weight total adds the ton amounts of checked rows the same way.
				amountall = amountall + Double.valueOf(selectimglist.get(i).getAmuout());
			}
		}
		amountAll.setText("重量合计:"+NumberUtils.format(Double.valueOf(amountall),2));

	}

	/**
	 * 点击全选
	 */
	private void clickSelectAll() {

		// The state of selectAll decides the direction; all wares and stores are then set to
		// match, and both select-all boxes are flipped together.
		if(selectAll.getStatus().equals("0")){
			for (int i = 0; i < selectimglist.size(); i++) {
				selectimglist.get(i).setStatus("1");
				freshSelectImageView(selectimglist.get(i));
			}

			for (int j = 0; j < groupimglist.size(); j++) {
				groupimglist.get(j).setStatus("1");
				freshSelectImageView(groupimglist.get(j));
			}
			siv_allselect.setStatus("1");
			siv_allselect.setImageResource(R.drawable.btn_add_check);

			selectAll.setStatus("1");
			selectAll.setImageResource(R.drawable.whiteselecton);
		}else {
			for (int i = 0; i < selectimglist.size(); i++) {
				selectimglist.get(i).setStatus("0");
				freshSelectImageView(selectimglist.get(i));
			}
			for (int j = 0; j < groupimglist.size(); j++) {
				groupimglist.get(j).setStatus("0");
				freshSelectImageView(groupimglist.get(j));
			}

			siv_allselect.setStatus("0");
			siv_allselect.setImageResource(R.drawable.btn_add_uncheck);

			selectAll.setStatus("0");
			selectAll.setImageResource(R.drawable.whiteselectoff);
		}
		// Totals and the settle count are refreshed because every row's status may have changed.
		freshPriceAll();
		freshSettle();

	}

	private void freshSettle() {
		int settlecount =0;
		for (int i = 0; i < selectimglist.size(); i++) {
			if (selectimglist.get(i).getStatus().equals("1")) {
				settlecount++;
			}
		}
		// The settle button shows how many rows are checked.
		gosettlement.setText("去结算(" + settlecount + ")");
		// Pushes CartHelper.cartCount, the length of the last cart result, not the checked count,
		// to the shared UI listener.
		ListenerManager.updateUIListener.updateCartCount(CartHelper.cartCount);
	}

	/**
	 * 购物车去结算
	 */
	private void goSettle() {
		// Nothing is sent when no row is checked; a toast asks for a selection.
		ArrayList<OfflineCartWareItem> gosettlelist = getGoSettleList();
		if (gosettlelist.size() > 0) {
			// Salesperson and driver users with prices shown must pick a customer first; customer
			// users already have their own ID from onResume.
			if(userType.equals(getResources().getString(R.string.osp_userType_saleperson)) && showPrice.equals("1") && customerID.equals("")){
				Toast.makeText(getApplicationContext(), "请选择提货人", Toast.LENGTH_SHORT).show();
			}else if (userType.equals(getResources().getString(R.string.osp_userType_driver)) && showPrice.equals("1") && customerID.equals("")){
				Toast.makeText(getApplicationContext(), "请选择提货人", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this,OfflineOrderActivity.class);
				intent.putExtra("cartwarelist", gosettlelist);
				intent.putExtra("customerID", customerID);
				intent.putExtra("customerName", customerName);
				intent.putExtra("customerNumber", customerNumber);
				// The money extra is the displayed total text, so it carries NumberUtils'
				// formatting.
				intent.putExtra("money", priceAll.getText().toString());
				intent.putExtra("orderResource", SALE_PERSON_ORDER_RESOURCE);
				startActivity(intent);
			}
		} else {
			Toast.makeText(getApplicationContext(), "你还没有选择商品", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Views are looked up in onCreate instead, so this base-class hook does nothing.
	 */
	@Override
	protected void findViewById() {

	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteall:
                // Edit mode is tracked by the button text: the edit label switches to done and
                // shows delete and favourite instead of settle.
                if (deletebtn.getText().equals("编辑")) {
                    deletebtn.setText("完成");
                    gosettlement.setVisibility(View.GONE);
                    go_delete.setVisibility(View.VISIBLE);
                    go_save_favor.setVisibility(View.VISIBLE);
                } else {
                    deletebtn.setText("编辑");
                    gosettlement.setVisibility(View.VISIBLE);
                    go_delete.setVisibility(View.GONE);
                    go_save_favor.setVisibility(View.GONE);
                }
                break;
            case R.id.go_save_favor:
                goBatchFavor();
                break;
            case R.id.go_to_choose_commodity_button:

                // Drivers leave this screen and open BusinessActivity; other users ask the home
                // screen, through the listener, to switch to its third bottom tab.
                if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {
                    finish();
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), BusinessActivity.class);
                    startActivity(intent);
                } else {
                    ListenerManager.updateUIListener.updateHomeActivity(BusinessHomeActivity.bottomMenuTexts[2]);
                }
                break;
            case R.id.godelete:
                // Delete needs a checked row and then a confirm dialog before
                // deleteSelectedCommodity posts the batch.
                ArrayList<OfflineCartWareItem> gosettlelist = getGoSettleList();
                if (gosettlelist.size() <= 0) {
                    Toast.makeText(getApplicationContext(), "请选中要删除的商品",
                            Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(
                            OfflineCartActivity.this);
                    builder2.setMessage(getResources().getString(
                            R.string.whether_delete_selected_commodity));
                    builder2.setPositiveButton(getResources().getString(
                                    R.string.dialog_sure_button_text),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteSelectedCommodity();
                                }
                            });
                    builder2.setNegativeButton(getResources().getString(
                            R.string.dialog_cancel_button_text), null);
                    builder2.create().show();
                }
                break;
            case R.id.selectall:
                clickSelectAll();
                break;
            case R.id.gosettlement:
                goSettle();
                break;
            // The top select-all area and the bottom select-all box share clickSelectAll.
            case R.id.ll_img_select_group:
                clickSelectAll();
                break;
            // Reload repeats the full cart request after a network failure.
            case R.id.reloadbtn:
                freshCart(true, true, true);
                break;
            case R.id.layout_orderall:
                initPopuWindowCompany();
                break;
            default:
                break;
        }
    }
	@SuppressLint("InflateParams")
	private void initPopuWindow1() {
		// Builds a full-screen customer search popup each time it is opened.
		View contentView1 = LayoutInflater.from(this).inflate(
				R.layout.layout_pop_change_customer, null);

		// init
		popuWindow1 = new PopupWindow(contentView1,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// 防止虚拟软键盘被弹出菜单遮住
		popuWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// A background drawable is set together with the focus flags below, so the popup takes
		// focus for its search field.
		popuWindow1.setBackgroundDrawable(new ColorDrawable(0));

		popuWindow1.setOutsideTouchable(false);
		popuWindow1.setTouchable(true); // 设置弹窗可触摸popuWindow
		popuWindow1.setFocusable(true); // 设置弹窗可聚焦

		popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);

		// listView1 is assigned before getCustomer so the osp_customer handler has a list to bind
		// when the answer arrives.
		listView1 = (ListView) contentView1.findViewById(R.id.listView1);
		// An empty name loads the initial customer list.
		getCustomer("");
		searchCustomeNameEditText = (EditText) contentView1.findViewById(R.id.textView1);



		// Pressing an editor action in the search field also runs a search.
		searchCustomeNameEditText.setOnEditorActionListener(editorActionListener);

        TextView iv_exit = (TextView)contentView1.findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popuWindow1.dismiss();
            }
        });

        // Refers to the same textView1 field as searchCustomeNameEditText.
        iv_edittext =(EditText)contentView1.findViewById(R.id.textView1);
        TextView iv_ok =(TextView)contentView1.findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before searching with the typed name.
                collapseSoftInputMethod(v);
                getCustomer(iv_edittext.getText().toString());
            }
        });

        // The negative offset of the title bar height places the popup over the title bar instead
        // of below it.
        popuWindow1.showAsDropDown(topBar, 0,
                -topBar.getHeight());
        popuWindow1.update();

        // After 100 ms the home screen's shadow is shown if the popup is still up; this relies on
        // BusinessHomeActivity.instance being set.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (popuWindow1.isShowing()) {
                    BusinessHomeActivity.instance.showPopwindowShadow();//show
                }
            }
        }, 100);

        // Dismissing the popup, by any path, hides the shadow again.
        popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BusinessHomeActivity.instance.hidePopwindowShadow();//hide

            }
        });

	}

    /**
     * Called for server code "201": the home screen is finished and the login screen opened.
     */
    private void exitLogin() {
        BusinessHomeActivity.instance.finish();
        Intent intent = new Intent(this, BusinessLoginActivity.class);
        startActivity(intent);
    }

	private void collapseSoftInputMethod(View v) {
		// Hides the keyboard for the window holding the given view; a null service is skipped.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}


	// 搜索框的输入法动作监听
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action from the search field hides the keyboard and searches with its
			// text.
			switch (v.getId()) {
				case R.id.textView1:
					collapseSoftInputMethod(v);
					// 请求接口
					getCustomer(v.getText().toString());
					break;
				default:
					break;
			}
			// Returning false lets the default editor action handling run as well.
			return false;
		}
	};


	@SuppressLint("InflateParams")
	private void initPopuWindowCompany() {
		// Company-switch popup built each time it is opened, listing companyList.
		View contentView1 = LayoutInflater.from(this).inflate(
				R.layout.layout_pop_change_company, null);

		// init
		popuWindowCompany = new PopupWindow(contentView1,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popuWindowCompany.setAnimationStyle(R.style.mypopaddress_anim_style);
		popuWindowCompany.setOutsideTouchable(false);
		popuWindowCompany.setFocusable(true); // 设置弹窗可聚焦

		// 退出
		TextView iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popuWindowCompany.dismiss();
			}
		});

		// 确定
		TextView iv_ok = (TextView) contentView1.findViewById(R.id.iv_ok);
		// The confirm button only closes the popup; the switch happens when a row is tapped.
		iv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popuWindowCompany.dismiss();
			}
		});

		listViewCompany = (ListView) contentView1.findViewById(R.id.listView1);

		// Rows come from companyList as loaded by getBusinessInfo.
		SimpleAdapter sa = new SimpleAdapter(this, companyList,

				R.layout.layout_company_item, new String[] {
				"simpleCompanyName", "companyID", "salePersonID",
				"salePersonPhoneNo", "companyName", "salePersonName",
				"showBalance" }, new int[] { R.id.title, R.id.id,
				R.id.pid, R.id.pno, R.id.cname, R.id.pname,
				R.id.isshow });

		listViewCompany.setAdapter(sa);

		listViewCompany.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				TextView tid = (TextView) view.findViewById(R.id.id);
				TextView title = (TextView) view.findViewById(R.id.title);
				TextView pid = (TextView) view.findViewById(R.id.pid);
				TextView pno = (TextView) view.findViewById(R.id.pno);
				TextView cname = (TextView) view.findViewById(R.id.cname);
				TextView pname = (TextView) view.findViewById(R.id.pname);

				TextView isshow = (TextView) view.findViewById(R.id.isshow);

				// Sends the row's companyID and salePersonID; selectCompany also dismisses the
				// popup.
				selectCompany(tid.getText().toString(),pid.getText().toString());

			}
		});

		popuWindowCompany.showAsDropDown(topBar, 0,
				-topBar.getHeight());

		popuWindowCompany.update();
		// Same delayed shadow and dismiss handling as the customer popup.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (popuWindowCompany.isShowing()) {
					BusinessHomeActivity.instance.showPopwindowShadow();//show
				}
			}
		}, 100);

		popuWindowCompany.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				BusinessHomeActivity.instance.hidePopwindowShadow();//hide

			}
		});
	}
    public void getBusinessInfo() {
        // The title shows the company name stored at the last switch or login.
        tv_orderall.setText(SprefsUtil.getData(getApplicationContext(), "companyName", "").toString());
        // Uses an empty fallback, unlike the later read in onResume that overrides it.
        userType =SprefsUtil.getData(getApplicationContext(), "userType", "").toString();

        String json =SprefsUtil.getData(getApplicationContext(), "companyListData", "").toString();
        try {
            JSONObject data = new JSONObject(json);
            // CompanyUtil turns the stored JSON into rows for the company popup; if parsing
            // throws, the previous list stays.
            companyList = CompanyUtil.getListData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Shared by all requests of this screen; the id given at send time selects the handler in
	 * onResponse.
	 */
	public class GetJsonStringCallback extends StringCallback {

		@Override
		public void onBefore(Request request, int id) {
			// A progress dialog covers each request from start to finish.
			CustomProcessDialog.showCustomProgrssDialog(OfflineCartActivity.this);
		}

		@Override
		public void onAfter(int id) {
			CustomProcessDialog.hideCustomProgressDialog();
		}

		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e(TAG, "inProgress:" + progress);
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			Log.w(TAG, "{onError}e=" + e.toString());
			// Only a failed cart load changes the screen, switching to the reload layout; other
			// failures are only logged.
			switch (id) {
				case R.string.osp_getCartInfo:
					noNetWork();
					break;
				default:
					break;
			}
		}

		@Override
		public void onResponse(String response, int id) {
			// Each case parses the body as JSON and shows a toast for an empty body or a parse
			// error.
			switch (id) {
				case R.string.osp_addFavorites:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							// Favourite adding needs code "200" and then the success flag; any
							// other code shows the server message.
							if (allData.optString("code").equals("200")) {
								Boolean result = allData.optBoolean("success");
								if (result) {
                                    Toast.makeText(getApplicationContext(), "加入收藏夹成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast toast = Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT);
									toast.show();
								}
							} else {
								ToastUtil.showShortToast(allData.getString("message"));
							}
						} else {
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}
					break;
				case R.string.osp_batchAddFavorites:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							// Batch favourites check only the success flag, not code.
							Boolean result = allData.optBoolean("success");
							if (result) {
								ToastUtil.showShortToast("加入收藏夹成功");
							} else {
								ToastUtil.showShortToast(allData.getString("message"));
							}
						} else {
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}
					break;
				case R.string.osp_batchDeleteCartInfo:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							Boolean result = allData.optBoolean("success");
							if (result) {
								// After a batch delete the cart is reloaded from the server rather
								// than patched locally.
								freshCart(true,true,true);
							} else {
								ToastUtil.showShortToast(allData.getString("message"));
							}
						} else {
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}
					break;
				case R.string.osp_customer:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							Boolean result = allData.optBoolean("success");
							// The list is cleared even when the search fails, so an unsuccessful
							// search shows an empty list.
							personList.clear();
							if (result) {
								JSONObject data = allData.getJSONObject("data");
								JSONArray userInfo = data.getJSONArray("userInfo");

								for (int i = 0; i < userInfo.length(); i++) {
									JSONObject user = (JSONObject) userInfo.get(i);
									HashMap<String, String> map = new HashMap<String, String>();
									// Each user becomes a map with id, name and cNumber, the keys
									// bound to the row TextViews below.
									map.put("id", user.optString("customerID"));
									map.put("name", user.optString("customerName"));
									map.put("cNumber", user.optString("customerNumber"));
									personList.add(map);
								}
							} else {
								Toast.makeText(getApplicationContext(), "没有相关用户", Toast.LENGTH_SHORT).show();
							}
							SimpleAdapter sa = new SimpleAdapter(OfflineCartActivity.this, personList,
									R.layout.layout_company_item, new String[] {
									"name","id","cNumber" }, new int[] { R.id.title, R.id.id,R.id.cnumber });
							listView1.setAdapter(sa);
							listView1.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view,
													 int position, long id) {
									TextView tid = (TextView) view.findViewById(R.id.id);
									TextView title = (TextView) view.findViewById(R.id.title);
									TextView cnumber = (TextView) view.findViewById(R.id.cnumber);

									// Picking a customer stores their ID, name and number, closes
									// the popup and reloads the cart for that customer.
									customerID = tid.getText().toString();
									tv_customer.setText(title.getText().toString());
									customerName = title.getText().toString();
									customerNumber = cnumber.getText().toString();
									popuWindow1.dismiss();
									freshCart(true,true,true);

								}
							});
						} else {
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}
					break;
				case R.string.osp_deleteCartInfo:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							Boolean result = allData.optBoolean("success");
							if (result) {
								// The single delete is applied locally to the row and checkbox
								// saved by deleteCard, then store headers, store checkboxes,
								// select-all and totals are recomputed.
								alllayout.removeView(tmpview);
								selectimglist.remove(tmpImgview);
								selectviewlist.remove(tmpview);
								freshGroupLayoutFromSelect();
								freshAllGroupStatusFromSelect();
								freshAllSelect();
								freshPriceAll();
								// When the last row goes, the empty-cart layout replaces the list
								// and bottom bar.
								if (selectimglist.size() == 0) {
									allscroll.setVisibility(View.GONE);
									layout_isnull.setVisibility(View.VISIBLE);
									bottomlayout.setVisibility(View.GONE);
								}
								freshSettle();
							} else {

								ToastUtil.showShortToast(allData.getString("message"));
							}
						} else {
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}
					break;
				case R.string.osp_editCartInfo:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							Boolean result = allData.optBoolean("success");
							if (result) {
			
								// The stored strings are written as they were sent, so a ton value
								// like "3.0" is shown without the four-decimal format.
								tmpTextViewnumber1.setText(number1TmpStr);
								tmpTextViewnumber2.setText(number2TmpStr);
								
								// Searches the first store for the edited entry and updates both
								// the model amount and the checkbox's amount and line total at the
								// same index.
								for (int i = 0; i < cartStoreList.get(0).getCartwarelist().size(); i++) {
									if(tmpEntryID.equals(cartStoreList.get(0).getCartwarelist().get(i).getEntryID())){
										cartStoreList.get(0).getCartwarelist().get(i).setMaterialAmount(number1TmpStr);
										selectimglist.get(i).setAmuout(number1TmpStr);
										// New line total is amount times actual price; "3.0" at
										// "12.5" gives "37.5".
										selectimglist.get(i).setTotalprice(""+ Double.valueOf(number1TmpStr) * Double.valueOf(cartStoreList.get(0).getCartwarelist().get(i).getMaterialActPrice()));
									}
								}
								// Totals are refreshed so a checked row's new amount shows at
								// once.
								freshPriceAll();
                                ToastUtil.showShortToast("修改成功");
							} else {
								ToastUtil.showShortToast(allData.optString("message"));
							}
						} else {
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}
					break;
				case R.string.osp_getCartInfo:
					try {
				
						Log.e(TAG, "onResponse："+"response="+response);
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							if (allData.optString("code").equals("200")) {
								// A 200 response with no data object means an empty cart: the
								// model is cleared and showCartLayout then shows the empty layout,
								// overriding the visibility set here.
								if (allData.optJSONObject("data") == null) {
									cartStoreList.clear();
									allscroll.setVisibility(View.VISIBLE);
									layout_nonetwork.setVisibility(View.GONE);
									bottomlayout.setVisibility(View.VISIBLE);
									showCartLayout(true);
									freshSettle();
									freshPriceAll();
								} else {
									JSONArray wareList = new JSONArray();
									wareList = allData.getJSONObject("data").getJSONArray("result");
									// The cart badge count is the number of result lines.
									CartHelper.cartCount = wareList.length();
									OfflineCartStoreItem cartStoreItem = new OfflineCartStoreItem();
									// The single store item takes its company ID and name from the
									// first ware; with no wares it keeps its defaults.
									if (wareList.length() > 0) {
										JSONObject ware = wareList.getJSONObject(0);
										cartStoreItem.setCompanyID(ware.optString("companyID"));
										cartStoreItem.setCompanyName(ware.optString("companyName"));
										System.out.println("购物车公司名:"+ware.optString("companyName"));
									}
									ArrayList<OfflineCartWareItem> cartWareList = new ArrayList<OfflineCartWareItem>();
									for (int j = 0; j < wareList.length(); j++) {
										JSONObject ware = wareList.getJSONObject(j);

										OfflineCartWareItem cartWareItem = new OfflineCartWareItem();
										cartWareItem.setCompanyID(ware.optString("companyID"));

										cartWareItem.setEntryID(ware.optString("entryID"));
										cartWareItem.setCarID(ware.optString("carID"));
										cartWareItem.setMaterialID(ware.optString("materialID"));
										cartWareItem.setMaterialName(ware.optString("materialName"));
										cartWareItem.setMaterialModel(ware.optString("materialModel"));
										cartWareItem.setMaterialCode(ware.optString("materialCode"));
										cartWareItem.setMaterialActPrice(ware.optString("materialActPrice"));
										cartWareItem.setMaterialPrice(ware.optString("materialPrice"));
										cartWareItem.setMaterialAmount(ware.optString("materialAmount"));
										// The short name gets the material sign appended in
										// brackets, and that text is what rows and favourites
										// show.
										cartWareItem.setMaterialShortName(ware.optString("materialShortName")+"("+ware.optString("materialSign")+")");
										cartWareItem.setResQiniuPath(ware.optString("resQiniuPath"));
										cartWareItem.setMaterialSpec(ware.optString("materialSpec"));
										cartWareItem.setMaterialSign(ware.optString("materialSign"));
										cartWareList.add(cartWareItem);
									}
									cartStoreItem.setCartwarelist(cartWareList);
									cartStoreList.clear();
									// The model is replaced with exactly one store holding every
									// ware, whatever company each ware lists.
									cartStoreList.add(cartStoreItem);
									allscroll.setVisibility(View.VISIBLE);
									layout_nonetwork.setVisibility(View.GONE);
									bottomlayout.setVisibility(View.VISIBLE);
									// Draws rows first, then the settle count and totals, which
									// read the new checkboxes.
									showCartLayout(true);
									freshSettle();
									freshPriceAll();
								}
							} else if (allData.optString("code").equals("201")) {
								exitLogin();
							} else if (allData.optString("code").equals("202")) {
								Toast.makeText(OfflineCartActivity.this, allData.optString("message"), Toast.LENGTH_SHORT).show();
							}
						} else {
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}
					break;

				case R.string.osp_selectCompany:
					try {
						if (response != null && !"".equals(response)) {
							JSONObject allData = new JSONObject(response);
							System.out.println("切换公司:" + response.toString());
							String result = allData.optString("code");
							if (result.equals("200")) {
								JSONObject data = allData.getJSONObject("data");

								// A company switch first clears the customer and organisation
								// preferences tied to the old company.
								SprefsUtil.saveData(getApplicationContext(), "customerName", "");
								SprefsUtil.saveData(getApplicationContext(), "customerID", "");
								SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitName", "");
								SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitName", "");
								SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitID", "");
								SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitID", "");
								SprefsUtil.saveData(getApplicationContext(), "isCenterSettle", "");

								tv_orderall.setText(data.optString("companyName"));

								/**公共部分**/
								SprefsUtil.saveData(getApplicationContext(), "companyName", data.optString("companyName"));
								SprefsUtil.saveData(getApplicationContext(), "companyID", data.optString("companyID"));
								SprefsUtil.saveData(getApplicationContext(), "salePersonName", data.optString("salePersonName"));
								SprefsUtil.saveData(getApplicationContext(), "showPrice", data.optString("showPrice"));
								SprefsUtil.saveData(getApplicationContext(), "salePersonID", data.optString("salePersonID"));
								SprefsUtil.saveData(getApplicationContext(), "isOrder", data.optString("isOrder"));


								System.out.println("切换结果:" + data.optString("companyName"));

								// Customer and driver users get their own customer details and the
								// balance flags from the answer; salespeople get their phone
								// number and both flags set to "1".
								if (userType.equals(getResources().getString(R.string.osp_userType_customer))) {
									SprefsUtil.saveData(getApplicationContext(), "customerID", data.optString("customerID"));
									SprefsUtil.saveData(getApplicationContext(), "customerName", data.optString("customerName"));
									SprefsUtil.saveData(getApplicationContext(), "PayPhoneNo", data.optString("customerPhoneNo"));

									SprefsUtil.saveData(getApplicationContext(), "showBalance", data.optInt("showBalance")+"");
									SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", data.optInt("showQueryAmount")+"");


								}else if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {
									SprefsUtil.saveData(getApplicationContext(), "customerID", data.optString("customerID"));
									SprefsUtil.saveData(getApplicationContext(), "customerName", data.optString("customerName"));
									SprefsUtil.saveData(getApplicationContext(), "PayPhoneNo", data.optString("customerPhoneNo"));

									SprefsUtil.saveData(getApplicationContext(), "showBalance", data.optInt("showBalance")+"");
									SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", data.optInt("showQueryAmount")+"");


								}else {
									SprefsUtil.saveData(getApplicationContext(), "PayPhoneNo", data.optString("salePersonPhoneNo"));
									SprefsUtil.saveData(getApplicationContext(), "showBalance", "1");
									SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", "1");
								}
								// onResume is called directly to re-read the new preferences and
								// reload the cart.
								onResume();
							} else if (result.equals("201")) {
							}
						} else {
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					} catch (JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Corrects the ton input while typing; each setText here fires the watcher again with the
	 * corrected text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		private String tempString;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 小数最多保留4位
			if (s.toString().contains(".")) {
				// Keeps at most four decimals: "1.23456" becomes "1.2345".
				if (s.length() - 1 - s.toString().indexOf(".") > 4) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 5);
					editText.setText(s);
					editText.setSelection(s.length());
				}
			}
			// A lone "." becomes "0." with the cursor after it.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				editText.setText(s);
				editText.setSelection(2);
			}

			// A leading zero followed by anything but a dot collapses to "0", so "05" becomes "0".
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1
					&& !s.toString().substring(1, 2).equals(".")) {
				editText.setText(s.subSequence(0, 1));
				editText.setSelection(1);
			} else if(s.length()>0 && Double.valueOf(s.toString())>=10000){
				s = "9999.9999";
				editText.setText(s);
				editText.setSelection(s.length());
			}else if (s.length() > 9){
				s = tempString;
				editText.setText(s);
				editText.setSelection(s.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Remembers the text before each change so an over-long entry can be restored.
			tempString = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private TextWatcher textWatcher2 = new TextWatcher() {
		private String tempString;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Bag input longer than seven characters is rolled back to the previous text.
			if (s.length() > 7){
				String tempString = this.tempString;
				editText2.setText(tempString);
				editText2.setSelection(tempString.length());	
			}
			else if (!"".equals(s.toString()) && (Integer.valueOf(s.toString()))<MIN_BUY_COUNT){
				s = String.valueOf(MIN_BUY_COUNT);
				editText2.setText(s);
				editText2.setSelection(s.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Saves the text before each change for the length rollback above.
			tempString = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
