/*
 * Shows a salesperson's profile page and turns its menu entries on or off by user role. On create,
 * the saved credentials are sent as a login request. Its reply stores the account, user type and
 * session in shared preferences and fills the company list, and the login callback's onAfter then
 * switches to the first listed company. The company-switch reply rewrites the company, salesperson
 * and customer keys in preferences, updates the two header texts and calls freshFuction to show
 * the entries allowed for the user type. Tapping the company row opens a popup whose item click
 * starts another switch. The CRM row either opens the CRM screen or first fetches a personid and
 * token.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.activitys.crm.CRMTabarActivity;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.custom.CartHelper;
import com.hf.business.custom.TopBar;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.logic.LoginLogic;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.LProgrssDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务员-我的
 *
 */
public class MyBusinessActivity extends Activity implements View.OnClickListener {

	private Activity context = null;
	private static final String TAG = "MyBusinessActivity";
	private LProgrssDialog m_customProgrssDialog;

	private RelativeLayout layout_SaleVolume;
	private RelativeLayout layout_salesForest;
	private RelativeLayout layout_salesForestSearch;
	private RelativeLayout layout_pay_his;
	private RelativeLayout layout_favorite;
	private RelativeLayout layout_crm;
	private RelativeLayout layout_ad;
	private RelativeLayout tochart;
	private RelativeLayout layout_my_order;
	private RelativeLayout layout_adddriver;
	private RelativeLayout rl_goBuy;
	private RelativeLayout rl_goPay;	//待收货
	private RelativeLayout rl_gocart;	//购物车
	private RelativeLayout layout_orderall;
	protected RelativeLayout go_optioin;

	private PopupWindow popuWindow1;
	private ListView listView1;
	/**
	 * Rows for the company popup, one map per entry of the login data's persons array; the keys
	 * match the from-array of the SimpleAdapter in initPopuWindow1.
	 */
	private ArrayList<HashMap<String, String>> personList = new ArrayList<>();
	private TopBar topbar;
	
	protected TextView username;
	private TextView username1;
	protected TextView tv_msg_1;
	protected TextView tv_msg_2;
	/**
	 * Raw userType string from the login data, compared literally against resource strings and
	 * texts such as ["salePerson"]; it stays empty until a login reply succeeds, so before then no
	 * role check matches.
	 */
	private String userType = "";
	ActivityManager actManager = ActivityManager.getActivityManager();
	
	/**
	 * Company and salesperson ids of the first entry in persons, set by the login reply and used
	 * by onAfter to switch to that company; they are null until a login reply gets that far.
	 */
	private String autoCompanyID;
	private String autoSalePersonID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_business);
		actManager.pushActivity(this);
		initView();
		getBusinessInfo();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Cancels any OkHttpUtils requests tagged with this activity, so their callbacks stop
		// touching its views once it leaves the foreground; onResume does not resend a login or
		// switch cut off here.
		OkHttpUtils.getInstance().cancelTag(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills the header from the preferences saved by the last company switch; when
		// companyName is empty, the texts set by the callbacks are left as they are.
		String content = SprefsUtil.getData(
				getApplicationContext(), "companyName", "").toString();
		if (!"".equals(content)) {
			String tname = SprefsUtil.getData(
					getApplicationContext(), "salePersonName",
					"").toString();
			tv_msg_1.setText(tname);
			tv_msg_2.setText(content);
		}

	}

	/**
	 * Clears the header texts and hides the five salesperson-only entries, then logs in again with
	 * the stored username and verifyWord so the menu is rebuilt from a fresh reply. Entries not
	 * hidden here keep whatever visibility they had until freshFuction sets them.
	 */
	public void getBusinessInfo() {
		username.setText("");
		username1.setText("");
		tv_msg_1.setText("");
		tv_msg_2.setText("");
		layout_SaleVolume.setVisibility(View.GONE);
		layout_salesForest.setVisibility(View.GONE);
		layout_salesForestSearch.setVisibility(View.GONE);
		layout_crm.setVisibility(View.GONE);
		layout_ad.setVisibility(View.GONE);

		String usernameText = SprefsUtil.getData(
				getApplicationContext(), "usernameText", "").toString();
		String verifyWord = SprefsUtil.getData(
				getApplicationContext(), "verifyWord", "").toString();
		// The login reply, not this method, drives what follows: it fills personList and the auto
		// ids, and onAfter then switches company.
		getLoginJson(usernameText, verifyWord);
	}


	/**
	 * 切换所属公司
	 * @param id
	 * @param pid
	 */
	public void selectCompany(final String id, final String pid) {
		Log.w(TAG, "切换公司id:" + id  + "/" + pid);
		// The body keys companyId and salePersonID form the switch request;
		// GetselectCompanyJsonStringCallback handles the reply under the id osp_selectCompany.
		Map<String, String> plan = new HashMap<String, String>();
		plan.put("companyId", id);
		plan.put("salePersonID", pid);
		getCompanyJson(R.string.osp_selectCompany,
				this.getString(R.string.osp_selectCompany), plan);
	}

	private void getLoginJson(String userName, String password) {

		// Without a network only a toast is shown, so no reply arrives and no company switch
		// follows. An exception while sending is printed and dropped.
		if (HttpUtil.isNetworkAvailable(this)) {
			try {
				LoginLogic.Instance(this).getJson(R.string.osp_login, userName, password, new GetLoginJsonStringCallback());
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext()
					.getResources().getString(R.string.network_enable));
		}
	}



	private void getCompanyJson(int id, String url,
								Map<String, String> plan) {
		if (HttpUtil.isNetworkAvailable(this)) {
			try{
				// The request id passed is always osp_selectCompany, which is the only case the
				// company callback's switch acts on.
				ParamReqLogic.Instance(this).getJson(R.string.osp_selectCompany, url, plan,
						new GetselectCompanyJsonStringCallback());
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext()
					.getResources().getString(R.string.network_enable));
		}
	}

	/**
	 * Handles the company-switch reply; only onResponse does work, and a network error is logged
	 * but not shown to the user.
	 */
	public class GetselectCompanyJsonStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request, int id) {
		}

		@Override
		public void onAfter(int id) {
		}

		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e(TAG, "inProgress:" + progress);
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			Log.w(TAG, "{onError}e=" + e.toString());
		}

		@Override
		public void onResponse(String json, int id) {
			switch (id) {
				case R.string.osp_selectCompany:
					if (json == null || "".equals(json)) {
						return;
					}
					try {
						JSONObject allData = new JSONObject(json);
						Log.w(TAG, "切换公司:");
						String resultcode = allData.optString("code");
						boolean result = allData.optBoolean("success");
						Log.w(TAG, "结果:result:"+resultcode+"success:"+result);
						// Both code "200" and success true are required; any other reply leaves
						// preferences and the header unchanged.
						if (resultcode.equals("200") && result) {
							JSONObject data = allData.getJSONObject("data");
							// Customer and org-unit keys from the previous company are blanked
							// first, so a user type that gets no customer data (the last branch
							// below) ends up with empty customerID and customerName.
							SprefsUtil.saveData(
									getApplicationContext(), "customerName", "");
							SprefsUtil.saveData(
									getApplicationContext(), "customerID", "");

							SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitName",  "");
							SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitName", "");
							SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitID",   "");
							SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitID",   "");
							SprefsUtil.saveData(getApplicationContext(), "isCenterSettle",   "");

							String content = data.optString("salePersonName");
							// The header shows the new salesperson and company at once, and the
							// same values are saved so that onResume can restore them.
							tv_msg_1.setText(content);
							content = data.optString("companyName");
							tv_msg_2.setText(content);

							SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitName", "");
							SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitName", "");
							SprefsUtil.saveData(getApplicationContext(),  "companyName", data.optString("companyName"));
							SprefsUtil.saveData(getApplicationContext(), "companyID", data.optString("companyID"));
							SprefsUtil.saveData(getApplicationContext(), "salePersonName", data.optString("salePersonName"));
							//显示自定义价格的标签
							SprefsUtil.saveData(getApplicationContext(), "showPrice", data.optString("showPrice"));
							SprefsUtil.saveData(getApplicationContext(),  "salePersonID", data.optString("salePersonID"));
							SprefsUtil.saveData(getApplicationContext(), "isOrder", data.optString("isOrder"));	//判断是否显示购物车和商品列表

							// Customer and driver users store the customer's id, name and phone,
							// and optInt turns a missing showBalance or showQueryAmount into "0".
							// Every other type stores the salesperson's phone and sets both flags
							// to "1".
							if (userType.equals(getResources().getString(R.string.osp_userType_customer))) {
								SprefsUtil.saveData(
										getApplicationContext(), "customerID", data.optString("customerID"));
								SprefsUtil.saveData(
										getApplicationContext(), "customerName", data.optString("customerName"));
								SprefsUtil.saveData(getApplicationContext(),
										"PayPhoneNo", data.optString("customerPhoneNo"));
								//是否显示账户余额
								SprefsUtil.saveData(getApplicationContext(), "showBalance", data.optInt("showBalance") + "");
								SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", data.optInt("showQueryAmount") + "");
							}else if (userType.equals(getResources().getString(R.string.osp_userType_driver))){
								SprefsUtil.saveData(getApplicationContext(), "customerID", data.optString("customerID"));
								SprefsUtil.saveData(getApplicationContext(), "customerName", data.optString("customerName"));
								SprefsUtil.saveData(getApplicationContext(), "PayPhoneNo", data.optString("customerPhoneNo"));

								SprefsUtil.saveData(getApplicationContext(), "showBalance", data.optInt("showBalance") + "");
								SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", data.optInt("showQueryAmount") + "");
							}else{
								SprefsUtil.saveData(getApplicationContext(),
										"PayPhoneNo", data.optString("salePersonPhoneNo"));
								SprefsUtil.saveData(getApplicationContext(), "showBalance", "1");
								SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", "1");
							}

							// 更换标签：
							freshFuction();

						}
					}catch (com.alibaba.fastjson.JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
								.getString(R.string.login_json_exception));
					} catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
								.getString(R.string.login_json_exception));
					}
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Looks up every menu row and sends its clicks to onClick; it must run before getBusinessInfo,
	 * which writes to these views.
	 */
	private void initView() {
		// 添加菜单选项
		topbar = new TopBar(getApplicationContext(), null);
		// The TopBar found in the layout is the one set up below and used as the popup anchor in
		// initPopuWindow1.
		topbar = (TopBar) findViewById(R.id.topbar_my);

		// The top bar keeps only its centre title; the left image and both right buttons are
		// turned off.
		topbar.cancelLeftBtnImage();
		topbar.setCenterTitle("青原OSP平台");
		topbar.setRightBtnDisabled();
		topbar.setRightBtn2Disabled();

		//用户
		username = (TextView) findViewById(R.id.username);
		username1 = (TextView) findViewById(R.id.username1);
		tv_msg_1 = (TextView) findViewById(R.id.tv_msg_1);
		tv_msg_2 = (TextView) findViewById(R.id.tv_msg_2);


		//详细资料的选项
		go_optioin = (RelativeLayout) findViewById(R.id.go_optioin);
		go_optioin.setOnClickListener(this);

		rl_goBuy = (RelativeLayout) findViewById(R.id.layout_waitpay);
		rl_goBuy.setOnClickListener(this);
		//待收货
		rl_goPay = (RelativeLayout) findViewById(R.id.layout_waitreceipt);
		rl_goPay.setOnClickListener(this);
		//购物车
		rl_gocart = (RelativeLayout)findViewById(R.id.layout_gocart);
		rl_gocart.setOnClickListener(this);



		layout_orderall = (RelativeLayout)findViewById(R.id.layout_orderall);
		layout_orderall.setOnClickListener(this);
		//销售管代订单查询
		layout_SaleVolume = (RelativeLayout)findViewById(R.id.layout_SaleVolume);
		layout_SaleVolume.setOnClickListener(this);
		//销售单
		layout_salesForest = (RelativeLayout)findViewById(R.id.layout_salesForest);
		layout_salesForest.setOnClickListener(this);
		//资讯管理
		layout_ad = (RelativeLayout)findViewById(R.id.layout_ad);
		layout_ad.setOnClickListener(this);
		//搜索客户销售单
		layout_salesForestSearch = (RelativeLayout)findViewById(R.id.layout_salesForestSearch);
		layout_salesForestSearch.setOnClickListener(this);
		//充值详情
		layout_pay_his = (RelativeLayout)findViewById(R.id.layout_pay_his);
		layout_pay_his.setOnClickListener(this);
		//收藏商品
		layout_favorite = (RelativeLayout)findViewById(R.id.layout_favorite);
		layout_favorite.setOnClickListener(this);
		//crm
		layout_crm = (RelativeLayout)findViewById(R.id.layout_crm);
		layout_crm.setOnClickListener(this);
		tochart = (RelativeLayout)findViewById(R.id.tochart);
		tochart.setOnClickListener(this);
		//配送员管理
		layout_adddriver = (RelativeLayout)findViewById(R.id.layout_adddriver);
		layout_adddriver.setOnClickListener(this);
		//订单通用查询
		layout_my_order = (RelativeLayout)findViewById(R.id.layout_my_order);
		layout_my_order.setOnClickListener(this);
	}

	/**
	 * Shows menu rows by userType after a company switch. The role branches only set rows to
	 * VISIBLE, so rows hidden by getBusinessInfo stay hidden for roles that don't list them; for
	 * example, a customer never gets layout_SaleVolume back.
	 */
	private void freshFuction() {
		// 选完公司刷新
		if (!userType.equals("") && userType.equals("[\"salePerson\"]")) {
			// 销售员 显示所有选项
			layout_SaleVolume.setVisibility(View.VISIBLE);
			layout_salesForestSearch.setVisibility(View.VISIBLE);
			layout_salesForest.setVisibility(View.VISIBLE);
			layout_my_order.setVisibility(View.VISIBLE);
			layout_pay_his.setVisibility(View.VISIBLE);
			layout_favorite.setVisibility(View.VISIBLE);
			layout_crm.setVisibility(View.VISIBLE);
			layout_adddriver.setVisibility(View.VISIBLE);
			rl_goBuy.setVisibility(View.VISIBLE);

		} else if (!userType.equals("")
				&& userType.equals(getResources().getString(
				R.string.osp_userType_customer))) {
			// 采购员
			layout_my_order.setVisibility(View.VISIBLE);
			layout_pay_his.setVisibility(View.VISIBLE);
			layout_favorite.setVisibility(View.VISIBLE);
			layout_adddriver.setVisibility(View.VISIBLE);
			rl_goBuy.setVisibility(View.VISIBLE);

		} else if (!userType.equals("") && userType.equals("[\"assortPerson\"]")) {
			// 协调员
			layout_my_order.setVisibility(View.VISIBLE);

			layout_adddriver.setVisibility(View.VISIBLE);
			rl_goBuy.setVisibility(View.VISIBLE);

		}
		// 如果是送货员，显示交易记录，下单入口取决于 isOrder

		if (!userType.equals("")
				&& userType.equals(getResources().getString(
				R.string.osp_userType_driver))) {

			// The driver check runs after the role branches and overrides them: layout_adddriver
			// is hidden, and the order entries follow the isOrder value saved by the switch reply.
			// Any value other than "0" or "1" leaves them as they were.
			layout_adddriver.setVisibility(View.GONE);
			layout_pay_his.setVisibility(View.VISIBLE);

			if (SprefsUtil.getData(
					getApplicationContext(), "isOrder",  "").toString().equals("0")) {
				rl_goBuy.setVisibility(View.GONE);
				rl_gocart.setVisibility(View.GONE);
				layout_favorite.setVisibility(View.GONE);
			} else if (SprefsUtil.getData(
					getApplicationContext(), "isOrder",
					"").toString().equals("1")) {
				rl_goBuy.setVisibility(View.VISIBLE);
				rl_gocart.setVisibility(View.VISIBLE);
				layout_favorite.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Builds a new full-screen popup on each call and lists personList through a SimpleAdapter.
	 * Each row keeps the company and salesperson ids in its own TextViews, which the item click
	 * reads back to call selectCompany.
	 */
	@SuppressLint("InflateParams")
	private void initPopuWindow1() {
		View contentView1 = LayoutInflater.from(this).inflate(
				R.layout.layout_pop_change_company, null);
		popuWindow1 = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);
		// Outside touches are ignored, so a tap beside the list does not close the popup.
		popuWindow1.setOutsideTouchable(false);
		popuWindow1.setFocusable(true);

		TextView iv_exit = (TextView) contentView1
				.findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popuWindow1.dismiss();
			}
		});

		TextView iv_ok = (TextView) contentView1
				.findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// iv_ok only dismisses; a company switch happens only through an item click.
				popuWindow1.dismiss();
			}
		});

		listView1 = (ListView) contentView1
				.findViewById(R.id.listView1);

		// The from-keys line up position by position with the row view ids; for example, companyID
		// goes to R.id.id and salePersonID to R.id.pid, the two views onItemClick reads.
		SimpleAdapter sa = new SimpleAdapter(this, personList,
				R.layout.layout_company_item, new String[]{"simpleCompanyName",
				"companyID", "salePersonID", "salePersonPhoneNo",
				"companyName", "salePersonName", "showBalance"}, new int[]{
				R.id.title, R.id.id, R.id.pid, R.id.pno, R.id.cname,
				R.id.pname, R.id.isshow});

		listView1.setAdapter(sa);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				TextView tid = (TextView) view.findViewById(R.id.id);
				TextView tname = (TextView) view.findViewById(R.id.title);
				TextView tpid = (TextView) view.findViewById(R.id.pid);
				TextView tpno = (TextView) view.findViewById(R.id.pno);
				TextView tcname = (TextView) view.findViewById(R.id.cname);
				TextView tpname = (TextView) view
						.findViewById(R.id.pname);
				TextView tisshow = (TextView) view
						.findViewById(R.id.isshow); // 收款员是否显示金额

				selectCompany(tid.getText().toString(), tpid
						.getText().toString());

				// The cart count is pushed to the UI listener at once, before the switch reply
				// arrives.
				ListenerManager.updateUIListener.updateCartCount(CartHelper.cartCount);

				popuWindow1.dismiss();
			}
		});
		// A y offset of minus the top bar's height moves the popup up from below the bar to the
		// bar's own top edge.
		popuWindow1.showAsDropDown(topbar, 0, -topbar.getHeight());
		popuWindow1.update();
		//设置阴影
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The shadow is shown 100 ms after opening, and only if the popup is still up, so
				// a popup closed within that time leaves no shadow; the dismiss listener below
				// hides it.
				if (popuWindow1.isShowing()) {
					BusinessHomeActivity.instance.showPopwindowShadow();
				}
			}
		}, 100);
		//设置popwindow消失事件
		popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//隐藏背景阴影
				BusinessHomeActivity.instance.hidePopwindowShadow();
			}
		});
	}

	/**
	 * Dispatches by the clicked view's id; most rows start a screen, while layout_orderall opens
	 * the company popup and layout_crm may fetch CRM credentials first.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			//退出
			case R.id.exit_btn:
				exitLogin();
				break;
			case R.id.layout_waitpay:
				// Coordinators (the ["assortPerson"] type) get a toast; drivers and all other
				// types open BusinessActivity.
				if (userType != null && userType.equals("[\"assortPerson\"]")) {
					Toast.makeText(getApplicationContext(), "协调员账户不具备此权限",
							Toast.LENGTH_SHORT).show();
				} else if (userType.equals(getResources().getString(
						R.string.osp_userType_driver))) {
					intent = new Intent();
					intent.setClass(getApplicationContext(), BusinessActivity.class);
					startActivity(intent);
				} else {
					// 采购员快捷入口
					intent = new Intent();
					intent.setClass(getApplicationContext(), BusinessActivity.class);
					startActivity(intent);
				}
				break;

			//待收货
			case R.id.layout_waitreceipt:
				// Drivers switch the home screen to bottom menu entry 0, and other non-coordinator
				// types switch it to entry 1.
				if (userType != null && userType.equals("[\"assortPerson\"]")) {
					Toast.makeText(getApplicationContext(), "协调员账户不具备此权限",
							Toast.LENGTH_SHORT).show();
				} else if (userType.equals(getResources().getString(
						R.string.osp_userType_driver))) {
					ListenerManager.updateUIListener
							.updateHomeActivity(BusinessHomeActivity.bottomMenuTexts[0]);
				} else {
					// 采购员快捷入口
					ListenerManager.updateUIListener
							.updateHomeActivity(BusinessHomeActivity.bottomMenuTexts[1]);
				}
				break;

			//购物车
			case R.id.layout_gocart:
				Intent intent2 = new Intent();
				intent2.setClass(getApplicationContext(), OfflineCartActivity.class);
				startActivity(intent2);
				break;

			case R.id.layout_SaleVolume:
				//销售管代订单查询
				intent = new Intent(this, BusinessSaleVolumeActivity.class);
				startActivity(intent);
				break;

			case R.id.layout_salesForest:
				intent = new Intent(this, BussinessSalesFoestActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_pay_his:
				intent = new Intent(this, BusinessPayHisActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_salesForestSearch:
				intent = new Intent(this, BussinessSearchForestActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_favorite:
				intent = new Intent(this, BusinessFavoriteActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_crm:
                // A personid saved by an earlier CRM reply skips the lookup; without one,
                // initCrmData fetches it and its callback opens CRMTabarActivity.
                String personid = SprefsUtil.getData(
                        getApplicationContext(), "personid", "")
                        .toString();
                if (personid != null && !"".equals(personid)) {
                    intent = new Intent(this, CRMTabarActivity.class);
                    startActivity(intent);
                } else {
                    initCrmData();
                }
                break;
			case R.id.layout_adddriver:
				intent = new Intent(this, BusinessAddDriverActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_my_order:
				intent = new Intent(this, BusinessOrderQueryActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_update_pwd:
				intent = new Intent(this, BusinessUpdatePwdActivity.class);
				startActivity(intent);
				break;

			case R.id.layout_orderall:
				initPopuWindow1();
				break;

			case R.id.go_optioin:
				intent = new Intent(this, BusinessOptionActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}

	}

	/**
	 * Sends the userNo saved by the login reply as personno; if login never saved it, the default
	 * "" is sent.
	 */
	public void initCrmData() {
		Map<String, String> plan = new HashMap<>();
		String usernameText = SprefsUtil.getData(
				getApplicationContext(), "userNo", "").toString();
		plan.put("personno", usernameText);
		Log.w(TAG, "验证OSPCRM平台用户plan:" + plan);

		// The dialog cannot be cancelled by the user; it is dismissed when the CRM request ends
		// or cannot be sent.
		showCustomProgrssDialog();

		postCrmJson(R.string.crm_hierachy, getString(R.string.crm_hierachy),plan);
	}

	/**
	 * Uses the same callback class as login; its onAfter sends a company switch only for the
	 * login request.
	 */
	private void postCrmJson(int id, String url, Map<String, String> plan) {

		// The application context is used for the network check and the request setup; results
		// still reach this activity through the callback.
		Context context = this.getApplicationContext();
		if (HttpUtil.isNetworkAvailable(context)) {
			try {
				ParamReqLogic.Instance(context).postCRMJson(id, url, plan,
						new GetLoginJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The dialog shown by initCrmData is closed here because no request goes out, so no
			// callback would close it.
			hideCustomProgressDialog();
			ToastUtil.showShortToast(OSPApplication.getAppContext()
					.getResources().getString(R.string.network_enable));
		}
	}

	/**
	 * Creates the dialog lazily; hideCustomProgressDialog drops the reference, so each show after
	 * a hide builds a new one.
	 */
	final void showCustomProgrssDialog() {
		if (m_customProgrssDialog == null)
			m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.show();
			m_customProgrssDialog.setCancelable(false);
		}
	}

	final void hideCustomProgressDialog() {
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.dismiss();
			m_customProgrssDialog = null;
		}
	}

    /**
     * Handles both the login reply and the CRM lookup reply and picks the branch by the request id
     * it receives.
     */
    public class GetLoginJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
            // 请求结束后按默认公司切换一次
            if (id == R.string.osp_login && autoCompanyID != null) {
                // autoCompanyID is set only once a login reply has read the first person, so a
                // failed first login sends no switch; after that, the ids from the last such reply
                // are used again.
                selectCompany(autoCompanyID, autoSalePersonID);
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w(TAG, "{onError}e=" + e.toString());
            // Only the CRM lookup uses the progress dialog, so only its error closes it.
            if (id == R.string.crm_hierachy) {
                hideCustomProgressDialog();
            }
        }

        @Override
        public void onResponse(String json, int id) {

            switch (id) {
                case R.string.crm_hierachy:
                    try {
                        // An empty reply closes the dialog and shows a toast without opening CRM.
                        if (json == null || "".equals(json)) {
                            hideCustomProgressDialog();
                            ToastUtil.showShortToast("获取数据为空");
                            return;
                        }
							JSONObject allData;
							allData = new JSONObject(json);
                            hideCustomProgressDialog();
                            String personid = allData.optString("personid");

                            // personid and token are saved so later CRM taps in onClick go
                            // straight to CRMTabarActivity.
                            if (personid != null && !"".equals(personid)) {
                                // personid
                                SprefsUtil.saveData(
                                        getApplicationContext(), "personid", allData.optString("personid"));
                                // token
                                SprefsUtil.saveData(
                                        getApplicationContext(), "token", allData.optString("token"));

                                Intent intent;
                                intent = new Intent(MyBusinessActivity.this, CRMTabarActivity.class);
                                startActivity(intent);
                            } else {
                            	hideCustomProgressDialog();
                                ToastUtil.showShortToast("获取personid失败");
                            }

                        } catch (JSONException e) {
                            hideCustomProgressDialog();
                            ToastUtil.showShortToast(OSPApplication.getAppContext()
                                    .getResources()
                                    .getString(R.string.login_json_exception));
                        } catch (Exception e) {

                            hideCustomProgressDialog();
                            ToastUtil.showShortToast(OSPApplication.getAppContext()
                                    .getResources()
                                    .getString(R.string.login_json_exception));

						}
                    break;
                case R.string.osp_login:
					if (json == null || "".equals(json)) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
						.getString(R.string.login_null_exception));
						return;
					}
					try {
						JSONObject allData = new JSONObject(json);
						Log.w(TAG, "验证OSP平台用户");
						String resultcode = allData.optString("code");
						boolean result = allData.optBoolean("success");
						// Success needs code "200" and success true. A reply with success false
						// logs the user out, while success true with another code just returns.
						if (resultcode.equals("200") && result) {
							// The company list is rebuilt on each successful login, so entries
							// from an earlier reply don't remain.
							personList.clear();
							JSONObject data = allData.getJSONObject("data");

							SprefsUtil.saveData(getApplicationContext(), "customerName", "");
							SprefsUtil.saveData(getApplicationContext(), "customerID",  "");
							SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitName",  "");
							SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitName", "");
							SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitID",   "");
							SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitID",   "");
							SprefsUtil.saveData(getApplicationContext(), "isCenterSettle",   "");

							// userType is kept in the field and in preferences; it decides the
							// role branches of the later switch reply and of freshFuction.
							userType = data.optString("userType");
							username.setText(data.optString("userName"));
							username1.setText(data.optString("userNo"));
							SprefsUtil.saveData(getApplicationContext(), "userName", data.optString("userName"));
							JSONArray persons = data.getJSONArray("persons");
							// The first person supplies the default company, salesperson and
							// isOrder. An empty persons array makes get(0) throw, which the
							// catch-all turns into a toast, leaving personList empty and the
							// company texts and auto ids as before.
							JSONObject jr = (JSONObject) persons.get(0);


							SprefsUtil.saveData(getApplicationContext(), "companyListData", data.toString());

							// 保存用户类型
							SprefsUtil.saveData(getApplicationContext(), "userType", userType);
							SprefsUtil.saveData(getApplicationContext(), "userNo", data.optString("userNo"));
							SprefsUtil.saveData(getApplicationContext(), "isOrder", jr.optString("isOrder"));

							String clientSession = data.optString("sessionId");

							Log.w(TAG, "验证OSP平台用户clientSession:" + ("".equals(clientSession) ? "empty" : "set"));
							// An empty sessionId leaves the session keys saved earlier in place.
							if (clientSession != null && !clientSession.equals("")) {
								SprefsUtil.saveData(getApplicationContext(), "clientSession", clientSession);
								// 审批接口参数
								SprefsUtil.saveData(getApplicationContext(), "clientSessionForBP", clientSession);
							}
							// The header shows the first person right away, before the automatic
							// switch reply rewrites it.
							tv_msg_1.setText(jr.optString("salePersonName"));
							tv_msg_2.setText(jr.optString("companyName"));
							autoCompanyID = jr.optString("companyID");
							autoSalePersonID = jr.optString("salePersonID");

							SprefsUtil.saveData(
									getApplicationContext(), "salePersonID", jr.optString("salePersonID"));

							// Every person becomes one popup row; a missing showBalance defaults
							// to "1" here, whereas in the switch reply optInt turns a missing
							// value into "0".
							for (int i = 0; i < persons.length(); i++) {
								JSONObject tt = (JSONObject) persons
										.get(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("companyID", tt.optString("companyID"));
								map.put("salePersonID",
										tt.optString("salePersonID"));
								map.put("simpleCompanyName",
										tt.optString("simpleCompanyName"));
								map.put("salePersonPhoneNo",
										tt.optString("salePersonPhoneNo"));
								map.put("companyName",
										tt.optString("companyName"));
								map.put("salePersonName",
										tt.optString("salePersonName"));
								map.put("showBalance",
										tt.optString("showBalance", "1"));
								personList.add(map);
							}

						} else {
							// 退出登录
							if (!result) {
								exitLogin();
							}

							return;
						}

					}catch (com.alibaba.fastjson.JSONException e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
								.getString(R.string.login_json_exception));
					}  catch (Exception e) {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
								.getString(R.string.login_json_exception));
					}

                    break;

                default:
                    break;
            }

        }

    }


	/**
	 * Finishes the home screen through its static instance and opens the login screen.
	 */
	private void exitLogin() {
		BusinessHomeActivity.instance.finish();
		Intent intent = new Intent(MyBusinessActivity.this,
				BusinessLoginActivity.class);
		startActivity(intent);
	}
}
