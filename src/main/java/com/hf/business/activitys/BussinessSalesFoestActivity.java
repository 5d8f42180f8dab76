/*
 * Shows and edits a customer's monthly sales forecast list and submits it as a plan for a chosen
 * month. Every server call goes through getJson or postJson, and one shared GetJsonStringCallback
 * handles all responses by switching on the request id. The customer lookup comes first: its
 * response sets customerID, which then starts the product-list load and, when needed, the
 * organisation-relation query. Delete, edit and submit actions reuse that customerID, and delete
 * and edit reload the list when the server answers. The product rows live in allProductInfoList,
 * which the response handler clears and refills and the adapter displays.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.adapter.BusinessSaleForestAdapter;
import com.hf.business.common.OSPApplication;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.Base64;
import com.hf.business.utils.Common;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售预测
 */
public class BussinessSalesFoestActivity extends Activity {
    private ImageView backBtn;//返回键
    //下方线性布局
    private TextView addText;
    private TextView upText;
    private TextView delText;

    private TextView dateTextView;
    //时间
    private String yearStr;//当前年
    private String monthStr;//当前月
    /**
     * Holds the month after monthStr and wraps to "1" in December. It never carries the year;
     * callers add nextYearStr when monthStr is "12".
     */
    private String nextStr;//下月
    /**
     * Gates submission: both the button colour and the click handler compare this value against
     * 20.
     */
    private String dayStr;//当前日

    private String nextYearStr;//下年

    /**
     * Holds a "year-month" string that sumbitOrderPlan splits on "-". It is set by init to next
     * month and replaced by the ShowChoise dialog.
     */
    private String chooseDateStr;//选择的上报日期

    /**
     * Stays empty until the customer response arrives. Requests built before then send an empty
     * customerID, and onResume skips the relation query while it is empty.
     */
    private String customerID = "";
    /**
     * Read from the "PayPhoneNo" preference in init and sent as phoneNo on submit.
     */
    private String payPhineNo = "";

    //商品集合
    protected ArrayList<Map<String, String>> allProductInfoList = new ArrayList<Map<String, String>>();
    //自定义适配器
    private BusinessSaleForestAdapter simpleAdapter;
    //列表
    private ListView listView;

    private LinearLayout ll_orgRelation;//组织单元关系
    private TextView tx_financeOrgName;
    private TextView tx_storageOrgName;
    private TextView tv_find;

    /**
     * Set to true in onResume only when both organisation names are already saved in preferences.
     * While it is false, the customer response also starts the relation query.
     */
    private boolean isSelectOrg;//是否已经选择组织关系

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.activity_salesforest);
        isSelectOrg = false;
        init();
    }

    @Override
    protected void onResume() {
        // Logs the saved shipping-company name on each resume, which helps trace why the relation
        // branch below was or was not taken.
        Log.w("预测", " 预测" + SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString());
        super.onResume();
        // The list is emptied before the customer request. The chain customer -> customerID ->
        // adapterInitData -> product list refills it. On first open, init and onResume each start
        // this chain.
        allProductInfoList.clear();
        // The adapter is null on the first resume, because it is created only after the customer
        // response arrives.
        if (simpleAdapter != null) {
            simpleAdapter.notifyDataSetChanged();
        }
        getCustomerInfo();

        /**
         * 已保存组织关系则直接显示，否则从网络获取
         */
        if (SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "") != null && !"".equals(SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString())
                && SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "") != null && !"".equals(SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "").toString())) {
            Log.w("预测", " 预测1" + SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString());
            isSelectOrg = true;
            tx_storageOrgName.setText("发货公司:【" + SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString() + "】");
            tx_financeOrgName.setText("付款公司:【" + SprefsUtil.getData(getApplicationContext(), "financeOrgUnitName", "").toString() + "】");
        } else {
            isSelectOrg = false;
            Log.w("预测2", " 预测" + SprefsUtil.getData(getApplicationContext(), "storageOrgUnitName", "").toString());
            tx_storageOrgName.setText(null);
            tx_financeOrgName.setText(null);
            // On the first resume customerID is still empty, so the query is left to the customer
            // response handler. On later resumes the ID from the earlier lookup is reused.
            if (!(customerID == null || "".equals(customerID))) {
                getIntent().getStringExtra("customerID");
                Map<String, String> param = new HashMap<String, String>();
                param.put("customerID", customerID);
                getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), param);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels pending OkHttpUtils requests tagged with the application context. onError checks
        // isCanceled, so these cancellations do not show a failure toast.
        OkHttpUtils.getInstance().cancelTag(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Binds the views and click handlers, works out the date strings and the default reporting
     * month, and starts the customer lookup. It has to run after setContentView.
     */
    public void init() {

        //获取返回Button
        backBtn = (ImageView) findViewById(R.id.iv_back);
        backBtn.setOnClickListener(clickEvent);
        //添加新货物
        addText = (TextView) findViewById(R.id.addnewGoods);
        addText.setOnClickListener(clickEvent);
        ll_orgRelation = (LinearLayout) findViewById(R.id.ll_orgRelation);
        tx_storageOrgName = (TextView) findViewById(R.id.org_storageOrgName);
        tx_storageOrgName.setOnClickListener(clickEvent);
        tx_financeOrgName = (TextView) findViewById(R.id.org_financeOrgName);
        tx_financeOrgName.setOnClickListener(clickEvent);
        //完成上报按钮
        upText = (TextView) findViewById(R.id.finishUpGoods);
        upText.setOnClickListener(clickEvent);

        //获取当前月
        Calendar cal = Calendar.getInstance();
        int nowyear = cal.get(Calendar.YEAR);
        nextYearStr = (nowyear + 1) + "";
        yearStr = nowyear + "";

        // Calendar.MONTH is 0-based, so 1 is added. January becomes 1 and December becomes 12.
        int nowmonth = cal.get(Calendar.MONTH) + 1;
        monthStr = nowmonth + "";
        //获取下个月
        int nexnowmonth = nowmonth + 1;
        // In December the next month wraps to 1. For example, nowmonth 12 gives nextStr "1", while
        // nowmonth 5 gives "6".
        if (nowmonth == 12)
            nextStr = "1";
        else
            nextStr = nexnowmonth + "";

        //获取当前日
        int day = cal.get(Calendar.DAY_OF_MONTH);
        dayStr = day + "";
        dateTextView = (TextView) findViewById(R.id.salesForestDate);
        dateTextView.setOnClickListener(clickEvent);
        //默认下个月
        if (monthStr.equals("12")) {
            dateTextView.setText("提交上报日期:" + (nowyear + 1) + "-" + nextStr);
            chooseDateStr = (nowyear + 1) + "-" + nextStr;
        } else {
            dateTextView.setText("提交上报日期:" + nowyear + "-" + nextStr);
            chooseDateStr = nowyear + "-" + nextStr;
        }

        //如果day<20 提交上报提示  置灰
        upText = (TextView) findViewById(R.id.finishUpGoods);
        // The grey or red colour only signals state; the actual block on early submission lives in
        // the finishUpGoods click case, which uses the same day-20 threshold.
        if (day < 20) {
            upText.setBackgroundColor(Color.GRAY);
        } else {
            upText.setBackgroundColor(Color.RED);
        }

        payPhineNo = SprefsUtil.getData(getApplicationContext(),
                "PayPhoneNo", "").toString();

        // Together with the call in onResume, this means two customer lookups start when the
        // screen first opens.
        getCustomerInfo();//获取用户数据


    }

    /**
     * Sends the customer lookup with an empty receiveName. Its response sets customerID and calls
     * adapterInitData.
     */
    private void getCustomerInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("receiveName", "");
        getJson(R.string.osp_customer, getString(R.string.osp_customer), params);
    }

    /**
     * Sends the request for the customer's saved forecast entries, then builds a fresh adapter
     * over the shared list and attaches it. Each call replaces the adapter but keeps the same
     * backing list.
     */
    private void adapterInitData() {

        Map<String, String> params11 = new HashMap<String, String>();
        params11.put("customerID", customerID);
        getJson(R.string.osp_getSaleforaInfo, getString(R.string.osp_getSaleforaInfo), params11);

        // The from and to arrays pair up by position: "str" goes to infoText, "name" to nameText,
        // "dun" to numText, "carID" to tv_carID and "entryID" to tv_entryID. These keys must match
        // the ones the getSaleforaInfo handler puts into each row map.
        simpleAdapter = new BusinessSaleForestAdapter(BussinessSalesFoestActivity.this, allProductInfoList
                , R.layout.activity_salesforest_item,
                new String[]{"str", "name", "dun", "carID", "entryID"},
                new int[]{R.id.infoText, R.id.nameText, R.id.numText, R.id.tv_carID, R.id.tv_entryID});

        listView = (ListView) findViewById(R.id.salesForestListView);
        listView.setSelector(R.color.white);
        listView.setAdapter(simpleAdapter);

    }

    /**
     * Builds the forecast payload from every row currently in allProductInfoList and posts it to
     * the add-sale-plan endpoint. The response is handled in the osp_addSalePlanBill case.
     */
    private void sumbitOrderPlan() {

        // The reported date is the chosen year-month plus today's day, capped at the last day of
        // the chosen month, with no zero padding. For example, month 3 chosen on day 21 gives
        // "<year>-3-21". The same string goes into each entry's deliveryDate, the remark and
        // deliveryType.
        String[] chosenYearMonth = chooseDateStr.split("-");
        Calendar chosenCal = Calendar.getInstance();
        chosenCal.clear();
        chosenCal.set(Integer.parseInt(chosenYearMonth[0]), Integer.parseInt(chosenYearMonth[1]) - 1, 1);
        int chosenDay = Math.min(Integer.parseInt(dayStr), chosenCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String date_Str = chooseDateStr + "-" + chosenDay;
        String str_remark = date_Str + "预测";
        // Builds a bracketed list of brace blocks with unquoted keys and values. Two rows give
        // "[{cartID:..,entryID:..,...},{...}]", and an empty list gives "[]". Each row uses its
        // stored carID, entryID, materialID and materialAmount, with the unit fixed to T.
        String materialStr = "[";
        for (int i = 0; i < allProductInfoList.size(); i++) {
            String str = "";
            String strtemp = "{cartID:" + allProductInfoList.get(i).get("carID") + ",entryID:" + allProductInfoList.get(i).get("entryID")
                    + ",MaterialID:" + allProductInfoList.get(i).get("materialID") + ",qty:" + allProductInfoList.get(i).get("materialAmount") + ",MeasuerUnit:T,deliveryDate:" + date_Str + "}";
            str = materialStr + strtemp + ",";
            materialStr = str;
        }
        //去掉末尾逗号
        if (materialStr.endsWith(",")) {
            materialStr = materialStr.substring(0, materialStr.length() - 1);
        }
        materialStr = materialStr + "]";
        Map<String, String> params11 = new HashMap<String, String>();
        params11.put("customerID", customerID);
        params11.put("phoneNo", payPhineNo);
        params11.put("remark", str_remark);

        params11.put("deliveryType", date_Str);
        // orderResource is always sent as "3" from this screen.
        params11.put("orderResource", "3");

        try {
            // The material list is URL-encoded as UTF-8 before it is handed to the request layer.
            // If encoding throws, the material parameter is left out and the request still goes
            // out.
            params11.put("material", URLEncoder.encode(materialStr, "UTF-8"));//转UrlUTF8编码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        postJson(R.string.osp_addSalePlanBill, getString(R.string.osp_addSalePlanBill), params11);

    }

    /**
     * Posts the request only when HttpUtil reports a network, and otherwise shows the network
     * toast. Unlike getJson, it passes the activity rather than the application context to
     * ParamReqLogic. Exceptions thrown while sending are only printed.
     */
    private void postJson(int urlId, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(this)) {
            try {
                ParamReqLogic.Instance(this).postJson(urlId, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    /**
     * Offers exactly two reporting months, the current one and the next. Picking one updates both
     * the label and chooseDateStr. For example, in December the choices are "<year>-12" and
     * "<year+1>-1".
     */
    private void ShowChoise() {

        String currentStr = yearStr + "-" + monthStr;
        String nexnextStr;
        if (monthStr.equals("12")) {
            nexnextStr = nextYearStr + "-" + nextStr;
        } else {
            nexnextStr = yearStr + "-" + nextStr;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                android.R.style.Theme_Holo_Light_Dialog);

        builder.setTitle("选择上报预测日期");

        final String[] dates = {currentStr, nexnextStr};

        // which is the tapped item's index in dates, so it maps straight back to the chosen
        // string.
        builder.setItems(dates, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {

                dateTextView.setText("提交上报日期:" + dates[which]);
                chooseDateStr = dates[which];

            }
        });

        builder.show();


    }

    /**
     * The read-style counterpart of postJson: it has the same network check and toast, but uses
     * the application context. Every request except the submit goes through here, and all of them
     * share one new GetJsonStringCallback each time.
     */
    private void getJson(int urlId, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                ParamReqLogic.Instance(getApplicationContext()).getJson(urlId, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    //删除按钮
    public void delFav(final String tv_carID, final String tv_entryID) {

        Map<String, String> params11 = new HashMap<String, String>();
        params11.put("SaleforaID", tv_carID);
        params11.put("entryID", tv_entryID);
        getJson(R.string.osp_delSaleforaInfo, getString(R.string.osp_delSaleforaInfo), params11);
    }

    ;

    //编辑按钮
    public void editNum(final String str, final String tv_entryID) {

        final String SF_entryID = Base64.encode(tv_entryID.getBytes());

        final EditText inputServer = new EditText(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("请输入修改的吨数").setIcon(android.R.drawable.ic_dialog_info)
                .setView(inputServer).setNegativeButton("取消", null);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Map<String, String> params11 = new HashMap<String, String>();
                // The amount is sent exactly as typed, without any parsing. The list is reloaded
                // from the server when the response carries code 200.
                params11.put("amount", inputServer.getText().toString());
                params11.put("entryID", SF_entryID);
                getJson(R.string.osp_editSaleforaInfo, getString(R.string.osp_editSaleforaInfo), params11);
            }

        });

        builder.show();

    }

    ;

    //点击事件
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;

                case R.id.addnewGoods://添加商品
                    Intent intent;
                    intent = new Intent(BussinessSalesFoestActivity.this, BusinessSalesForestSearchActivity.class);
                    startActivity(intent);

                    break;
                case R.id.finishUpGoods://提交结束
                    // This repeats the day-20 rule behind the button colour. Before the 20th only
                    // a toast is shown; on the 20th or later the whole current list is submitted.
                    if (Integer.parseInt(dayStr) < 20) {
                        ToastUtil.showShortToast("请在20号（包括20号）以后上报下月预测");
                    } else {
                        sumbitOrderPlan();
                    }

                    break;

                // Both organisation labels open the same relation screen and pass the relation
                // list that the relation-query response saved in preferences. That value is empty
                // until a query has succeeded.
                case R.id.org_storageOrgName://发货公司
                    Intent intentss = new Intent(BussinessSalesFoestActivity.this, BusinessOrgRelationActivity.class);
                    String orgUnitRelationListStrs = SprefsUtil.getData(BussinessSalesFoestActivity.this.getApplicationContext(), "orgUnitRelationList", "").toString();
                    intentss.putExtra("orgUnitRelationList", orgUnitRelationListStrs);
                    startActivity(intentss);
                    break;

                case R.id.org_financeOrgName://付款公司
                    Intent intentss1 = new Intent(BussinessSalesFoestActivity.this, BusinessOrgRelationActivity.class);
                    String orgUnitRelationListStrs1 = SprefsUtil.getData(BussinessSalesFoestActivity.this.getApplicationContext(), "orgUnitRelationList", "").toString();
                    intentss1.putExtra("orgUnitRelationList", orgUnitRelationListStrs1);
                    startActivity(intentss1);
                    break;

                case R.id.salesForestDate://点击上报日期
                    ShowChoise();
                    break;

            }
        }


    };

    /**
     * Handles every request from this screen. The progress dialog is shown before each request and
     * hidden after it, and onResponse picks the branch by matching the id against the R.string ids
     * passed as urlId to getJson and postJson.
     */
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int i) {
            CustomProcessDialog.showCustomProgrssDialog(BussinessSalesFoestActivity.this);
        }

        @Override
        public void onAfter(int i) {
            CustomProcessDialog.hideCustomProgressDialog();
        }

        @Override
        public void onError(Call call, Exception e, int i) {
            // Canceled calls, such as those dropped in onPause, fail silently. A null call or any
            // other failure shows the generic retry toast.
            if (call == null || !call.isCanceled()) {
                ToastUtil.showShortToast("网络请求失败，请稍后重试");
            }
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                switch (id) {

                    // A success flag only shows a toast, and the list is not reloaded. A false
                    // flag closes the screen and shows the server's message.
                    case R.string.osp_addSalePlanBill://预测订单提交

                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        } else {
                            JSONObject allData = new JSONObject(response);
                            boolean result = allData.optBoolean("success");
                            if (result) {
                                ToastUtil.showShortToast("提交销售预测成功");
                            } else {
                                finish();
                                Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case R.string.osp_customer://获取用户信息
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        } else {
                            JSONObject alldata = new JSONObject(response);
                            boolean result = alldata.optBoolean("success");
                            if (result) {
                                JSONObject data = alldata.getJSONObject("data");
                                JSONArray array = data.getJSONArray("userInfo");
                                // Only the first userInfo entry is used. An empty array makes
                                // get(0) throw a JSONException, which the outer catch turns into
                                // the JSON-error toast, so customerID stays unchanged.
                                JSONObject user = (JSONObject) array.get(0);//客户信息
                                customerID = user.optString("customerID");
                                adapterInitData();
                                // The relation query runs only when none was found in preferences
                                // at resume time, because customerID is still empty on the first
                                // resume.
                                if (isSelectOrg == false) {
                                    Map<String, String> param = new HashMap<String, String>();
                                    param.put("customerID", customerID);
                                    getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), param);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "没有相关用户", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case R.string.osp_delSaleforaInfo://删除商品

                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        } else {
                            JSONObject allData = new JSONObject(response);

                            String code = allData.optString("code");

                            // Only code "200" triggers the toast and the reload; the list is
                            // reloaded whether success is true or false. Code "201" and any other
                            // code leave the list as it was.
                            if (code.equals("200")) {
                                boolean state = allData.optBoolean("success");

                                if (state) {
                                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    // getString throws if "message" is missing, so the outer catch
                                    // runs and the reload below is skipped.
                                    Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                                allProductInfoList.clear();
                                adapterInitData();//获取商品清单消息 并且填充数据
                            } else if (code.equals("201")) {

                            }
                        }
                        break;

                    case R.string.osp_editSaleforaInfo://编辑商品吨数

                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        } else {
                            JSONObject allData = new JSONObject(response);
                            String code = allData.optString("code");
                            // Follows the same pattern as delete: code "200" shows a toast based
                            // on success and then always reloads, while other codes do nothing.
                            if (code.equals("200")) {
                                boolean state = allData.optBoolean("success");
                                if (state) {
                                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                                allProductInfoList.clear();
                                adapterInitData();//获取商品清单消息 并且填充数据

                            } else if (code.equals("201")) {

                            }
                        }
                        break;
                    case R.string.osp_getSaleforaInfo://获取商品清单

                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        } else {
                            JSONObject allData = new JSONObject(response);
                            // The list is emptied before the code is checked, so any response that
                            // parses also drops the old rows, even one whose code is not "200".
                            allProductInfoList.clear();
                            String code = allData.optString("code");
                            if (code.equals("200")) {
                                JSONObject data = allData.optJSONObject("data");
                                if (data != null) {
                                    try {
                                        //解析商品列表
                                        JSONObject data1 = allData.getJSONObject("data");
                                        System.out.println(data1.toString());
                                        // Each row map keeps display keys (name, dun, str)
                                        // alongside raw fields. sumbitOrderPlan reads carID,
                                        // entryID, materialID and materialAmount from the raw
                                        // fields, and the delete and edit calls use carID and
                                        // entryID.
                                        JSONArray array = data1.getJSONArray("result");
                                        for (int i = 0; i < array.length(); i++) {
                                            Map<String, String> map = new HashMap<String, String>();
                                            JSONObject data_1 = (JSONObject) array.getJSONObject(i);
                                            // getString throws on any missing field. That stops
                                            // the loop and keeps the items parsed so far; this
                                            // inner catch handles it and notifies the adapter, so
                                            // the outer catch does not run.
                                            map.put("name", data_1.getString("materialShortName") + " ( " + data_1.getString("materialSign") + " ) ");
                                            // materialAmount is stored twice: once with the tonne
                                            // suffix for display under "dun", and once raw for the
                                            // submit payload.
                                            map.put("dun", data_1.getString("materialAmount") + " 吨 ");
                                            map.put("str", data_1.getString("materialModel") + " | " + data_1.getString("materialName"));
                                            map.put("carID", data_1.getString("carID"));//上报订单ID
                                            map.put("companyID", data_1.getString("companyID"));//公司Id
                                            map.put("entryID", data_1.getString("entryID"));//删除修改数据
                                            map.put("materialID", data_1.getString("materialID"));//物料ID
                                            map.put("materialAmount", data_1.getString("materialAmount"));//物料吨数
                                            allProductInfoList.add(map);
                                        }
                                        //得到新数据，更新适配器
                                        simpleAdapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        simpleAdapter.notifyDataSetChanged();
                                        e.printStackTrace();
                                    }
                                }
                            } else if (code.equals("201")) {

                            }
                        }
                        break;

                    case R.string.osp_order_queryCustomerOrgRelation://用户组织单元关系
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        } else {
                            JSONObject alldata = new JSONObject(response);
                            boolean result = alldata.optBoolean("success");
                            if (result) {
                                JSONArray orgMapList = alldata.getJSONArray("data");
                                // The full relation array is saved before any filtering, so the
                                // relation screen opened from the labels can list every entry, not
                                // just the default one.
                                SprefsUtil.saveData(BussinessSalesFoestActivity.this.getApplicationContext(), "orgUnitRelationList", orgMapList.toString());
                                for (int i = 0; i < orgMapList.length(); i++) {
                                    JSONObject orgMap = (JSONObject) orgMapList.get(i);
                                    // 默认组织关系
                                    if (orgMap.get("isDefaultStorageUnit") != null && orgMap.get("isDefaultStorageUnit").toString().equals("1")) {
                                        tx_financeOrgName.setText("付款公司【" + orgMap.optString("financeOrgUnitName") + "】");
                                        tx_storageOrgName.setText("发货公司【" + orgMap.optString("storageOrgUnitName") + "】");
                                        Map<String, String> relationMap = Common.jsonToHashMap(orgMap);
                                        //保存组织关系
                                        ListenerManager.updateUIListener.saveOrgRelation(relationMap);
                                    }
                                }
                            } else {

                                Toast.makeText(BussinessSalesFoestActivity.this.getApplicationContext(), alldata.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }

            } catch (JSONException e) {
                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
            } catch (Exception e) {
                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
            }
        }

        ;

        /**
         * Progress is not used, since these requests return small string bodies.
         */
        @Override
        public void inProgress(float v, long l, int i) {

        }
    }


}
