/*
 * Shows a query screen where the user picks a pick-up customer, a query type, a bill status, a
 * gift filter and a date range, then asks the server for either sales orders or issued bills.
 * Every request goes through getJson with a string resource id. GetJsonStringCallback later routes
 * the reply by that same id to the parse method for the endpoint. Both result lists are built once
 * in initView and share the groupData and childData lists, which each load clears and refills in
 * place. Order rows can be edited or deleted through dialogs, and each successful change reloads
 * page one. The customer's organization relation is fetched separately, saved to shared
 * preferences and passed to ListenerManager.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.adapter.OrderQueryAdapter;
import com.hf.business.adapter.OrderQueryAdapter2;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.Common;
import com.hf.business.utils.CommonTools;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.NumberUtils;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.CustomExpandableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessOrderQueryActivity extends Activity{
	
	/**
	 * Log tag for the network callback and lifecycle messages.
	 */
	private  String 				TAG = BusinessOrderQueryActivity.class.getSimpleName();
	
	/**
	 * The activity itself serves as the context for requests, for the progress dialog and as the
	 * tag that onPause cancels by.
	 */
	Context 						mContext = this;
	private LinearLayout            nonetworkLayout;
	OrderQueryAdapter 				adapter1;
	OrderQueryAdapter2 				adapter2;
	CustomExpandableListView 		orderAll1,orderAll2;
	private TextView 				iv_ok,iv_exit;
	private TextView 				et_customer,tv_allQty,tv_allAmount,tv_allAssociateQty;
	private RelativeLayout 			query_type_rel,order_query_endtime,img_visib_query,img_gone_query;
	private LinearLayout 			query_panel_ll;
	private LinearLayout 			query_status_rel,query_give_rel,order_info_layout,pick_up_person,
									ly_zongliang,emptyView,ll_orgRelation,layout_buttom,ll_allAmount,ll_allAssociateQty;
	/**
	 * query_status_str starts at "0", the code both status dialogs use for the first choice.
	 * query_give_str starts empty, the value queryGiveRadioList sends for its first choice.
	 * customerID stays empty until getCurrUserInfo or a picker click sets it, and loadOrder and
	 * loadOrdered send nothing while it is empty.
	 */
	private String 					query_status_str = "0", query_give_str = "",customerID = "",userType = "";
	private ImageView 				iv_back,iv_customer;
	private TextView				tv_order_query_starttime,tv_order_query_endtime,
									tv_find,query_type_val,query_status_val,query_give_val,reloadbtn;
	private EditText				searchCustomeNameEditText;
	
	/**
	 * Row i of childData holds the item maps of the bill in row i of groupData, so the two lists
	 * must be filled together and in the same order. Both adapters keep these list references.
	 * Reassigning either field would disconnect the adapters, so only clear and add are used.
	 */
	List<Map<String, String>> 		groupData=new ArrayList<Map<String, String>>();
	List<List<Map<String, String>>>childData =new ArrayList<List<Map<String, String>>>();
	private PopupWindow 			popuWindow1;
	private ListView 				listView1;
	/**
	 * Rows for the customer picker, each with keys id and name; queryCustomer clears and refills
	 * it on every search.
	 */
	private ArrayList<HashMap<String, String>> personList = new ArrayList<HashMap<String,String>>();
	/**
	 * The zero-padded year-month-day form lets plain string comparison order dates correctly. For
	 * example, month 09 sorts before 10. The find button relies on this.
	 */
	private SimpleDateFormat 		formate = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Value "1" shows the amount totals; initView overwrites it from preferences, defaulting to
	 * "1".
	 */
	private String showQueryAmount = "1";
	/**
	 * Either "0" or "1". It stays null until the find button, or the status dialog for the third
	 * query type, assigns it.
	 */
	private String isPlan;
	
	private TextView				tx_financeOrgName;
	private TextView				tx_storageOrgName;
	
	/**
	 * Shared activity stack; onCreate registers this screen with it.
	 */
	ActivityManager actManager = ActivityManager.getActivityManager();
	
	/**
	 * userType must be read before initView, because initView decides from it whether the picker
	 * opens and whether the organization relation is requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_query);
		actManager.pushActivity(this);
		userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
		initView();
	}
	
	
	/**
	 * Runs on first start and on each return, for example from the relation screen. Saved org
	 * names are shown only when both are stored and a customer name is present. Otherwise both
	 * labels are cleared, and the relation is requested again when the intent carries a
	 * customerID. On first start, initView may have sent the same request just before.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "返回页面");
		if (SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "") != null && !"".equals(SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName","").toString())
				&& SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "") != null && !"".equals(SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName","").toString())
				&& et_customer.getText() != null && !"".equals(et_customer.getText()) ) {
			tx_storageOrgName.setText("发货公司:【" + SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString() + "】");
			tx_financeOrgName.setText("付款公司:【" + SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "").toString() + "】");
		}else {                 	
			tx_storageOrgName.setText(null);
			tx_financeOrgName.setText(null);
			
			if (getIntent().getStringExtra("customerID") != null && !"".equals(getIntent().getStringExtra("customerID").toString())) {
				String customerIDStr = getIntent().getStringExtra("customerID");
				Map<String, String> param = new HashMap<String, String>();
				param.put("customerID", customerIDStr);
				getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), param);
			}
		}

	}

	/**
	 * Cancels pending OkHttp requests tagged with mContext, so their callbacks do not run while
	 * the screen is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		OkHttpUtils.getInstance().cancelTag(mContext);
	}
	/**
	 * 
	 * 自定义StringCallback，Dialog显示与否
	 * 
	 */
	public class GetJsonStringCallback extends StringCallback {

		/**
		 * Each request gets its own callback instance. The progress dialog opens before the call
		 * and closes in onAfter, on success and on error alike.
		 */
		@Override
		public void onBefore(Request request, int id) {
			CustomProcessDialog.showCustomProgrssDialog(mContext);
		}

		@Override
		public void onAfter(int id) {
			CustomProcessDialog.hideCustomProgressDialog();
		}

		/**
		 * A failed request only hides the empty view and logs. No toast is shown, and the lists
		 * stay as the preceding load left them, cleared and hidden.
		 */
		@Override
		public void onError(Call call, Exception e, int id) {
			emptyView.setVisibility(View.GONE);
			Log.w(TAG, "{onError}e=" + e.toString());
		}

		/**
		 * id is the string resource id given to getJson, which also named the URL, so each
		 * endpoint reaches its own parser. An id not listed here is ignored.
		 */
		@Override
		public void onResponse(String response, int id) {
			Log.e(TAG, "onResponse：response=" + response);
			switch (id) {
				case R.string.osp_order_queryCustomerOrgRelation:
					queryCustomerOrgRelationCallback(response);
					break;
				case R.string.osp_order_query_order:
					queryOrder(response);
					break;
				case R.string.osp_order_query_bill:
					querySaleIssue(response);
					break;
				case R.string.osp_customer:
					queryCustomer(response);
					break;
				case R.string.osp_order_editSaleOrder:
					editSaleOrder(response);
					break;
				case R.string.osp_order_deleteSaleOrder:
					deleteSaleOrder(response);
					break;
			}
		}

		/**
		 * Progress is only logged; no UI reflects it.
		 */
		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e(TAG, "inProgress:" + progress);
		}

	}	   
	/**
	 * 
	 * 网络请求
	 * @param id表示访问的接口号 ,接口名称，参数
	 */
	private void getJson(int id, String url, Map<String, String> params) {
		// id serves both as the request id echoed back to onResponse and, through getString, as
		// the endpoint address. Without a network, a toast is shown and no callback ever runs.
		// Exceptions from ParamReqLogic are printed and swallowed.
		if (HttpUtil.isNetworkAvailable(mContext)) {
			try {
				ParamReqLogic.Instance(mContext).getJson(id, url, params, new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}
	//************************************* 对应网络接口的回调函数 START *************************************

	/**
	 * 修改销售订单	返回数据处理 
	 * 
	 */
	private void editSaleOrder(String response) {
		// Only code "200" with success true counts as done. It reloads page one of the order list,
		// because only order rows carry the billID and entryid that editing needs. Code "200" with
		// success false shows the server message. Any other code is ignored silently. An empty
		// body or unparsable JSON gives a toast.
		try {
			JSONObject allData;
			String result;
			Boolean success;
			if (response != null && !"".equals(response)) {
				allData = new JSONObject(response);
				result = allData.optString("code");
				success = allData.optBoolean("success");
				if (result.equals("200")) {	// 正确
					if (success) {
						loadOrder("1");
						Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();	
					}else {
						Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} 
			}else {
				ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
			}
		} catch (JSONException e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} finally {
		}
	}


	
	/**
	 * 查询销售订单 商品列表修改下订单数量
	 *
	 * @param  index1 订单位置
	 * @param  index2 下单商品位置
	 * @param  number 修改数量
	 * @param  editway dun-吨 bao-包
	 * 
	 */
	public void updateSaleOrder(int index1, int index2, String number, String editway){
		// Builds the edit request from the group map's billID and the child map's entryid. Only
		// queryOrder stores these keys, so the indexes must point into order rows. number must
		// parse as a double. For "dun", the parsed value is sent, so "3" becomes "3.0" and "2.5"
		// stays "2.5". For any editway other than dun or bao, no qty is added, but the request is
		// still sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("billID", groupData.get(index1).get("billID"));
		params.put("billEntryID", childData.get(index1).get(index2).get("entryid"));
		params.put("editWay", editway);
		if(editway.equals("dun")){
			params.put("qty", Double.valueOf(number).toString());
		}else if(editway.equals("bao")){
			// Whole-number check for bags: "4.0" parses to 4.0, which equals (int)4, so "4" is
			// sent. "4.5" differs from 4, so a toast is shown and no request goes out.
			if (Double.valueOf(number)== (int)(Double.valueOf(number)*1)) {
				params.put("qty", (int) (Double.valueOf(number)*1) +"");
			}else {
				Toast.makeText(getApplicationContext(), "包数必须为整数", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		getJson(R.string.osp_order_editSaleOrder, getString(R.string.osp_order_editSaleOrder), params);
	
		final String url = getString(R.string.address_base) + "/api/business/order/editSaleOrder";
	}
	  /**
    * 删除销售订单 	返回数据处理 
    * 
    */
   private void deleteSaleOrder(String response) {
	   // Same outcome rules as editSaleOrder, with the toast shown before the reload here. A
	   // successful delete reloads page one of the order list.
	   try {
		   JSONObject allData;
		   String result;
		   Boolean success;
		   if (response != null && !"".equals(response)) {
			   allData = new JSONObject(response);
			   result = allData.optString("code");
			   success = allData.optBoolean("success");
			   if (result.equals("200")) {	// 正确
				   if (success) {
					   Toast.makeText(getApplicationContext(), "删除成功!", Toast.LENGTH_SHORT).show();
					   loadOrder("1");
				   }else {
					   Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
				   }
			   } 
		   }else {
			   ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
		   }
	   } catch (JSONException e) {
		   ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
	   } catch (Exception e) {
		   ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
	   } finally {
	   }
   }
    
    /**
     * 查询销售订单 商品列表删除商品
     * @param index1 订单位置
     * @param index2 商品位置
     */
    public void deleteSaleOrder(int index1, int index2){
		// Overload called from the delete confirmation. Like updateSaleOrder, it needs an order
		// row, because issued-bill rows have no billID or entryid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("billID", groupData.get(index1).get("billID"));
		params.put("billEntryID", childData.get(index1).get(index2).get("entryid"));
		System.out.println("订单:"+ groupData.get(index1).get("billID")+"/"+ childData.get(index1).get(index2).get("entryid"));
		final String url = getString(R.string.address_base) + "/api/business/order/deleteSaleOrder";
		getJson(R.string.osp_order_deleteSaleOrder, getString(R.string.osp_order_deleteSaleOrder), params);
    }

     /**
      * 查询已开单据 返回数据处理 
      * 
      */
     private void querySaleIssue(String response) {
         // Parses issued bills into the shared lists and shows them in orderAll2. The lists are
         // appended to, not cleared, so loadOrdered must have cleared them first. A non-"200" code
         // shows nothing. A missing data object only sets the empty view. An empty result array
         // gives a toast and leaves both lists hidden.
         try {
        	 JSONObject allData;
             if (response != null && !"".equals(response)) {
                 allData = new JSONObject(response);
                 System.out.println("===============订单已开单据:" + response.toString());
                 // Any non-empty reply hides the no-network panel, whatever its code.
                 nonetworkLayout.setVisibility(View.GONE);
                 if (allData.optString("code").equals("200")) {
                     if (allData.optJSONObject("data") == null) {
                         orderAll2.setEmptyView(emptyView);
                     } else {
                         // Results are about to be shown, so the filter panel folds away to make
                         // room.
                         hiddenQueryLayOut();
                         JSONObject orderDatas;
                         try {
                             orderDatas = allData.getJSONObject("data");
                             JSONArray orderArray = orderDatas.getJSONArray("result");
                             if (orderArray.length() == 0) {
                                 Toast.makeText(getApplicationContext(),"没有匹配数据!", Toast.LENGTH_SHORT).show();                 
                             } else {                                              
                            	 // getString throws when either total is missing. The inner catch
                            	 // then prints the error, and the lists stay hidden.
                            	 String allQty   = orderDatas.getString("allQty");
                                 String allAmount= orderDatas.getString("allAmount");
                                 ly_zongliang.setVisibility(View.VISIBLE);
                                 
                                 // With amounts allowed, the amount total is shown. The
                                 // associate-quantity total stays hidden on this list in both
                                 // branches, because bill replies do not carry it.
                                 if (showQueryAmount.equals("1")) {
                                	 tv_allQty.setText(allQty);
                                	 tv_allAmount.setText(allAmount);
                                	 ll_allAmount.setVisibility(View.VISIBLE);
                                	 ll_allAssociateQty.setVisibility(View.GONE);
                				}else {
                					tv_allQty.setText(allQty);
                					ll_allAmount.setVisibility(View.GONE);
                					ll_allAssociateQty.setVisibility(View.GONE);
                				}
                                 
                                 
                                 JSONObject orderData;
                                 JSONArray orderInfoArray;
                                 
                                 for(int i = 0; i < orderArray.length(); i++) {
                                     orderData = orderArray.getJSONObject(i);
                                     orderInfoArray = orderData.getJSONArray("info");

                                     Map<String, String> gMap = new HashMap<String, String>();
                                     gMap.put("billNumber", orderData.optString("billNumber"));
                                     gMap.put("billDate", orderData.optString("billDate"));
                                     // Amount is formatted through NumberUtils with 2 as its
                                     // second argument.
                                     gMap.put("amount", NumberUtils.format(orderData.optString("amount"),2));
                                     gMap.put("showQueryAmount", showQueryAmount);
                                     groupData.add(gMap);
                                     
                                     JSONObject infoData;
                                     List<Map<String, String>> infoList = new ArrayList<Map<String, String>>();
                                     for(int j = 0; j < orderInfoArray.length(); j++) {
                                         infoData = orderInfoArray.getJSONObject(j);
                                         Map<String, String> cMap = new HashMap<String, String>();
                                         cMap.put("materialName", infoData.optString("materialName"));

                                         cMap.put("baseQty", infoData.optString("baseQty"));
                                         cMap.put("packSpec", infoData.optString("packSpec"));
                                         // Each item takes the bill-level StatusToS value, spelled
                                         // with a capital S in the reply, and stores it under the
                                         // key StatusTos. Every item of one bill therefore shows
                                         // the same status.
                                         cMap.put("StatusTos", orderData.optString("StatusToS"));
                                         infoList.add(cMap);
                                     }
                                     childData.add(infoList);
                                 }
                                 // Runs only after every row parsed. A JSON error mid-loop leaves
                                 // the rows added so far in the lists, but nothing is displayed.
                                 showOrderedLayout();
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                     }
                 } else {

                 }
             }else {
                 ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
             }
         } catch (JSONException e) {
             ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
         } catch (Exception e) {
             ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
         } finally {
         }
     }
    
    /**
     * 查询联系人列表  返回数据处理 
     * 
     */
    private void queryCustomer(String response) {
        // Refills the picker from a customer search. personList is cleared before the code check,
        // so a non-"200" reply leaves an empty list with a toast. The adapter is rebuilt on each
        // reply, which also empties the visible list. listView1 exists only after initPopuWindow1,
        // and every customer search starts from that popup.
        try {
            JSONObject allData;
            if (response != null && !"".equals(response)) {
                allData = new JSONObject(response);
                String result;
                try {
                    result = allData.optString("code");
                    
                    // Cleared even on failure, so stale names from an earlier search never remain
                    // bound.
                    personList.clear();
                    
                    if (result.equals("200")) {
                    	JSONObject allDataChild;
                        // A missing data or userInfo key throws into the inner catch. That skips
                        // the rebinding below, leaving the old adapter over the now-empty
                        // personList.
                        allDataChild = allData.getJSONObject("data");
                        JSONArray userInfo = allDataChild.getJSONArray("userInfo");
                        
                        for (int i = 0; i < userInfo.length(); i++) {
                        	JSONObject user = (JSONObject) userInfo.get(i);
                        	HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", user.optString("customerID"));
                            map.put("name", user.optString("customerName"));
                            personList.add(map);
                            
                            user = null;
                            map = null;
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "没有相关用户", Toast.LENGTH_SHORT).show();
                    }
                    //绑定数据
                    SimpleAdapter sa = new SimpleAdapter(this, personList,
                            R.layout.layout_company_item, new String[] { "name",
                                    "id" }, new int[] { R.id.title, R.id.id });
                    listView1.setAdapter(sa);

                    // Selecting a row sets customerID and the shown name, then requests that
                    // customer's organization relation. The relation callback dismisses the popup
                    // too, which does nothing once it is closed.
                    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            TextView tid = (TextView) view.findViewById(R.id.id);
                            TextView title = (TextView) view.findViewById(R.id.title);
                            customerID = tid.getText().toString();
                            et_customer.setText(title.getText().toString());
                            getCustomerOrgRelation(customerID);
                            popuWindow1.dismiss();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
            }
        } catch (JSONException e) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } catch (Exception e) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } finally {
        }
    }
    
    /**
	 * @param customerID 查询客户内码
	 */
	private void getCustomerOrgRelation(String customerID) {
		// Same request as the ones in onResume and initView; the reply is handled by
		// queryCustomerOrgRelationCallback.
		Map<String, String> param = new HashMap<String, String>();
		param.put("customerID", customerID);
		getJson(R.string.osp_order_queryCustomerOrgRelation, getResources().getString(R.string.osp_order_queryCustomerOrgRelation), param);
	}
    
	/**
	 * On success, the whole relation array is saved as a string under orgUnitRelationList, where
	 * the relation button later reads it. Each entry marked as the default storage unit updates
	 * both labels and is passed to saveOrgRelation. With several such entries, the last one stays
	 * on screen. An entry without isDefaultStorageUnit makes get throw, which stops the loop and
	 * shows a toast.
	 */
	private void queryCustomerOrgRelationCallback(String response) {
		JSONObject allData;
		try {
			if (response != null && !"".equals(response)) {
				allData = new JSONObject(response);
				if (allData.optBoolean("success")) {
					Log.i(TAG, allData.getJSONArray("data").toString());
					JSONArray orgMapList = (JSONArray) allData.getJSONArray("data");
					
					//保存关系
					SprefsUtil.saveData(getApplicationContext(), "orgUnitRelationList", orgMapList.toString());
					JSONObject orgMap;
					for(int i = 0; i < orgMapList.length(); i++) {

						orgMap = (JSONObject) orgMapList.get(i);
						//如果是默认的发货公司 则保存默认关系
						if(orgMap.get("isDefaultStorageUnit") != null && orgMap.get("isDefaultStorageUnit").toString().equals("1")){
							tx_financeOrgName.setText("付款公司:【" + orgMap.optString("financeOrgUnitName") + "】");
							tx_storageOrgName.setText("发货公司:【" + orgMap.optString("storageOrgUnitName") + "】");
							//保存关系
							Map<String, String> relationMap = new HashMap<>();
							// The map created on the line above is replaced by the converted
							// entry.
							relationMap = Common.jsonToHashMap(orgMap);
							ListenerManager.updateUIListener.saveOrgRelation(relationMap);
						}
					}
					// Null when the relation was requested before the picker was ever opened, for
					// example from onResume or initView.
					if(popuWindow1 != null){
						popuWindow1.dismiss();
					}
				}else {
					Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
				}
			}else {
				ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
			}
		} catch (JSONException e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		}catch (Exception e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} finally {
		}
	}

    /**
     * 查询销售订单 返回数据处理 
     * 
     */
    private void queryOrder(String response) {
        // Parses sales orders into the shared lists and shows them in orderAll1. Unlike
        // querySaleIssue, an empty result array still calls showOrderLayout, which shows an empty
        // list without a toast. All three totals are read with getString, so a missing total
        // throws into the inner catch before any row is added.
        try {
        	JSONObject allData;
            if (response != null && !"".equals(response)) {
                allData = new JSONObject(response);
                nonetworkLayout.setVisibility(View.GONE);
                System.out.println("查询订单:" + response.toString());
                if (allData.optString("code").equals("200")) {
                    if (allData.optJSONObject("data") == null) {
                        orderAll1.setEmptyView(emptyView);
                    } else {
                        hiddenQueryLayOut();
                        JSONObject orderDatas;
                        try {
                            orderDatas = allData.getJSONObject("data");
                            JSONArray orderArray = orderDatas.getJSONArray("result");
                            String allQty   = orderDatas.getString("allQty");
                            String allAssociateQty   = orderDatas.getString("allAssociateQty");
                            String allAmount= orderDatas.getString("allAmount");
                            ly_zongliang.setVisibility(View.VISIBLE);
                            // Both modes show the associate-quantity total; only the amount total
                            // depends on showQueryAmount.
                            if (showQueryAmount.equals("1")) {
                           	 tv_allQty.setText(allQty);
                           	 tv_allAmount.setText(allAmount);
                           	 tv_allAssociateQty.setText(allAssociateQty);
                           	 ll_allAmount.setVisibility(View.VISIBLE);
                           	 ll_allAssociateQty.setVisibility(View.VISIBLE);
							}else {
								tv_allQty.setText(allQty);
								tv_allAssociateQty.setText(allAssociateQty);
								ll_allAmount.setVisibility(View.GONE);
								ll_allAssociateQty.setVisibility(View.VISIBLE);
							}
                                                    
                            JSONObject orderData;
                            JSONArray orderInfoArray;
                            Map<String, String> gMap;
                            for(int i = 0; i < orderArray.length(); i++) {
                                orderData = orderArray.getJSONObject(i);
                                orderInfoArray = orderData.getJSONArray("info");

                                 gMap = new HashMap<String, String>();
                                gMap.put("billNumber", orderData.optString("billNumber"));
                                gMap.put("billDate", orderData.optString("billDate"));//单据日期
                                gMap.put("billStatus", orderData.optString("status"));
                                gMap.put("billValue", orderData.optString("amount"));//订单金额
                                // optString returns the text "null" for a JSON null. That case,
                                // for example a bill with no description, is replaced by a
                                // placeholder label, so the word null never shows.
                                gMap.put("billDetail",(orderData.optString("description").equals("null")) ? "无":orderData.optString("description"));
                                gMap.put("billID", orderData.optString("billID"));
                                gMap.put("showQueryAmount", showQueryAmount);
                                // Tags each bill for the adapter's plan marker view. This
                                // dereferences isPlan, which is set whenever the find button ran
                                // first.
                                if (isPlan.equals("1")) {
                                	gMap.put("isPlan", "1");
								}else {
									gMap.put("isPlan", "0");
								}
                                
                                groupData.add(gMap);
                                gMap = null;
                                
                                JSONObject infoData;
                                List<Map<String, String>> infoList = new ArrayList<Map<String, String>>();
                                Map<String, String> cMap;
                                for(int j = 0; j < orderInfoArray.length(); j++) {
                                    infoData = orderInfoArray.getJSONObject(j);
                                    cMap = new HashMap<String, String>();
                                    cMap.put("materialName", infoData.optString("materialName"));
                                    cMap.put("packSpec", infoData.optString("packSpec"));
                                    cMap.put("associateQty", infoData.optString("associateQty"));
                                    cMap.put("qty", infoData.optString("qty"));
                                    // entryid is what updateSaleOrder and deleteSaleOrder send as
                                    // billEntryID.
                                    cMap.put("entryid", infoData.optString("entryid"));
                                    // "0" means the row is not being edited; setUpdating flips
                                    // exactly one row to "1".
                                    cMap.put("status", "0");
                                    infoList.add(cMap);
                                    
                                    infoData = null;
                                    cMap = null;
                                }
                                childData.add(infoList);
                                
                                orderInfoArray = null;
                                infoList = null;
                            }
                            showOrderLayout();
                            
                            orderArray = null;
                            orderDatas = null;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                }
            }else {
                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
            }
        } catch (JSONException e) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } catch (Exception e) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } finally {
        }
    }

	//*************************************对应网络接口的回调函数 END *************************************

    /**
     * 查询销售订单
     * @param pageIndex 页码
     */
	private void loadOrder(String pageIndex) {
		// Clears totals and both shared lists, and notifies both adapters before validating. This
		// makes old rows vanish even when validation fails and no request is sent. Checks run in
		// order: customer, type, start date, end date. The first empty one shows its toast. The
		// page size is fixed at 10, and every caller in this class passes page "1".
		ly_zongliang.setVisibility(View.GONE);
		tv_allAmount.setText("");
		tv_allQty.setText("");
		tv_allAssociateQty.setText("");
		groupData.clear();
		childData.clear();
		adapter1.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
		orderAll1.setVisibility(View.GONE);
		orderAll2.setVisibility(View.GONE);
		if (customerID.equals("")) {
    		Toast.makeText(getApplicationContext(), "请选择提货人!", Toast.LENGTH_SHORT).show();
		} else if (query_type_val.getText().toString().equals("")) {
    		Toast.makeText(getApplicationContext(), "请选择查询类型!", Toast.LENGTH_SHORT).show();
		} else if (tv_order_query_starttime.getText().toString().equals("")) {
    		Toast.makeText(getApplicationContext(), "请选择开始时间!", Toast.LENGTH_SHORT).show();
		} else if (tv_order_query_endtime.getText().toString().equals("")) {
    		Toast.makeText(getApplicationContext(), "请选择结束时间!", Toast.LENGTH_SHORT).show();
        }else {
        	Map<String, String> okHttpsparam = new HashMap<String, String>();
        	okHttpsparam.put("customerID", customerID);
        	okHttpsparam.put("bgDate", tv_order_query_starttime.getText().toString());
        	okHttpsparam.put("edDate", tv_order_query_endtime.getText().toString());
        	okHttpsparam.put("billStatus", query_status_str);
        	okHttpsparam.put("IsPresent", query_give_str);
        	okHttpsparam.put("pageIndex", pageIndex);
        	okHttpsparam.put("pageSize", "10");
        	if(isPlan == "1"){
        		okHttpsparam.put("isPlan", "1");
        	}
        	// Salesperson accounts also send their own salePersonID from preferences.
        	if(userType.equals(getResources().getString(R.string.osp_userType_saleperson))){
        		okHttpsparam.put("salePersonID", SprefsUtil.getData(getApplicationContext(), "salePersonID","").toString());
        	}
        	getJson(R.string.osp_order_query_order, getString(R.string.osp_order_query_order), okHttpsparam);
        }
	}
	
	public void getCustomer(String key) {
		Map<String, String> okHttpsparam = new HashMap<String, String>();
		okHttpsparam.put("receiveName", key);
		getJson(R.string.osp_customer, getString(R.string.osp_customer), okHttpsparam);
		

	}

	/**
     * 查询已开单据
     * @param pageIndex 页码
     */
	private void loadOrdered(String pageIndex) {
		// Same reset and validation as loadOrder, but it calls the issued-bill endpoint, whose
		// reply goes to querySaleIssue.
		ly_zongliang.setVisibility(View.GONE);
		tv_allQty.setText("");
		tv_allAssociateQty.setText("");
		tv_allAmount.setText("");
		groupData.clear();
		childData.clear();
		adapter1.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
		orderAll1.setVisibility(View.GONE);
		orderAll2.setVisibility(View.GONE);
    	if (customerID.equals("")) {
    		Toast.makeText(getApplicationContext(), "请选择提货人!", Toast.LENGTH_SHORT).show();
    	} else if (query_type_val.getText().toString().equals("")) {
    		Toast.makeText(getApplicationContext(), "请选择查询类型!", Toast.LENGTH_SHORT).show();
    	} else if (tv_order_query_starttime.getText().toString().equals("")) {
    		Toast.makeText(getApplicationContext(), "请选择开始时间!", Toast.LENGTH_SHORT).show();
    	} else if (tv_order_query_endtime.getText().toString().equals("")) {
    		Toast.makeText(getApplicationContext(), "请选择结束时间!", Toast.LENGTH_SHORT).show();
        }else {

        	Map<String, String> okHttpsparam = new HashMap<String, String>();
        	okHttpsparam.put("customerID", customerID);
        	okHttpsparam.put("bgDate", tv_order_query_starttime.getText().toString());
        	okHttpsparam.put("edDate", tv_order_query_endtime.getText().toString());
        	okHttpsparam.put("billStatus", query_status_str);
        	okHttpsparam.put("IsPresent", query_give_str);
        	okHttpsparam.put("pageIndex", pageIndex);
        	okHttpsparam.put("pageSize", "10");
        	if(isPlan == "1"){
        		okHttpsparam.put("isPlan", "1");
        	}
        	if(userType.equals(getResources().getString(R.string.osp_userType_saleperson))){
        		okHttpsparam.put("salePersonID", SprefsUtil.getData(getApplicationContext(), "salePersonID","").toString());
        	}
        	getJson(R.string.osp_order_query_bill, getString(R.string.osp_order_query_bill), okHttpsparam);
        	
        }
    }

	/**
	 * Binds views and listeners, may start the relation requests, fills the default customer and
	 * dates, then builds both result lists. initOrder and initOrdered come last because they need
	 * order_info_layout. They must also run before any load, because loadOrder and loadOrdered
	 * notify both adapters.
	 */
	private void initView() {
		
		reloadbtn = (TextView) findViewById(R.id.reloadbtn);
		reloadbtn.setOnClickListener(clickEvent);
		
		//提货人
		pick_up_person = (LinearLayout) findViewById(R.id.pick_up_person);
		et_customer = (TextView) findViewById(R.id.et_customer);
		iv_customer = (ImageView) findViewById(R.id.iv_customer);

		ll_orgRelation = (LinearLayout) findViewById(R.id.ll_orgRelation);
        ll_orgRelation.setOnClickListener(clickEvent);

        tx_storageOrgName = (TextView) findViewById(R.id.pay_storageOrgName);
        tx_financeOrgName = (TextView) findViewById(R.id.pay_financeOrgName);
		
		//客户用户查询组织关系
		if (!userType.equals("") && userType.equals(getResources().getString(R.string.osp_userType_customer))) {
				String customerIDStr = getIntent().getStringExtra("customerID");
				Map<String, String> param = new HashMap<String, String>();
				param.put("customerID", customerIDStr);
				getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), param);
		}

		
		if (getIntent().getStringExtra("customerID") != null && !"".equals(getIntent().getStringExtra("customerID").toString())) {
			String customerIDStr = getIntent().getStringExtra("customerID");
			Map<String, String> param = new HashMap<String, String>();
			param.put("customerID", customerIDStr);
			getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), param);
		}
		// getCurrUserInfo also assigns the customerID field from preferences. So the logged-in
		// customer is the default selection until the picker changes it.
		String userName = (String) getCurrUserInfo().get("customerName");
		if (userName != null && !"".equals(userName)) {
			et_customer.setText(userName);
		}	
		
		// Only non-customer accounts can open the customer picker. Customers keep their own name,
		// and the arrow turns INVISIBLE, which keeps its space in the layout.
		if (!userType.equals(getResources().getString(R.string.osp_userType_customer))) {
			pick_up_person.setOnClickListener(clickEvent);
		}else {
			et_customer.setText((String) getCurrUserInfo().get("customerName"));
			iv_customer.setVisibility(View.INVISIBLE);
		}
		showQueryAmount = SprefsUtil.getData(getApplicationContext(), "showQueryAmount", "1").toString();
			
		et_customer = (TextView) findViewById(R.id.et_customer);
		query_type_rel = (RelativeLayout) findViewById(R.id.query_type_rel);
		query_type_rel.setOnClickListener(clickEvent);
		query_status_rel = (LinearLayout) findViewById(R.id.query_status_rel);
		query_status_rel.setOnClickListener(clickEvent);
		query_give_rel = (LinearLayout) findViewById(R.id.query_give_rel);
		query_give_rel.setOnClickListener(clickEvent);
		query_panel_ll = (LinearLayout) findViewById(R.id.query_panel_ll);
		query_panel_ll.setOnClickListener(clickEvent);
		
		query_status_rel.setVisibility(View.VISIBLE);
		query_give_rel.setVisibility(View.VISIBLE);
		query_type_val = (TextView) findViewById(R.id.query_type_val);
		query_status_val = (TextView) findViewById(R.id.query_status_val);
		query_give_val = (TextView) findViewById(R.id.query_give_val);
		tv_find = (TextView) findViewById(R.id.tv_find);
		tv_find.setOnClickListener(clickEvent);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);

		// The field briefly holds the start-date container so it receives the shared listener. It
		// is reassigned to the end-date container below, and onClick tells the two apart by id.
		order_query_endtime = (RelativeLayout) findViewById(R.id.order_query_starttime);
		order_query_endtime.setOnClickListener(clickEvent);
		img_visib_query = (RelativeLayout) findViewById(R.id.img_visib_query);
		img_visib_query.setOnClickListener(clickEvent);
		img_gone_query = (RelativeLayout) findViewById(R.id.img_gone_query);
		img_gone_query.setOnClickListener(clickEvent);

		tv_order_query_starttime = (TextView) findViewById(R.id.tv_order_query_starttime);
		// Default range: from seven days before today up to today, both in the yyyy-MM-dd form.
		Calendar nowDate = Calendar.getInstance();
		nowDate.add(Calendar.DATE, -7);
		tv_order_query_starttime.setText(formate.format(nowDate.getTime()));
		order_query_endtime = (RelativeLayout) findViewById(R.id.order_query_endtime);
		order_query_endtime.setOnClickListener(clickEvent);
		tv_order_query_endtime = (TextView) findViewById(R.id.tv_order_query_endtime);
		tv_order_query_endtime.setText(formate.format(new Date()));

		ly_zongliang=(LinearLayout) findViewById(R.id.ll_zongliang);
		ll_allAssociateQty = (LinearLayout) findViewById(R.id.ll_allAssociateQty);
		ll_allAmount = (LinearLayout)findViewById(R.id.ll_allAmount);
		tv_allQty=(TextView) findViewById(R.id.tv_allQty);
		tv_allAssociateQty=(TextView) findViewById(R.id.tv_allAssociateQty);
		tv_allAmount=(TextView)findViewById(R.id.tv_allAmount);
		ly_zongliang.setVisibility(View.GONE);
		order_info_layout = (LinearLayout) findViewById(R.id.order_info_layout);

		emptyView = (LinearLayout) findViewById(R.id.emptyView);
        nonetworkLayout = (LinearLayout) findViewById(R.id.nonetworkLayout);
        emptyView.setVisibility(View.GONE);
        nonetworkLayout.setVisibility(View.GONE);
        initOrder();
		initOrdered();
	}

	/**
	 * Builds a new full-screen popup on every picker click and loads the full customer list with
	 * an empty key. listView1 is assigned before getCustomer because queryCustomer binds to it.
	 * Offsetting by minus the bar's height places the popup over the top bar. The window is dimmed
	 * to half alpha once the popup shows, and restored when it is dismissed.
	 */
	private void initPopuWindow1() {
		View contentView1 = LayoutInflater.from(this).inflate(R.layout.layout_pop_change_customer, null);
		popuWindow1 = new PopupWindow(contentView1,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// INPUT_METHOD_NEEDED lets the keyboard open for the search field inside the popup.
		popuWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popuWindow1.setBackgroundDrawable(new ColorDrawable(0));
		popuWindow1.setOutsideTouchable(true);
		popuWindow1.setFocusable(true);
		popuWindow1.setTouchable(true);
		popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);

		layout_buttom = (LinearLayout) contentView1.findViewById(R.id.layout_buttom);
		layout_buttom.setFocusable(true);
		layout_buttom.setFocusableInTouchMode(true);

		searchCustomeNameEditText = (EditText)contentView1.findViewById(R.id.textView1);
		searchCustomeNameEditText.setOnEditorActionListener(editorActionListener);
		listView1 = (ListView) contentView1.findViewById(R.id.listView1);
		//查询客户用户列表
		getCustomer("");
		

		iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(clickEvent);
		iv_ok = (TextView) contentView1.findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(clickEvent);

		final RelativeLayout search_top_layout = (RelativeLayout) findViewById(R.id.search_top_layout);
		popuWindow1.showAsDropDown(search_top_layout, 0,
				-search_top_layout.getHeight());
		popuWindow1.update();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
			}
		}, 1);
		popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Adapter for the order list. The group keys match what queryOrder stores, and the child key
	 * qty feeds both the noupdate_qty and Qty views. The adapter receives the shared list
	 * references, so later clear and add calls show through after notifyDataSetChanged.
	 */
	private void initOrder() {
		orderAll1 = new CustomExpandableListView(this, null);
		adapter1 = new OrderQueryAdapter(this, groupData,
				R.layout.activity_business_order_query_title, new String[] {
				"billNumber", "billDate", "billStatus", "billValue"
				, "billDetail", "isPlan"
		}, new int[] { R.id.billNumber, R.id.billDate,
				R.id.billStatus, R.id.billValue, R.id.billDetail, R.id.tv_isPlanTag }, childData,
				R.layout.activity_business_order_query_item, new String[] {
				"materialName", "packSpec",
				"associateQty", "qty", "qty"
		}, new int[] { R.id.materialName, R.id.packSpec, R.id.associateQty,
				R.id.noupdate_qty, R.id.Qty});
		orderAll1.setAdapter(adapter1);
		orderAll1.setGroupIndicator(null);
		orderAll1.setDividerHeight(0);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		order_info_layout.addView(orderAll1, params);
	}
	
	/**
	 * Public entry point. It stores the amount under paymoney, closes this screen and asks the
	 * home screen to switch tabs. Driver accounts get bottomMenuTexts[0], and all others get
	 * bottomMenuTexts[1].
	 */
	public void toPayActivity(String money) 
	{	
		SprefsUtil.saveData(getApplicationContext(), "paymoney", money);
		finish();
		if(userType.equals(getResources().getString(R.string.osp_userType_driver))){
			ListenerManager.updateUIListener.updateHomeActivity(BusinessHomeActivity.bottomMenuTexts[0]);
		}else{
			ListenerManager.updateUIListener.updateHomeActivity(BusinessHomeActivity.bottomMenuTexts[1]);
		}
	}

	/**
	 * One listener serves every clickable view here, including the popup buttons, and dispatches
	 * on the view id.
	 */
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_find:
				// After a type is chosen, the start date must not sort after the end date; equal
				// dates are allowed. The first type loads orders with isPlan "0", and the second
				// loads issued bills. Any other label loads orders with isPlan "1".
				if(query_type_val.getText().toString().equals("")){
		    		Toast.makeText(getApplicationContext(), "请选择查询类型!", Toast.LENGTH_SHORT).show();
		    	}else {
		    		if (tv_order_query_starttime.getText().toString().compareTo(tv_order_query_endtime.getText().toString()) > 0) {
		    			Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间!", Toast.LENGTH_SHORT).show();
					}else {
						if (query_type_val.getText().toString().equals(getString(R.string.order_query_type_1))) {
							isPlan = "0";
							loadOrder("1");
						} else if (query_type_val.getText().toString().equals(getString(R.string.order_query_type_2))) {
							isPlan = "0";
							loadOrdered("1");
						}else {
							isPlan = "1";
							loadOrder("1");
						}
					}
				}
				break;
			case R.id.reloadbtn:
				
				// Repeats the last kind of query with the current filters and isPlan unchanged. A
				// type label matching none of the three does nothing.
				if(query_type_val.getText().toString().equals(getString(R.string.order_query_type_1))){
					
					loadOrder("1");
				}else if(query_type_val.getText().toString().equals(getString(R.string.order_query_type_2))){
						
					loadOrdered("1");
				}else if(query_type_val.getText().toString().equals(getString(R.string.order_query_type_3))){
					
					loadOrder("1");
				}
				
				break;
			case R.id.query_type_rel:
				
				queryTypeRadioList();
				break;
			case R.id.query_status_rel:
				
				queryStatusRadioList();
				break;
			case R.id.query_give_rel:
				
				queryGiveRadioList();
				break;
			case R.id.order_query_starttime:

				CommonTools.showDatePicker(BusinessOrderQueryActivity.this,tv_order_query_starttime);
				break;
			case R.id.order_query_endtime:
				
				CommonTools.showDatePicker(BusinessOrderQueryActivity.this,tv_order_query_endtime);
				break;
			case R.id.img_visib_query:

				exhibitionQueryLayOut();
				break;
			case R.id.img_gone_query:

				hiddenQueryLayOut();
				break;
			case R.id.pick_up_person:
				
				initPopuWindow1();
				break;
            // The search button hides the keyboard and searches by the typed name.
            case R.id.iv_ok:
            	collapseSoftInputMethod(searchCustomeNameEditText);
				getCustomer(searchCustomeNameEditText.getText().toString());
				break;
            case R.id.iv_exit:
				popuWindow1.dismiss();
				collapseSoftInputMethod(v);
            	break;
            case R.id.ll_orgRelation:
            	// 表示有选择客户了

			if (et_customer.getText() != null && !"".equals(et_customer.getText()) )
			{
				// Only salesperson accounts open the relation screen, which receives the relation
				// JSON saved by the last relation reply. Other account types do nothing here, even
				// when a customer is set.
				if(userType.equals(getResources().getString(R.string.osp_userType_saleperson))){
					Intent intent = new Intent(BusinessOrderQueryActivity.this, BusinessOrgRelationActivity.class);
					String orgUnitRelationListStr = SprefsUtil.getData(getApplicationContext(), "orgUnitRelationList", "").toString();
					intent.putExtra("orgUnitRelationList", orgUnitRelationListStr);
					startActivity(intent);
				}
			} else{
				ToastUtil.showShortToast("请先选择提货人！");
			}
            	break;
			default:
				break;
			}
		}

	};

	/**
	 * Adapter for the issued-bill list, bound to the keys querySaleIssue stores. It shares
	 * groupData and childData with adapter1, so only one of the two lists is visible at a time.
	 */
	private void initOrdered() {
		orderAll2 = new CustomExpandableListView(this, null);
		adapter2 = new OrderQueryAdapter2(this, groupData, R.layout.activity_business_ordered_query_title, new String[] {
				"billNumber", "billDate", "amount"}, new int[] {
				R.id.billNumber, R.id.billDate, R.id.allmoney }, childData,
				R.layout.activity_business_ordered_query_item, new String[] {
				"materialName", "packSpec", 
				"baseQty", "StatusTos"},
				new int[] {R.id.materialName, R.id.tv_packSpec, R.id.baseQty,  R.id.statusTos});
		orderAll2.setAdapter(adapter2);
		orderAll2.setGroupIndicator(null);
		orderAll2.setDividerHeight(0);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		order_info_layout.addView(orderAll2, params);
	}
	/**
	 * Expands every group so the item rows show without a tap. It then swaps visibility to the
	 * order list and refreshes it.
	 */
	@SuppressLint("InflateParams")
	private void showOrderLayout() {
		for (int i = 0; i < this.groupData.size(); i++) {
			orderAll1.expandGroup(i);
		}
		orderAll1.setVisibility(View.VISIBLE);
		orderAll2.setVisibility(View.GONE);
		adapter1.notifyDataSetChanged();
	}
	/**
	 * Issued-bill counterpart of showOrderLayout.
	 */
	@SuppressLint("InflateParams")
	private void showOrderedLayout() {

		for (int i = 0; i < this.groupData.size(); i++) {
			orderAll2.expandGroup(i);
		}
			
		orderAll2.setVisibility(View.VISIBLE);
		orderAll1.setVisibility(View.GONE);
		adapter2.notifyDataSetChanged();
	}

	/**
	 * Folds the filter panel and swaps which toggle icon is visible; exhibitionQueryLayOut does
	 * the reverse.
	 */
	private void hiddenQueryLayOut() {
		
		query_panel_ll.setVisibility(View.GONE);
		img_visib_query.setVisibility(View.VISIBLE);
		img_gone_query.setVisibility(View.GONE);
	}

	private void exhibitionQueryLayOut() {
		
		query_panel_ll.setVisibility(View.VISIBLE);
		img_visib_query.setVisibility(View.GONE);
		img_gone_query.setVisibility(View.VISIBLE);
	}


    /**
     * Public, so a list row can ask for confirmation. Only the positive button sends the delete; a
     * null cancel listener just closes the dialog.
     */
    public void showDelelteDialog(final int index1,final int index2) {
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setMessage("确定要删除吗?");
		builder2.setPositiveButton(getResources().getString(R.string.dialog_sure_button_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteSaleOrder(index1, index2);

			}
		});
		builder2.setNegativeButton(getResources().getString(R.string.dialog_cancel_button_text), null);
		builder2.create().show();
	}
    /**
     * Resets every item's status to "0", then marks the chosen one "1", so at most one row is in
     * edit state at a time. Only adapter1 is refreshed, because status is set only on order rows.
     */
    public void setUpdating(int groupPosition,int childPosition){
    	for(int i = 0;i<childData.size();i++){
    		for(int j = 0;j<childData.get(i).size();j++){
    			childData.get(i).get(j).put("status", "0");
    		}
    	}
    	childData.get(groupPosition).get(childPosition).put("status", "1");
    	adapter1.notifyDataSetChanged();
    }
    /**
     * 弹出框修改订单信息
     * @param index1 订单位置
     * @param index2 修改商品位置
     */
    public void showUpdateDialog(final int index1,final int index2) {
		
		// The dialog prefills the current qty with the cursor at its end. Ton starts selected,
		// shown by tag "1". Tapping either unit swaps both tags and backgrounds, so exactly one
		// stays selected. On confirm, the unit tag picks dun or bao for updateSaleOrder. Empty
		// input sends nothing.
		final LayoutInflater inflater = getLayoutInflater(); // 获取布局填充器
		final View layout = inflater.inflate(R.layout.activity_orderupdate_dialog, (ViewGroup) findViewById(R.id.dialog)); // 获取布局
		EditText editText = (EditText) layout.findViewById(R.id.etname);
		editText.setText(childData.get(index1).get(index2).get("qty"));
		editText.setSelection(childData.get(index1).get(index2).get("qty").toString().length());
		//吨 包     tag 0：只能选中1个
		final TextView tv_dun = (TextView) layout.findViewById(R.id.dun);
		tv_dun.setTag("1");
		final TextView tv_bao = (TextView) layout.findViewById(R.id.bao);
		tv_bao.setTag("0");
		tv_dun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tv_dun.getTag().equals("1")){
					tv_dun.setBackgroundResource(R.drawable.text_black_tag_bg);
					tv_dun.setTag("0");
					tv_bao.setBackgroundResource(R.drawable.text_red_tag_bg);
					tv_bao.setTag("1");
				}else{
					tv_dun.setBackgroundResource(R.drawable.text_red_tag_bg);
					tv_dun.setTag("1");
					tv_bao.setBackgroundResource(R.drawable.text_black_tag_bg);
					tv_bao.setTag("0");
				}
			}
		});
		tv_bao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tv_bao.getTag().equals("1")){
					tv_bao.setBackgroundResource(R.drawable.text_black_tag_bg);
					tv_bao.setTag("0");
					tv_dun.setBackgroundResource(R.drawable.text_red_tag_bg);
					tv_dun.setTag("1");
				}else{
					tv_bao.setBackgroundResource(R.drawable.text_red_tag_bg);
					tv_bao.setTag("1");
					tv_dun.setBackgroundResource(R.drawable.text_black_tag_bg);
					tv_dun.setTag("0");
				}
			}
		});
		
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.modify_purchase_number)) 
				.setView(layout) 
				.setPositiveButton(getResources().getString(R.string.dialog_sure_button_text),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
						EditText	et = (EditText) layout.findViewById(R.id.etname);
						TextView tv_dun = (TextView) layout.findViewById(R.id.dun);
						if (et.toString() != null && !"".equals(et.getText().toString()) && et.toString().length() != 0 ) {
							String numberstr = et.getText().toString()+"";
							// Reads the tag from the same view the toggle listeners update, so the
							// last tap decides the unit.
							if(tv_dun.getTag().equals("1")){
								updateSaleOrder(index1, index2, numberstr,"dun");
							}else{
								updateSaleOrder(index1, index2, numberstr,"bao");
							}
						}
					}}).setNegativeButton(getResources().getString(R.string.dialog_cancel_button_text), null).show();
		
		// After 300 ms, a one-shot timer raises the keyboard for the dialog's field; it cancels
		// itself on its first run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()  
        {  
            @Override
            public void run()  
            {  
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) layout  
                        .getContext().getSystemService(  
                                Context.INPUT_METHOD_SERVICE);  
                inputManager.showSoftInput(layout, 0);  
                inputManager.toggleSoftInput(0,2);  
            }  
        }, 300);  
	}
    
    /**
     * Besides returning name and id from preferences, this assigns the customerID field. Callers
     * therefore reset the current selection to the logged-in customer.
     */
    private Map<String, String> getCurrUserInfo() {
		//获取当前用户信息
    	Map<String, String> userInfo = new HashMap<String, String>();
    	customerID = SprefsUtil.getData(getApplicationContext(), "customerID", "").toString();
    	
    	userInfo.put("customerName", SprefsUtil.getData(getApplicationContext(), "customerName", "").toString());
    	userInfo.put("customerID", customerID);
		return userInfo;
    }
	/**	查询类型	*/
	private void queryTypeRadioList() {
		// Preselects the current type if it is one of the two listed, otherwise the first. Picking
		// a type remaps a non-first status code: order-table types use "4" and "7", and issued
		// bills use "2" and "4". For example, switching to issued bills while the second status is
		// shown turns "4" into "2". The first status keeps "0", which both mappings share.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.order_query_type_title));
		final String[] queryType = new String[] { getString(R.string.order_query_type_1),getString(R.string.order_query_type_2) };
		int index = 0;
		for (int i = 0; i < queryType.length; i++) {
			if (queryType[i].equals(query_type_val.getText().toString())) {
				index = i;
			}
		}
		builder.setSingleChoiceItems(queryType, index,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int index) {
						// The label changes here and the status code is remapped for the new
						// type; the query runs when the find button is pressed.
						query_type_val.setText(queryType[index]);
						String typeStr = queryType[index];
						boolean orderTable = typeStr.equals(getString(R.string.order_query_type_1))
								|| typeStr.equals(getString(R.string.order_query_type_3));
						String statusLabel = query_status_val.getText().toString();
						if ("已开票".equals(statusLabel)) {
							query_status_str = orderTable ? "4" : "2";
						} else if ("已出库".equals(statusLabel)) {
							query_status_str = orderTable ? "7" : "4";
						}
						dialog.dismiss();
					}
				});

		builder.show();
	}
	/**	单据状态	*/
	private void queryStatusRadioList() {
		// Offers three status labels and stores the matching server code, defaulting the
		// preselection to the first. The first type and the third type map them to "0", "4" and
		// "7". Every other type maps them to "0", "2" and "4", the same split queryTypeRadioList
		// applies. Opening this dialog for the third type also sets isPlan to "1".
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择单据状态");
		final String[] queryType = new String[] { "全部", "已开票", "已出库"};
		int index = 0;
		for (int i = 0; i < queryType.length; i++) {
			if (queryType[i].equals(query_status_val.getText().toString())) {
				index = i;
			}
		}
		if(query_type_val.getText().toString().equals(getString(R.string.order_query_type_1))){
			builder.setSingleChoiceItems(queryType, index,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int index) {
							query_status_val.setText(queryType[index]);
							// The index string is only provisional; one of the three checks below
							// always replaces it.
							query_status_str = index + "";
							if(index == 0){
								query_status_str = "0";
							}
							if(index == 1){
								query_status_str = "4";
							}
							if(index == 2){
								query_status_str = "7";
							}
							dialog.dismiss();
						}
					});
			builder.show();
		}else if(query_type_val.getText().toString().equals(getString(R.string.order_query_type_3))){
			isPlan = "1";
			builder.setSingleChoiceItems(queryType, index,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int index) {
					query_status_val.setText(queryType[index]);
					query_status_str = index + "";
					if(index == 0){
						query_status_str = "0";
					}
					if(index == 1){
						query_status_str = "4";
					}
					if(index == 2){
						query_status_str = "7";
					}
					dialog.dismiss();
				}
			});
			builder.show();
		}else{
			builder.setSingleChoiceItems(queryType, index,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int index) {
							query_status_val.setText(queryType[index]);
							query_status_str = index + "";
							if(index == 0){
								query_status_str = "0";
							}
							if(index == 1){
								query_status_str = "2";
							}
							if(index == 2){
								query_status_str = "4";
							}
							dialog.dismiss();
						}
					});
			builder.show();
		}
	}
	/**	是否赠料	*/
	private void queryGiveRadioList() {
		// The three choices become the IsPresent filter: empty for the first, "0" for the second
		// and "1" for the third.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否赠料");
		final String[] queryType = new String[] { "全部", "否", "是" };
		int index = 0;
		for (int i = 0; i < queryType.length; i++) {
			if (queryType[i].equals(query_give_val.getText().toString())) {
				index = i;
			}
		}
		builder.setSingleChoiceItems(queryType, index,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int index) {
						query_give_val.setText(queryType[index]);
						query_give_str = index + "";
						if(index == 0){
							query_give_str = "";
						}
						if(index == 1){
							query_give_str = "0";
						}
						if(index == 2){
							query_give_str = "1";
						}
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Any editor action on the popup's search field, such as the keyboard's search key, hides the
	 * keyboard and runs the customer search. Returning false leaves the default handling of the
	 * action in place.
	 */
	private TextView.OnEditorActionListener editorActionListener  = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            switch (v.getId()) {
            case R.id.textView1:
            	collapseSoftInputMethod(v);
				getCustomer(v.getText().toString());
                break;
            default:
                break;
            }
            return false;
        }
    };
    /**
	 * 隐藏虚拟键盘
	 * */
	private void collapseSoftInputMethod(View v) {
		// Hides the soft keyboard attached to v's window. The check skips this when the service is
		// unavailable.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
