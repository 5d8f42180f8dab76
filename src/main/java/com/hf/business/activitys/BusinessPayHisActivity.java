/*
 * Shows a customer's payment history as a paged, single-column grid, filtered by date range,
 * payment status and payment type, along with the shipping and paying companies tied to that
 * customer. Every request goes through getJson with a string resource id, and
 * GetJsonStringCallback.onResponse uses that id to route the reply to one of four parse methods.
 * The search button loads page 1 through one endpoint, and pulling up at the end of the grid loads
 * later pages through a second endpoint; both add rows to the shared data list that the adapter
 * reads. customerID, currentIndex and totalCount carry state between these steps: loadPayHis needs
 * a customerID, and later pages rely on the totalCount set by the last page-1 reply. Sales and
 * driver users choose the customer in a search popup, and each choice re-queries the company
 * relation.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.R;
import com.hf.business.adapter.BusinessPayHisAdapter;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.Common;
import com.hf.business.utils.CommonTools;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessPayHisActivity extends Activity {
    private ImageView backBtn;
    private ImageView iv_customer;// 提货人
    private TextView tv_endtime, tv_starttime;
    private PullToRefreshGridView warelist;
    private TextView tx_storageOrgName;// 发货公司
    private TextView tx_financeOrgName;// 付款公司
    protected BusinessPayHisAdapter adapter;
    /**
     * This is the same list object handed to the adapter in init, so the callbacks add rows to it
     * and call notifyDataSetChanged rather than replacing it.
     */
    protected ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();

    private LinearLayout ll_orgRelation;
    private LinearLayout layout_buttom;// 提货人弹出具_底部布局

    private LinearLayout emptyView;
    private LinearLayout nonetworklayout;
    List<List<Map<String, String>>> ss = new ArrayList<List<Map<String, String>>>();
    private TextView et_customer;
    /**
     * Read from preferences in init and again on every getCurrUserInfo call, and compared with the
     * user-type strings to decide which controls are shown and clickable.
     */
    private String userType;
    /**
     * Null until the customer picker is first opened; initPopuWindow1 builds a new window on each
     * opening.
     */
    private PopupWindow popuWindow1;
    private EditText searchCustomeNameEditText;
    /**
     * Assigned only in initPopuWindow1, and getCustomerCallBack sets its adapter, so customer
     * searches are issued only once the popup exists.
     */
    private ListView listView1;

    /**
     * Pages are 1-based. currentIndex is the next page to request, and psize is the rows per page
     * sent to the server and used by the loaded-count checks in the callbacks.
     */
    private int currentIndex = 1, totalCount = 0, psize = 10;// 分页参数
    private TextView reload;
    private String TAG = "BusinessPayHisActivity";

    /**
     * The activity itself, used as the context for network checks, requests and the progress
     * dialog.
     */
    Context mContext = BusinessPayHisActivity.this;

    private LinearLayout query_jystatus_rel;
    private LinearLayout query_paytype_rel;
    private TextView query_jystatus_val;
    private TextView query_paytype_val;
    /**
     * Payment-status filter sent as payStatus: empty for all, or "1" or "0" as chosen in
     * queryJyStatusRadioList.
     */
    private String query_jystatus_str = "";
    /**
     * Payment-type filter sent as payType: empty for all, otherwise the chosen label text itself.
     */
    private String query_paytype_str = "";
    private String bgDate;
    private String edDate;

    /**
     * Backing list of the popup's customer list. Each entry holds an id and a name, and the list
     * is cleared on each search reply.
     */
    private ArrayList<HashMap<String, String>> personList = new ArrayList<HashMap<String, String>>();
    /**
     * Empty means no customer is chosen, and loadPayHis then refuses to query. It is set from
     * preferences by getCurrUserInfo or from a row picked in the popup.
     */
    private String customerID = "";

    /**
     * Used only to prefill both date fields with today, so a first search covers a single day.
     */
    SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");

    ActivityManager actManager = ActivityManager.getActivityManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_pay_his);
        // Registered here so that exitLogin, through actManager.finishAllActivity, closes this
        // screen before opening login.
        actManager.pushActivity(this);

        AppManager.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getCurrUserInfo also reloads userType and customerID from preferences. A customer picked
        // in the popup is kept over the stored customerID and customerName.
        String pickedID = customerID;
        String pickedName = et_customer.getText().toString();
        String userName = (String) getCurrUserInfo().get("customerName");
        if (!"".equals(pickedID) && !pickedID.equals(customerID)) {
            customerID = pickedID;
            userName = pickedName;
        }
        et_customer.setText(userName);
        // Only sales and driver users may change the customer. For other users the name field and
        // icon get no click listener, so the picker never opens.
        if (userType.equals(getResources().getString(R.string.osp_userType_saleperson)) || userType.equals(getResources().getString(R.string.osp_userType_driver))) {
            et_customer.setOnClickListener(clickEvent);
            iv_customer.setOnClickListener(clickEvent);
        }

        Log.i(TAG, "返回页面");
        // The company labels are taken from preferences only when both stored names are non-empty
        // and a customer name is shown. Otherwise they are cleared, and if the launching intent
        // carried a customerID, the relation is fetched again so queryCustomerRelationCallBack can
        // refill them.
        if (SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "") != null
                && !"".equals(SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString())
                && SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "") != null
                && !"".equals(SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "").toString()) && et_customer.getText() != null
                && !"".equals(et_customer.getText())) {

            tx_storageOrgName.setText("发货公司【" + SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString() + "】");
            tx_financeOrgName.setText("付款公司【" + SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "").toString() + "】");
        }
        else {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        // userType must be read before the checks below, which decide the relation query and the
        // visibility of the filter rows.
        userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();

        et_customer = (TextView) findViewById(R.id.et_customer);
        iv_customer = (ImageView) findViewById(R.id.iv_customer);
        ll_orgRelation = (LinearLayout) findViewById(R.id.ll_orgRelation);
        ll_orgRelation.setOnClickListener(clickEvent);

        tx_storageOrgName = (TextView) findViewById(R.id.pay_storageOrgName);
        tx_financeOrgName = (TextView) findViewById(R.id.pay_financeOrgName);

        // For a customer user, the relation query is sent with whatever customerID extra the
        // intent carries.
        if (!userType.equals("") && userType.equals(getResources().getString(R.string.osp_userType_customer))) {
            String customerIDStr = getIntent().getStringExtra("customerID");
            Map<String, String> param = new HashMap<String, String>();
            param.put("customerID", customerIDStr);
            getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), param);
        }

        // Any caller that passes a non-empty customerID extra triggers the relation query,
        // whatever the user type, so a customer user can trigger it twice here.
        if (getIntent().getStringExtra("customerID") != null && !"".equals(getIntent().getStringExtra("customerID").toString())) {
            String customerIDStr = getIntent().getStringExtra("customerID");
            Map<String, String> param = new HashMap<String, String>();
            param.put("customerID", customerIDStr);
            getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), param);
        }

        backBtn = (ImageView) findViewById(R.id.iv_back);
        backBtn.setOnClickListener(clickEvent);
        TextView tv_find = (TextView) findViewById(R.id.tv_find);
        tv_find.setOnClickListener(clickEvent);
        warelist = (PullToRefreshGridView) findViewById(R.id.warelist);
        // One column makes the pull-to-refresh grid behave as a list with one row per item.
        GridView gv = warelist.getRefreshableView();
        gv.setNumColumns(1);
        RelativeLayout rl_starttime = (RelativeLayout) findViewById(R.id.rl_starttime);
        rl_starttime.setOnClickListener(clickEvent);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_starttime.setText(formate.format(new Date()));

        RelativeLayout rl_endtime = (RelativeLayout) findViewById(R.id.rl_endtime);
        rl_endtime.setOnClickListener(clickEvent);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_endtime.setText(formate.format(new Date()));

        nonetworklayout = (LinearLayout) findViewById(R.id.nonetworkView);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);

        query_jystatus_rel = (LinearLayout) findViewById(R.id.query_jystatus_rel);
        query_jystatus_rel.setOnClickListener(clickEvent);
        query_paytype_rel = (LinearLayout) findViewById(R.id.query_paytype_rel);
        query_paytype_rel.setOnClickListener(clickEvent);
        query_jystatus_val = (TextView) findViewById(R.id.query_jystatus_val);
        query_paytype_val = (TextView) findViewById(R.id.query_paytype_val);

        // getCurrUserInfo also loads customerID from preferences, so a stored customer can be
        // searched without opening the picker.
        String userName = (String) getCurrUserInfo().get("customerName");
        if (userName != null && !"".equals(userName)) {
            et_customer.setText(userName);
        }

        // Only drivers are shown the status and type filter rows. For other users their visibility
        // is whatever the layout declares, and the filter strings stay empty.
        if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {
            query_jystatus_rel.setVisibility(View.VISIBLE);
            query_paytype_rel.setVisibility(View.VISIBLE);
        }

        reload = (TextView) findViewById(R.id.reloadbtn);
        reload.setOnClickListener(clickEvent);
        // Only a pull from the end triggers a refresh, and it is used to load more, not to reload.
        warelist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        warelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Requests the page after the last one loaded; only the reply callbacks advance
                // currentIndex.
                addPayHis(currentIndex);
                // With no network getJson sends nothing and no callback ends the refresh, so the
                // spinner is stopped here. The call is posted so it runs after this listener
                // returns.
                if (!HttpUtil.isNetworkAvailable(mContext)) {
                    refreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            warelist.onRefreshComplete();
                        }
                    });
                }
            }
        });

        // The from-keys name map entries filled by both pay-flow callbacks and are bound in order
        // to the six row views. terminalNumber, numberType, eposPayNo and ebankNo are stored in
        // each row map but not bound here.
        adapter = new BusinessPayHisAdapter(this, data, R.layout.layout_business_pay_his_item, new String[] { "billNumber", "bizDate", "customerName",
                "payType", "amount", "payStatus" }, new int[] { R.id.tv_billNumber, R.id.tv_bizDate, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4 });

        warelist.setAdapter(adapter);
    }

    /**
     * Sends the company-relation query for a customer picked in the popup; the reply goes to
     * queryCustomerRelationCallBack.
     */
    private void getCustomerOrgRelation(String customerID) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("customerID", customerID);
        getJson(R.string.osp_order_queryCustomerOrgRelation, getResources().getString(R.string.osp_order_queryCustomerOrgRelation), param);
    }

    /**
     * Stores the whole relation array in preferences under orgUnitRelationList, which the
     * org-relation click passes to BusinessOrgRelationActivity, and shows the entries flagged as
     * default. An empty or null reply, a failure flag or malformed JSON each ends in a toast.
     */
    private void queryCustomerRelationCallBack(String response) {
        try {
            if (response != null && !"".equals(response)) {
                JSONObject allData = new JSONObject(response);
                if (allData.optBoolean("success")) { // 返回数据正常的话
                    Log.i(TAG, allData.getJSONArray("data").toString());
                    JSONArray orgMapList = (JSONArray) allData.getJSONArray("data");//获取组织关系列表
                    SprefsUtil.saveData(getApplicationContext(), "orgUnitRelationList", orgMapList.toString());
                    for (int i = 0; i < orgMapList.length(); i++) {
                        JSONObject orgMap = (JSONObject) orgMapList.get(i);//获取其中的map对象
                        // get throws JSONException for an absent key, so an entry without
                        // isDefaultStorageUnit stops the loop with the JSON-error toast after the
                        // array has already been saved. If several entries are flagged 1, the
                        // names of the last one stay on screen.
                        if (orgMap.get("isDefaultStorageUnit") != null && orgMap.get("isDefaultStorageUnit").toString().equals("1")) {
                            tx_financeOrgName.setText("付款公司【" + orgMap.optString("financeOrgUnitName") + "】");
                            tx_storageOrgName.setText("发货公司【" + orgMap.optString("storageOrgUnitName") + "】");
                            Map<String, String> relationMap = Common.jsonToHashMap(orgMap);
                            // Each default entry is also handed to
                            // ListenerManager.updateUIListener as a string map.
                            ListenerManager.updateUIListener.saveOrgRelation(relationMap);
                        }
                    }
                    // popuWindow1 is null until the picker has been opened once, hence the check.
                    if (popuWindow1 != null)
                        popuWindow1.dismiss();
                }
                else {
                    Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
            }
        } catch (JSONException jsonerr) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } catch (Exception err) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } finally {
        }
    }

    /**
     * id is both the request id and the routing key read by GetJsonStringCallback.onResponse, so a
     * new request type needs its own case there. Without a network only a toast appears and no
     * callback runs; an exception from sending is only printed.
     */
    private void getJson(int id, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(mContext)) {
            try {
                ParamReqLogic.Instance(mContext).getJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    /**
     * Validates the form and requests one page of pay flow, whose reply goes to
     * queryPayFlowCallBack. Each failed check shows a toast and returns before any list state is
     * touched.
     */
    private void loadPayHis(int index) {
        if (customerID.equals("")) {
            Toast.makeText(getApplicationContext(), "请选择提货人!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tv_starttime.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请选择开始时间!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tv_endtime.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请选择结束时间!", Toast.LENGTH_SHORT).show();
            return;
        }
        bgDate = tv_starttime.getText().toString();
        edDate = tv_endtime.getText().toString();

        // A positive result is treated as a start date after the end date. Equal dates pass, so
        // the default range of today to today is accepted.
        int res = BusinessSaleVolumeActivity.dateCompare(bgDate, edDate);

        if (res > 0) {
            Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            return;
        }

        // Page 1 starts a new search: the list is emptied, the empty and no-network views are
        // hidden, and pull-to-load is turned back on in case an earlier result disabled it.
        if (index == 1) {
            this.currentIndex = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            warelist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            nonetworklayout.setVisibility(View.GONE);
        }
        // Dates are sent as the yyyy-MM-dd text shown in the fields; pindex and psize carry the
        // paging.
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerID", customerID);
        params.put("userNo", SprefsUtil.getData(getApplicationContext(), "userNo", "").toString());
        params.put("bgDate", tv_starttime.getText().toString());
        params.put("edDate", tv_endtime.getText().toString());
        params.put("payStatus", query_jystatus_str);
        params.put("payType", query_paytype_str);
        params.put("psize", "" + psize);
        params.put("pindex", "" + index);
        params.put("psize", "" + psize);

        String s = getString(R.string.address_base) + getString(R.string.address_order_query_pay_flow);

        getJson(R.string.address_order_query_pay_flow, getResources().getString(R.string.address_order_query_pay_flow), params);
    }

    /**
     * Handles the page-1 reply. Rows come from data.result and totalCount from the top level. Code
     * 201 sends the user back to login, and 202 changes nothing.
     */
    private void queryPayFlowCallBack(String responseStr) {
        try {
            JSONObject response = new JSONObject(responseStr);
            // totalCount is parsed only for a 200 code. A missing or non-numeric value
            // makes parseInt throw NumberFormatException, which is caught below, so only a toast
            // appears and no rows are added.
            System.out.println("付款历史:" + response);
            if (response.optString("code").equals("200")) {
                totalCount = Integer.parseInt(response.optString("totalCount"));
                // A 200 reply without a data object counts as no results: the empty view is shown
                // and loading more is turned off.
                if (response.optJSONObject("data") == null) {
                    warelist.setEmptyView(emptyView);
                    warelist.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                else {

                    try {
                        // A missing field is read as an empty string. A JSONException here is
                        // swallowed, and currentIndex still advances.
                        JSONArray array = response.getJSONObject("data").getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject item = array.getJSONObject(i);
                            // billNumber is filled from ebankNo, the same value that is also
                            // stored under its own key.
                            map.put("billNumber", item.optString("ebankNo"));
                            map.put("bizDate", item.optString("bizDate"));
                            map.put("customerName", item.optString("customerName"));
                            map.put("terminalNumber", item.optString("terminalNumber"));
                            map.put("payType", item.optString("payType"));
                            map.put("amount", item.optString("amount"));
                            map.put("numberType", item.optString("numberType"));
                            map.put("eposPayNo", item.optString("eposPayNo"));
                            map.put("ebankNo", item.optString("ebankNo"));
                            // A payStatus of 1 becomes 是, and any other value, including a missing
                            // one, becomes 否.
                            map.put("payStatus", item.optString("payStatus").equals("1") ? "是" : "否");
                            data.add(map);
                        }
                        // Shows loaded/total. For example, on page 2 with 7 rows: (2 - 1) * 10 + 7 = 17,
                        // which shows "17/17".
                        Toast.makeText(this, (this.currentIndex - 1) * psize + array.length() + "/" + this.totalCount, Toast.LENGTH_SHORT).show();
                        if (((this.currentIndex - 1) * psize + array.length()) == this.totalCount)
                            this.warelist.setMode(PullToRefreshBase.Mode.DISABLED);
                    } catch (JSONException e) {
                    }

                    // After page 1, currentIndex becomes 2, so the next pull asks addPayHis for
                    // page 2.
                    currentIndex++;
                    adapter.notifyDataSetChanged();

                }
            }
            else if (response.optString("code").equals("201")) {// 返回登录页
                exitLogin();
            }
            else if (response.optString("code").equals("202")) {
            }
        } catch (JSONException jsonerr) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } catch (Exception err) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } finally {
        }
    }

    public void fresh() {
        loadPayHis(1);
    }

    /**
     * Shows the payment-status choices with the current label preselected; a label that matches
     * none leaves item 0 checked. The chosen value takes effect only at the next search.
     */
    private void queryJyStatusRadioList() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("选择交易状态");

        String[] queryType = { "全部", "已生成收款单", "未完成支付" };
        int w = 0;
        for (int i = 0; i < queryType.length; i++) {
            if (queryType[i].equals(query_jystatus_val.getText().toString())) {
                w = i;
            }
        }

        builder.setSingleChoiceItems(queryType, w, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int index) {
                query_jystatus_val.setText(queryType[index]);
                // The labels are not sent: index 1 maps to 1 and index 2 maps to 0.
                if (index == 0)
                    query_jystatus_str = "";
                else if (index == 1)
                    query_jystatus_str = "1";
                else if (index == 2)
                    query_jystatus_str = "0";
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Follows the same pattern as the status dialog, but the value sent for any choice after 全部 is
     * the label text itself, so renaming a label changes what is sent.
     */
    private void queryPayTypeRadioList() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("选择付款方式");

        String[] queryType = { "全部", "农行付款", "银联付款", "账单支付", "U刷支付", "银联网关支付", "银联手机支付", "易POS支付" };
        int w = 0;
        for (int i = 0; i < queryType.length; i++) {
            if (queryType[i].equals(query_paytype_val.getText().toString())) {
                w = i;
            }
        }

        builder.setSingleChoiceItems(queryType, w, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int index) {
                query_paytype_val.setText(queryType[index]);
                // Index 0 clears the filter so payType is sent empty.
                if (index == 0)
                    query_paytype_str = "";
                else
                    query_paytype_str = queryType[index];
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Loads the next page through a separate endpoint, with the same payStatus and payType filter as
     * loadPayHis. It skips the customer and date checks.
     */
    private void addPayHis(int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerID", customerID);
        params.put("userNo", SprefsUtil.getData(getApplicationContext(), "userNo", "").toString());
        params.put("bgDate", tv_starttime.getText().toString());
        params.put("edDate", tv_endtime.getText().toString());
        params.put("payStatus", query_jystatus_str);
        params.put("payType", query_paytype_str);
        params.put("pindex", "" + index);
        params.put("psize", "" + psize);

        getJson(R.string.address_order_add_query_pay_flow, getResources().getString(R.string.address_order_add_query_pay_flow), params);
    }

    /**
     * Handles later pages. Unlike page 1, rows are read straight from a data array and the
     * top-level flag is success rather than code. totalCount is not read here, so the stop check
     * uses the count from the last page-1 reply.
     */
    private void addPayHisCallBack(String responseStr) {

        try {
            JSONObject response = new JSONObject(responseStr);
            System.out.println("付款历史:" + response);
            // Any parseable reply means the network works, so the no-network view is hidden.
            this.nonetworklayout.setVisibility(View.GONE);
            if (response.optBoolean("success")) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject item = array.getJSONObject(i);
                        map.put("billNumber", item.optString("ebankNo"));
                        map.put("bizDate", item.optString("bizDate"));
                        map.put("customerName", item.optString("customerName"));
                        map.put("payType", item.optString("payType"));
                        map.put("amount", item.optString("amount"));
                        map.put("terminalNumber", item.optString("terminalNumber"));
                        map.put("numberType", item.optString("numberType"));
                        map.put("eposPayNo", item.optString("eposPayNo"));
                        map.put("ebankNo", item.optString("ebankNo"));
                        map.put("payStatus", item.optString("payStatus").equals("1") ? "是" : "否");

                        data.add(map);
                    }
                    // For example, with totalCount 23 and currentIndex 3 returning 3 rows: (3 - 1)
                    // * 10 + 3 = 23, so the toast shows 23/23 and pull-to-load is turned off.
                    Toast.makeText(this, (this.currentIndex - 1) * psize + array.length() + "/" + this.totalCount, Toast.LENGTH_SHORT).show();
                    if (((this.currentIndex - 1) * psize + array.length()) == this.totalCount)
                        this.warelist.setMode(PullToRefreshBase.Mode.DISABLED);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else {
                // On failure currentIndex is not advanced, so the next pull asks for the same page
                // again.
                Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();
                this.warelist.onRefreshComplete();
                return;
            }
            // Also reached after a parse error inside the loop, so a partly read page still moves
            // to the next index.
            currentIndex++;

            this.adapter.notifyDataSetChanged();
            this.warelist.onRefreshComplete();
        } catch (JSONException jsonerr) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } catch (Exception err) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } finally {
        }
    }

    /**
     * Searches customers by receiveName. The picker sends an empty key when it opens, and the
     * typed text on OK or on the keyboard action.
     */
    public void getCustomer(String key) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("receiveName", key);

        getJson(R.string.osp_customer, getResources().getString(R.string.osp_customer), params);

    }

    /**
     * Rebuilds the picker list from data.userInfo. On a failure flag the list is left empty and a
     * toast says no user matched, but the empty adapter is still set, so the old rows disappear.
     */
    public void getCustomerCallBack(String responseStr) {
        // 解析提货人列表
        try {
            JSONObject response = new JSONObject(responseStr);
            boolean result = response.optBoolean("success");
            personList.clear();

            if (result) {
                JSONObject data = response.getJSONObject("data");
                JSONArray userInfo = data.getJSONArray("userInfo");
                for (int i = 0; i < userInfo.length(); i++) {
                    JSONObject user = (JSONObject) userInfo.get(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", user.optString("customerID"));
                    map.put("name", user.optString("customerName"));
                    personList.add(map);
                }
            }
            else {
                Toast.makeText(getApplicationContext(), "没有相关用户", Toast.LENGTH_SHORT).show();
            }
            // The id column is bound to a view in each row so the click handler can read it back
            // from that row.
            SimpleAdapter sa = new SimpleAdapter(this, personList, R.layout.layout_company_item, new String[] { "name", "id" }, new int[] { R.id.title, R.id.id });

            listView1.setAdapter(sa);
            listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the id and name from the clicked row's views rather than from
                    // personList.
                    TextView tid = (TextView) view.findViewById(R.id.id);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    customerID = tid.getText().toString();
                    et_customer.setText(title.getText().toString());
                    // The relation reply refreshes the company labels, and the check in onResume
                    // keeps this picked customerID over the stored one.
                    getCustomerOrgRelation(tid.getText().toString());
                    popuWindow1.dismiss();
                }
            });

        } catch (JSONException jsonerr) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } catch (Exception err) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
        } finally {
        }
    }

    /**
     * Builds a full-screen picker, created anew on every opening, that dims the activity while it
     * is shown.
     */
    @SuppressLint("InflateParams")
    private void initPopuWindow1() {
        View contentView1 = LayoutInflater.from(this).inflate(R.layout.layout_pop_change_customer, null);

        popuWindow1 = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The window needs focus for the search field to accept typing and for a touch outside to
        // dismiss it.
        popuWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);        //设置输入法模式为需要
        //返回透明背景
        popuWindow1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 需要设置一下此参数，点击外边可消失
        popuWindow1.setOutsideTouchable(true);
        // 设置点击窗口外边窗口消失
        popuWindow1.setFocusable(true);
        popuWindow1.setTouchable(true);

        popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);

        layout_buttom = (LinearLayout) contentView1.findViewById(R.id.layout_buttom);
        //设置获取焦点
        layout_buttom.setFocusable(true);
        layout_buttom.setFocusableInTouchMode(true);

        searchCustomeNameEditText = (EditText) contentView1.findViewById(R.id.textView1);
        searchCustomeNameEditText.setOnEditorActionListener(this.editorActionListener);
        // listView1 must be set before getCustomer is called, because its reply sets the adapter
        // on this view.
        listView1 = (ListView) contentView1.findViewById(R.id.listView1);
        getCustomer("");

        TextView iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(clickEvent);

        TextView iv_ok = (TextView) contentView1.findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(clickEvent);

        RelativeLayout search_top_layout = (RelativeLayout) findViewById(R.id.search_top_layout);
        // A y-offset of minus the anchor's height moves the drop-down up, so its top meets the top
        // of search_top_layout instead of its bottom.
        popuWindow1.showAsDropDown(search_top_layout, 0, -search_top_layout.getHeight());

        popuWindow1.update();
        Handler handler = new Handler();
        // Dims the activity window to half opacity a moment after showing; the dismiss listener
        // below sets it back to 1.
        handler.postDelayed(new Runnable() {
            @Override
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
     * Shared by every clickable view in the activity and the popup, and dispatches on the view id.
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Both the reload button and the find button restart from page 1.
            case R.id.reloadbtn:
            case R.id.tv_find:
                loadPayHis(1);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_starttime:
                CommonTools.showDatePicker(BusinessPayHisActivity.this, tv_starttime);
                break;
            case R.id.rl_endtime:
                CommonTools.showDatePicker(BusinessPayHisActivity.this, tv_endtime);
                break;
            case R.id.et_customer:
            case R.id.iv_customer:
                initPopuWindow1();
                break;
            case R.id.iv_exit:
                // popuWindow1 is set here because this id exists only inside the popup's content
                // view.
                popuWindow1.dismiss();
                collapseSoftInputMethod(v);
                break;
            case R.id.iv_ok:
                collapseSoftInputMethod(searchCustomeNameEditText);
                String key = searchCustomeNameEditText.getText().toString();
                getCustomer(key);
                break;
            case R.id.ll_orgRelation:
                // Only sales users open the relation editor, which receives the JSON array saved
                // by queryCustomerRelationCallBack. Other users with a customer chosen get no
                // response.
                if (et_customer.getText() != null && !"".equals(et_customer.getText())) {
                    if (userType.equals(getResources().getString(R.string.osp_userType_saleperson))) {// 业务员修改大客户公司关系
                        Intent intent = new Intent(BusinessPayHisActivity.this, BusinessOrgRelationActivity.class);
                        String orgUnitRelationListStr = SprefsUtil.getData(getApplicationContext(), "orgUnitRelationList", "").toString();
                        intent.putExtra("orgUnitRelationList", orgUnitRelationListStr);
                        startActivity(intent);
                    }
                }
                else {
                    ToastUtil.showShortToast("请先选择提货人！");
                }
                break;
            case R.id.query_jystatus_rel:
                queryJyStatusRadioList();
                break;
            case R.id.query_paytype_rel:
                queryPayTypeRadioList();
                break;
            }
        }
    };

    /**
     * The keyboard action in the search field runs the same search as the OK button.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
            case R.id.textView1:
                collapseSoftInputMethod(v);
                String key = v.getText().toString();
                getCustomer(key);
                break;

            default:
                break;
            }
            // Returning false leaves the action unconsumed, so the system's default handling still
            // runs.
            return false;
        }
    };

    private void collapseSoftInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Every request in this activity uses this callback, so its progress dialog and error handling
     * apply to customer searches and relation queries as well as to pay-flow pages.
     */
    public class GetJsonStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            CustomProcessDialog.showCustomProgrssDialog(mContext);
        }

        @Override
        public void onAfter(int id) {
            CustomProcessDialog.hideCustomProgressDialog();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Any failed request ends a pull refresh and makes the no-network layout the grid's
            // empty view, hiding the no-results view.
            warelist.onRefreshComplete();
            warelist.setEmptyView(nonetworklayout);
            emptyView.setVisibility(View.GONE);
            Log.w(TAG, "{onError}e=" + e.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：response=" + response);
            // Routes on the id passed to getJson; an id with no case here is ignored.
            switch (id) {
            case R.string.address_order_query_pay_flow:
                queryPayFlowCallBack(response);
                break;

            case R.string.address_order_add_query_pay_flow:
                addPayHisCallBack(response);
                break;

            case R.string.osp_customer:
                getCustomerCallBack(response);
                break;

            case R.string.osp_order_queryCustomerOrgRelation:
                queryCustomerRelationCallBack(response);
                break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * Closes every activity in the ActivityManager stack, this one included, then opens login. It
     * is used when a pay-flow reply has code 201.
     */
    private void exitLogin() {
        actManager.finishAllActivity();
        Intent intent = new Intent(this, BusinessLoginActivity.class);
        startActivity(intent);
    }

    /**
     * 
     * @Description 获取当前用户信息
     * @return
     */
    private Map<String, String> getCurrUserInfo() {
        // As a side effect, reloads the userType and customerID fields from preferences. Callers
        // here read only customerName from the map, and that name is empty when none is stored.
        Map<String, String> userInfo = new HashMap<String, String>();
        userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
        customerID = SprefsUtil.getData(getApplicationContext(), "customerID", "").toString();
        userInfo.put("customerName", SprefsUtil.getData(getApplicationContext(), "customerName", "").toString());
        userInfo.put("customerID", customerID);

        return userInfo;
    }
}
