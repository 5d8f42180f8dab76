/*
 * Runs a payment screen where the user picks a customer (the pickup person) and an amount, sees a
 * fee estimate for each payment channel, and then starts one of several payment activities or
 * payment requests. Every server call goes through getJson or postJson with a request id. The one
 * GetJsonStringCallback sends each response, by that id, to code that updates views, writes
 * SharedPreferences through SprefsUtil, or opens the next screen. Customer, company and org-unit
 * choices live both in fields and in preferences, and onResume rebuilds the screen from the stored
 * values each time. A BillInfoReceiver broadcast can preset the customer and amount; it sets
 * isReceiver so the next onResume reads the broadcast values instead of the preferences.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.hf.business.activitys.paybase.BaseActivity;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.custom.CartHelper;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.Common;
import com.hf.business.utils.CompanyUtil;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.NumberUtils;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.dialog.ListViewDialog;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the activity, assigned in initViews, so other classes can reach this
     * screen.
     */
    public static BusinessPayActivity instance = null;

    private PopupWindow popuWindow1;
    private EditText searchCustomeNameEditText;
    private ListView listView1;
    private ListView lv_dialog_content;
    private RelativeLayout rl_2, rl_3, rl_5, rl_6, rl_7, rl_8;
    private TextView et_customer, tv_company, tv_cal_2, tv_cal_3, tv_cal_5, tv_cal_yinlian_epos, tv_cal_yinlian_all, tv_cancel_daifu;
    private EditText et_tel, et_money;
    private RelativeLayout amount_layout, topbar, rl_daifu;
    private RelativeLayout layout_orderall;
    private ImageView ic_back, iv_customer;
    private LinearLayout ll_orgRelation;
    private ListViewDialog lvDialog;
    private RelativeLayout rl_webBank;
    /**
     * Registered in initViews and unregistered in onDestroy; when it receives a broadcast it fills
     * the r* fields and sets isReceiver.
     */
    BillInfoReceiver billInfoReceiver;
    /**
     * Set to true by BillInfoReceiver and reset to false by the next onResume, after freshData has
     * used it to choose between broadcast values and stored preferences.
     */
    private boolean isReceiver = false;
    private TextView tx_storageOrgName;
    private TextView tx_financeOrgName;
    //公司切换
    private ArrayList<HashMap<String, String>> companyList = new ArrayList<>();
    /**
     * Backing list for the customer search popup's adapter. Both the 9001 and osp_customer
     * response branches clear and refill it.
     */
    private ArrayList<HashMap<String, String>> personList = new ArrayList<>();
    /**
     * Current customer selection. An empty customerID means no pickup person is chosen, and every
     * payment row refuses to proceed in that state.
     */
    private String customerID = "", customerNumber = "", customerName = "", userType = "", showBalance = "";
    /**
     * Copies of the last broadcast's extras. They reach the customer fields only through
     * freshData's broadcast branch.
     */
    private String rCustomerID = "", rBillAmount = "", rCustomerName = "", rCustomerNumber = "";
    private ListView listViewCompany;
    private PopupWindow popuWindowCompany;
    protected TextView tv_orderall;

    @Override
    public int initContentViewResId() {
        return R.layout.activity_business_pay;
    }

    @Override
    public void initViews() {
        //初始化ActivityManager并向其中加入当前activity
        actManager.pushActivity(this);
        // Each new instance overwrites the static handle, so it always points at the most recently
        // initialised screen.
        instance = this;
        topbar = (RelativeLayout) findViewById(R.id.id_title);
        // Read here to decide whether to query org relations at startup; resumeView reads it again
        // on every resume.
        userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
        amount_layout = (RelativeLayout) findViewById(R.id.amount_layout);
        tv_company = (TextView) findViewById(R.id.tv_company);
        ll_orgRelation = (LinearLayout) findViewById(R.id.ll_orgRelation);
        ll_orgRelation.setOnClickListener(this);

        layout_orderall = (RelativeLayout) findViewById(R.id.layout_orderall);
        // Uses clickEvent rather than this, because clickEvent handles only the company switcher
        // and the cancel button of the pay-for-another dialog.
        layout_orderall.setOnClickListener(clickEvent);
        tv_orderall = (TextView) findViewById(R.id.tv_orderall);

        et_tel = (EditText) findViewById(R.id.et_tel);
        et_money = (EditText) findViewById(R.id.et_money);
        // On each edit the watcher trims the amount format and requests a new fee estimate.
        et_money.addTextChangedListener(textWatcher);
        et_customer = (TextView) findViewById(R.id.et_customer);
        iv_customer = (ImageView) findViewById(R.id.iv_customer);
        rl_daifu = (RelativeLayout) findViewById(R.id.daifu);
        rl_daifu.setOnClickListener(this);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_2.setOnClickListener(this);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        rl_3.setOnClickListener(this);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
        rl_5.setOnClickListener(this);
        rl_7 = (RelativeLayout) findViewById(R.id.rl_7);
        rl_7.setOnClickListener(this);
        rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
        rl_6.setOnClickListener(this);
        rl_webBank = (RelativeLayout) findViewById(R.id.rl_webBank);
        // The web bank row starts hidden and becomes visible only after an org relation query
        // succeeds.
        rl_webBank.setVisibility(View.GONE);
        rl_webBank.setOnClickListener(this);
        rl_8 = (RelativeLayout) findViewById(R.id.rl_8);
        rl_8.setOnClickListener(this);
        tv_cal_2 = (TextView) findViewById(R.id.cal_2);
        tv_cal_3 = (TextView) findViewById(R.id.cal_3);
        tv_cal_5 = (TextView) findViewById(R.id.cal_5);
        tv_cal_yinlian_epos = (TextView) findViewById(R.id.cal_7);
        tv_cal_yinlian_all = (TextView) findViewById(R.id.cal_6);

        // 广播接收器的注册
        billInfoReceiver = new BillInfoReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying this custom action reach BillInfoReceiver.
        filter.addAction("com.hf.business.bill.amount.flag");
        System.out.println("sss:com.hf.business.bill.amount.flag");
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists only from API 33.
        // It limits senders to this app, and older versions fall back to the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(billInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(billInfoReceiver, filter);
        }

        tx_storageOrgName = (TextView) findViewById(R.id.pay_storageOrgName);
        tx_financeOrgName = (TextView) findViewById(R.id.pay_financeOrgName);

        // getCurrUserInfo also refreshes the userType and customerID fields from preferences as a
        // side effect.
        String userName = (String) getCurrUserInfo().get("customerName");
        if(userName!=null&&!"".equals(userName)){
            et_customer.setText(userName);
        }

        // Customer users query their org relations using the launching intent's customerID extra;
        // if the extra is absent, the parameter value is null.
        if (!userType.equals("") && userType.equals(getResources().getString(R.string.osp_userType_customer))) {
            // 客户，根据customerID加载公司组织
            String customerIDStr = getIntent().getStringExtra("customerID");

            Map<String, String> param = new HashMap<>();
            param.put("customerID", customerIDStr);

            getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), param);
        }
        // This check does not depend on user type, so a customer user launched with a non-empty
        // extra passes through both blocks.
        if (getIntent().getStringExtra("customerID") != null&&!"".equals(getIntent().getStringExtra("customerID").toString())) {
            String customerIDStr = getIntent().getStringExtra("customerID");


            Map<String, String> param = new HashMap<>();
            param.put("customerID", customerIDStr);

            getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), param);
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    public Bundle combineParamsFromInput() {
        return null;
    }

    @Override
    public Bundle initEposPayParams() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any OkHttpUtils requests tagged with the application context when the screen
        // leaves the foreground.
        OkHttpUtils.getInstance().cancelTag(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initViews; the receiver must be unregistered before the
        // activity is destroyed.
        unregisterReceiver(billInfoReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: getBusinessInfo and resumeView reload preference-based state before
        // freshData reads the customer and sends its queries.
        getBusinessInfo();
        MobclickAgent.onResume(this);
        resumeView();
        // Both branches pass the current flag to freshData. Resetting it afterwards means only one
        // resume uses the broadcast values, and later resumes read preferences again.
        if (isReceiver) {
            freshData(isReceiver);
            isReceiver = false;
        } else {
            freshData(isReceiver);
        }
        // Clears stale fee text. getCalTax("") only clears the labels again and sends no request,
        // because the amount is empty.
        tv_cal_2.setText("");
        tv_cal_3.setText("");
        tv_cal_5.setText("");
        tv_cal_yinlian_all.setText("");
        tv_cal_yinlian_epos.setText("");
        getCalTax("");
        Log.i(TAG, "返回页面");
        // Org names are shown only when both stored unit names and the customer text are
        // non-empty. Otherwise the labels are cleared and relations are queried again from the
        // intent extra, and the response's default entry refills them.
        if(SprefsUtil.getData(getApplicationContext(),"storageOrgUnitName","")!=null&&!"".equals(SprefsUtil.getData(getApplicationContext(),"storageOrgUnitName","").toString())
                &&SprefsUtil.getData(getApplicationContext(),"financeOrgUnitName","")!=null&&!"".equals(SprefsUtil.getData(getApplicationContext(),"financeOrgUnitName","").toString())
                &&et_customer.getText()!=null&&!"".equals(et_customer.getText())){

            tx_storageOrgName.setText("发货公司【"+SprefsUtil.getData(getApplicationContext(),
                    "storageOrgUnitName", "").toString()+"】");
            tx_financeOrgName.setText("付款公司【"+SprefsUtil.getData(getApplicationContext(),
                    "financeOrgUnitName", "").toString()+"】");
        }else{
            tx_storageOrgName.setText(null);
            tx_financeOrgName.setText(null);
            if (getIntent().getStringExtra("customerID") != null&&!"".equals(getIntent().getStringExtra("customerID").toString())) {
                String customerIDStr = getIntent().getStringExtra("customerID");


                Map<String, String> param = new HashMap<>();
                param.put("customerID", customerIDStr);

                getJson(R.string.osp_order_queryCustomerOrgRelation, getString(R.string.osp_order_queryCustomerOrgRelation), param);
            }
        }




    }

    // 获取当前登录用户信息
    private Map<String,String> getCurrUserInfo(){
        // Returns a map holding only customerName and customerID, and also overwrites the userType
        // and customerID fields with the stored values.
        Map<String, String> userInfo = new HashMap<>();
        userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
        customerID = SprefsUtil.getData(getApplicationContext(), "customerID", "").toString();
        userInfo.put("customerName",SprefsUtil.getData(getApplicationContext(),
                "customerName", "").toString());
        userInfo.put("customerID",customerID);
        return userInfo;
    }

    //获取公司名称
    public void getBusinessInfo() {
        tv_orderall.setText("");
        // Shows the stored company name in the company switcher row.
        tv_orderall.setText(SprefsUtil.getData(getApplicationContext(), "companyName", "").toString());
        JSONObject data;
        String json;
        // companyListData holds JSON text. An empty or malformed value makes the JSONObject
        // constructor throw; the exception is caught, so companyList keeps its previous contents.
        json = SprefsUtil.getData(getApplicationContext(), "companyListData", "").toString();
        try {
            data = new JSONObject(json);
            companyList = CompanyUtil.getListData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeView() {
        // Both values are re-read on every resume because a company switch can rewrite them in
        // preferences.
        showBalance = SprefsUtil.getData(getApplicationContext(), "showBalance", "").toString();
        userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
        ic_back = (ImageView) findViewById(R.id.iv_back);
        // Only driver users get the back arrow.
        if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {
            ic_back.setVisibility(View.VISIBLE);
            ic_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Compares the raw stored userType with a JSON-array-shaped literal. A match
                    // sends the home activity to bottomMenuTexts[1]; any other value sends it to
                    // bottomMenuTexts[3].
                    if (SprefsUtil.getData(getApplicationContext(), "userType", "").equals("[\"driver\"]")) {
                        ListenerManager.updateUIListener.updateHomeActivity(BusinessHomeActivity.bottomMenuTexts[1]);
                    } else {
                        ListenerManager.updateUIListener.updateHomeActivity(BusinessHomeActivity.bottomMenuTexts[3]);
                    }
                }
            });
        } else {
            ic_back.setVisibility(View.GONE);
        }
        // Non-customer users can open the customer picker from the field or the icon. Customer
        // users get the icon hidden and no listener from this method.
        if (!userType.equals(getResources().getString(R.string.osp_userType_customer))) {
            et_customer.setOnClickListener(this);
            iv_customer.setOnClickListener(this);
        } else {
            iv_customer.setVisibility(View.INVISIBLE);
        }
        // The balance area is hidden when showBalance is "0" for customers or drivers. Other user
        // types always see it, and the selectCompany branch stores "1" for them anyway.
        if (userType.equals(getResources().getString(R.string.osp_userType_customer)) && showBalance.equals("0")) {
            amount_layout.setVisibility(View.GONE);
        } else if (userType.equals(getResources().getString(R.string.osp_userType_driver)) && showBalance.equals("0")) {
            amount_layout.setVisibility(View.GONE);
        } else {
            amount_layout.setVisibility(View.VISIBLE);
        }
        // Only customer users see the pay-for-another row.
        if (userType.equals(getResources().getString(R.string.osp_userType_customer))) {
            rl_daifu.setVisibility(View.VISIBLE);
            rl_daifu.setOnClickListener(this);
        }

    }

    private void freshData(boolean isReceiver) {
        // The customer name is read up front but applied only on the preference path; the
        // broadcast path already wrote its name into et_customer.
        String userName = SprefsUtil.getData(getApplicationContext(), "customerName", "").toString();
        // Preference path: restores the stored customer, a preset amount, and editable inputs.
        if (!isReceiver) {
            et_customer.setText(userName);
            customerID = SprefsUtil.getData(getApplicationContext(), "customerID", "").toString();
            // paymoney holds a preset amount. An empty value or the literal text "null" falls back
            // to "0"; for example, a stored "250.00" appears as is.
            if (SprefsUtil.getData(getApplicationContext(), "paymoney", "") != null
                    && !"".equals(SprefsUtil.getData(getApplicationContext(), "paymoney", "").toString())
                    && !"null".equals(SprefsUtil.getData(getApplicationContext(), "paymoney", "").toString())) {
                et_money.setText(SprefsUtil.getData(getApplicationContext(), "paymoney", "").toString());
            } else {
                et_money.setText("0");
            }
            et_money.setEnabled(true);
            et_customer.setClickable(true);
            iv_customer.setClickable(true);
            iv_customer.setVisibility(View.VISIBLE);
            // Balance is queried for the stored customer, not the customerID field, though both
            // hold the same value at this point.
            getBalanceAmount(SprefsUtil.getData(getApplicationContext(), "customerID", "").toString());
        } else {
            // Broadcast path: the customer comes from the broadcast fields and the picker is
            // locked.
            customerID = rCustomerID;
            customerName = rCustomerName;
            customerNumber = rCustomerNumber;
            et_customer.setClickable(false);
            iv_customer.setClickable(false);
            // The amount stays editable only when the broadcast carried no amount ("" or "null");
            // a real amount locks it.
            if (rBillAmount.equals("") || rBillAmount.equals("null")) {
                et_money.setEnabled(true);
            } else {
                et_money.setEnabled(false);
            }
            getBalanceAmount(customerID);
        }
        tv_company.setText(SprefsUtil.getData(getApplicationContext(), "companyName", "").toString());

        // Clearing paymoney means a preset amount fills the field on one refresh only.
        SprefsUtil.saveData(getApplicationContext(), "paymoney", "");

        // Both paths end by refreshing the customer list in the background and re-evaluating the
        // visible payment rows.
        getCustomerInfo();
        getsupportPayWay();
    }

    //弹出选择提货人窗口
    @SuppressLint("InflateParams")
    private void initPopuWindow1() {
        View contentView1 = LayoutInflater.from(this).inflate(
                R.layout.layout_pop_change_customer, null);
        // A full-screen popup that needs the input method, because its search field takes typed
        // text.
        popuWindow1 = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popuWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popuWindow1.setBackgroundDrawable(new ColorDrawable(0));
        popuWindow1.setOutsideTouchable(false);
        popuWindow1.setFocusable(true);
        popuWindow1.setTouchable(true);
        popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);
        searchCustomeNameEditText = (EditText) contentView1.findViewById(R.id.textView1);
        // The keyboard action key runs a search with the typed text.
        searchCustomeNameEditText.setOnEditorActionListener(editorActionListener);
        listView1 = (ListView) contentView1.findViewById(R.id.listView1);
        // An empty key loads the unfiltered customer list; request id 9001 routes the response to
        // the branch that binds this popup's list.
        getCustomer("");
        TextView iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(this);
        TextView iv_ok = (TextView) contentView1.findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(this);

        // A negative y offset equal to the title bar height aligns the popup's top with the title
        // bar's top, so it covers the bar.
        popuWindow1.showAsDropDown(topbar, 0, -topbar.getHeight());
        popuWindow1.update();
        // After 1 ms the home activity shows its shadow, but only if the popup is still showing;
        // the dismiss listener hides the shadow again.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popuWindow1.isShowing()) {
                    BusinessHomeActivity.instance.showPopwindowShadow();
                }
            }
        }, 1);
        popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                BusinessHomeActivity.instance.hidePopwindowShadow();
            }
        });

    }
    /**
     * One callback serves every request. The int id given to getJson or postJson comes back in
     * each method and tells the response branches apart.
     */
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            // Tax queries fire on every amount edit, so they run without the progress dialog.
            // onAfter uses the same test, so each dialog that is shown gets hidden.
            if(R.string.osp_getTaxInfo!=id){
                CustomProcessDialog.showCustomProgrssDialog(BusinessPayActivity.this);
            }
        }

        @Override
        public void onAfter(int id) {
            if(R.string.osp_getTaxInfo!=id){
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
        }

        @Override
        public void onResponse(String response, int id) {
            // Responses whose id matches no case are ignored.
            switch (id) {


                // Fee estimates: each data entry describes one channel's net amount and fee for
                // the entered amount.
                case R.string.osp_getTaxInfo:
                    try {

                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            boolean result = allData.optBoolean("success");
                            if (result) {
                                JSONArray data = allData.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jo = data.getJSONObject(i);
                                    // Channels are matched by substring of payWay. The matching
                                    // label gets a debit-card line, plus a credit-card line when
                                    // remainVisaAmount is non-empty. Example: payWay
                                    // "eposAppPayWayShow", remainAmount "99.40", taxAmount "0.60"
                                    // and no remainVisaAmount fill only tv_cal_yinlian_epos with
                                    // one line. "eposPayWayShow" is not a substring of that key,
                                    // so tv_cal_3 stays empty.
                                    if (jo.optString("payWay").indexOf("upayPayWayShow") != -1) {
                                        if (!jo.optString("remainVisaAmount").equals("")) {
                                            tv_cal_2.setText("借记卡  到账金额:" + jo.optString("remainAmount") + "手续费:" + jo.optString("taxAmount")
                                                    + "\n信用卡  到账金额:" + jo.optString("remainVisaAmount") + "手续费:" + jo.optString("taxVisaAmount"));
                                        } else {
                                            tv_cal_2.setText("借记卡  到账金额:" + jo.optString("remainAmount") + "手续费:" + jo.optString("taxAmount"));
                                        }
                                    }
                                    if (jo.optString("payWay").indexOf("eposPayWayShow") != -1) {
                                        if (!jo.optString("remainVisaAmount").equals("")) {
                                            tv_cal_3.setText("借记卡  到账金额:" + jo.optString("remainAmount") + "手续费:" + jo.optString("taxAmount")
                                                    + "\n信用卡  到账金额:" + jo.optString("remainVisaAmount") + "手续费:" + jo.optString("taxVisaAmount"));
                                        } else {
                                            tv_cal_3.setText("借记卡  到账金额:" + jo.optString("remainAmount") + "手续费:" + jo.optString("taxAmount"));
                                        }
                                    }
                                    if (jo.optString("payWay").indexOf("walletPayWayShow") != -1) {
                                        if (!jo.optString("remainVisaAmount").equals("")) {
                                            tv_cal_5.setText("借记卡  到账金额:" + jo.optString("remainAmount") + "手续费:" + jo.optString("taxAmount")
                                                    + "\n信用卡  到账金额:" + jo.optString("remainVisaAmount") + "手续费:" + jo.optString("taxVisaAmount"));
                                        } else {
                                            tv_cal_5.setText("借记卡  到账金额:" + jo.optString("remainAmount") + "手续费:" + jo.optString("taxAmount"));
                                        }

                                    }
                                    if (jo.optString("payWay").indexOf("ACPQuickShow") != -1) {
                                        if (!jo.optString("remainVisaAmount").equals("")) {
                                            tv_cal_yinlian_all.setText("借记卡  到账金额:" + jo.optString("remainAmount") + "手续费:" + jo.optString("taxAmount")
                                                    + "\n信用卡  到账金额:" + jo.optString("remainVisaAmount") + "手续费:" + jo.optString("taxVisaAmount"));
                                        } else {
                                            tv_cal_yinlian_all.setText("借记卡  到账金额:" + jo.optString("remainAmount") + "手续费:" + jo.optString("taxAmount"));
                                        }
                                    }
                                    if (jo.optString("payWay").indexOf("eposAppPayWayShow") != -1) {
                                        if (!jo.optString("remainVisaAmount").equals("")) {
                                            tv_cal_yinlian_epos.setText("借记卡  到账金额:" + jo.optString("remainAmount") + "手续费:" + jo.optString("taxAmount")
                                                    + "\n信用卡  到账金额:" + jo.optString("remainVisaAmount") + "手续费:" + jo.optString("taxVisaAmount"));
                                        } else {
                                            tv_cal_yinlian_epos.setText("借记卡  到账金额:" + jo.optString("remainAmount") + "手续费:" + jo.optString("taxAmount"));
                                        }
                                    }
                                }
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

                // Id 9001 is used only by getCustomer. Unlike the osp_customer branch, it also
                // binds the popup's list and row clicks.
                case 9001:
                    try {

                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            boolean result = allData.optBoolean("success");
                            // The list is cleared before the success check, so a failed search
                            // still leaves an empty, freshly bound list.
                            personList.clear();
                            if (result) {
                                JSONArray userInfo = allData.getJSONObject("data").getJSONArray("userInfo");

                                for (int i = 0; i < userInfo.length(); i++) {
                                    JSONObject user = (JSONObject) userInfo.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", user.optString("customerID"));
                                    map.put("name", user.optString("customerName"));
                                    map.put("cnumber", user.optString("customerNumber"));
                                    personList.add(map);
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "没有相关用户", Toast.LENGTH_SHORT).show();
                            }
                            // The keys name, id and cnumber map into the row's TextViews; the
                            // click handler reads the values back from those views.
                            SimpleAdapter sa = new SimpleAdapter(
                                    BusinessPayActivity.this,
                                    personList,
                                    R.layout.layout_company_item,
                                    new String[]{"name", "id", "cnumber"},
                                    new int[]{R.id.title, R.id.id, R.id.cnumber});
                            listView1.setAdapter(sa);
                            listView1
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent, View view,
                                                int position, long id) {
                                            // Row click: takes the customer from the row's views
                                            // and saves it to preferences so later resumes reload
                                            // it. It then queries org relations and balance and
                                            // closes the popup.
                                            TextView tid = (TextView) view
                                                    .findViewById(R.id.id);
                                            TextView title = (TextView) view.findViewById(R.id.title);
                                            TextView cnumber = (TextView) view.findViewById(R.id.cnumber);
                                            customerID = tid.getText().toString();
                                            customerNumber = cnumber.getText().toString();
                                            customerName = title.getText().toString();
                                            SprefsUtil.saveData(getApplicationContext(), "customerName", customerName);
                                    SprefsUtil.saveData(getApplicationContext(), "customerNumber", customerNumber);
                                    SprefsUtil.saveData(getApplicationContext(), "customerID", customerID);
                                            et_customer.setText(title.getText().toString());

                                            getCustomerOrgRelation(tid.getText().toString());
                                            getBalanceAmount(customerID);
                                            popuWindow1.dismiss();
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

                // UnionPay quick pay: on success the data string is handed to
                // UPPayAssistEx.startPay; on failure the server message is toasted.
                case R.string.osp_gateWatPHONE:
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            boolean result = allData.optBoolean("success");
                            if (result) {
                                UPPayAssistEx.startPay(BusinessPayActivity.this, null, null,
                                        allData.optString("data"), "00");//"01"表示生产,"00"表示测试，
                            } else {
                                Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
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

                // Balance lookup for the chosen customer.
                case R.string.osp_getBalanceAmount:
                    try {
                        if (response != null && !"".equals(response)) {
                            Log.w(TAG, "response:" + response);
                            JSONObject allData = new JSONObject(response);
                            boolean result = allData.optBoolean("success");
                            if (result) {
                                JSONObject data = allData.getJSONObject("data");
                                TextView tv_balance = (TextView) findViewById(R.id.tv_balance);
                                // When optInt gives 0, because balance is zero or missing, plain
                                // "0" is shown. Any other value goes through NumberUtils.format
                                // with 2 as the precision argument.
                                if (data.optInt("balance", 0) == 0) {
                                    tv_balance.setText("0");
                                } else {
                                    tv_balance.setText(NumberUtils.format(data.optString("balance", ""), 2));
                                }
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
                // Background fetch from freshData. It fills personList and copies the name and
                // number of the entry whose customerID equals the stored one, but never touches
                // the popup adapter.
                case R.string.osp_customer:
                    try {

                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            boolean result = allData.optBoolean("success");
                            personList.clear();
                            if (result) {
                                JSONArray userInfo = allData.getJSONObject("data").getJSONArray("userInfo");

                                for (int i = 0; i < userInfo.length(); i++) {
                                    JSONObject user = (JSONObject) userInfo.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", user.optString("customerID"));
                                    map.put("name", user.optString("customerName"));
                                    map.put("cnumber", user.optString("customerNumber"));

                                    if (user.optString("customerID").equals(SprefsUtil.getData(getApplicationContext(), "customerID", ""))) {
                                        customerName = user.optString("customerName");
                                        customerNumber = user.optString("customerNumber");
                                    }
                                    personList.add(map);
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "没有相关用户", Toast.LENGTH_SHORT).show();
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
                // Shows the server message on success and a fixed failure toast in every other
                // case.
                case R.string.osp_notifyStore:
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            System.out.println("EAS补单返回:" + response.toString());
                            boolean f = allData.optBoolean("success");
                            if (f) {
                                Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(getApplicationContext(), "更新EAS失败", Toast.LENGTH_SHORT).show();

                        } else {
                            ToastUtil.showShortToast("更新EAS失败");
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast("更新EAS失败");
                    } catch (Exception e) {
                        ToastUtil.showShortToast("更新EAS失败");
                    }
                    break;
                // Org relations for the chosen customer: which company ships and which company is
                // paid.
                case R.string.osp_order_queryCustomerOrgRelation:
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            boolean f = allData.optBoolean("success");
                            if (f) {
                                Log.i(TAG, allData.getJSONArray("data").toString());
                                // The whole list is saved under orgUnitRelationList; the
                                // ll_orgRelation click passes that text to
                                // BusinessOrgRelationActivity.
                                JSONArray orgMapList = allData.getJSONArray("data");
                                // 保存全部的客户组织关系
                                SprefsUtil.saveData(getApplicationContext(), "orgUnitRelationList",
                                        orgMapList.toString());
                                for (int k = 0; k < orgMapList.length(); k++) {
                                    JSONObject orgMap = (JSONObject) orgMapList.get(k);

                                    // get throws JSONException when the key is missing, which ends
                                    // in the JSON error toast. Each entry flagged "1" rewrites the
                                    // labels, saves the relation through the listener and
                                    // refreshes the payment rows, so with several flagged entries
                                    // the last one shows.
                                    if (orgMap.get("isDefaultStorageUnit") != null && orgMap.get("isDefaultStorageUnit").toString().equals("1")) {
                                        tx_financeOrgName.setText("付款公司【" + orgMap.optString("financeOrgUnitName") + "】");
                                        tx_storageOrgName.setText("发货公司【" + orgMap.optString("storageOrgUnitName") + "】");
                                        // 默认选中项
                                        Map<String, String> relationMap = Common.jsonToHashMap(orgMap);
                                        ListenerManager.updateUIListener.saveOrgRelation(relationMap);

                                        // 根据付款公司，成交公司获取支持的支付方式
                                        getsupportPayWay();
                                    }
                                }
                                // After a successful query the web bank row is shown and any open
                                // customer popup is closed.
                                rl_webBank.setVisibility(View.VISIBLE);
                                if (null != popuWindow1) {
                                    popuWindow1.dismiss();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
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
                // Pay-for-another candidates: each entry names a customer who can pay instead.
                case R.string.osp_payForAnother:
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            JSONArray data = allData.optJSONArray("data");
                            // Missing or non-array data shows a toast, and break leaves the switch
                            // without opening the dialog.
                            if (data == null) {
                                Toast.makeText(getApplicationContext(), "未查询到信息", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // getString throws when a key is missing. The inner catch then stops
                            // the loop, keeps the entries built so far, and the dialog still opens
                            // with them.
                            listname.clear();
                            listid.clear();
                            daifuList.clear();
                            try {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jo = (JSONObject) data.get(i);
                                    daifuMap = new HashMap<String, String>();
                                    listname.add(jo.getString("insteadCustomerName"));
                                    listid.add(jo.getString("insteadCustomerID"));
                                    listnumber.add(jo.getString("insteadCustomerNumber"));
                                    daifuMap.put("insteadCustomerName", jo.getString("insteadCustomerName"));
                                    daifuMap.put("insteadCustomerID", jo.getString("insteadCustomerID"));
                                    daifuMap.put("insteadCustomerNumber", jo.getString("insteadCustomerNumber"));
                                    daifuList.add(daifuMap);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            showListViewDialog(daifuList);

                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
                // Company switch response: success is the code "200", not a success flag.
                case R.string.osp_selectCompany:
                    try {

                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            String result = allData.optString("code");
                            if (result.equals("200")) {
                                JSONObject companyData = allData.getJSONObject("data");
                                // 每次切完公司，清空已保存的客户信息
                                SprefsUtil.saveData(getApplicationContext(), "customerName", "");
                                SprefsUtil.saveData(getApplicationContext(), "customerID", "");
                                // 清空已保存的发货公司和付款公司
                                SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitName", "");
                                SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitName", "");
                                SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitID", "");
                                SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitID", "");
                                SprefsUtil.saveData(getApplicationContext(), "isCenterSettle", "");

                                // The new company's identity and sales settings replace the stored
                                // ones.
                                tv_orderall.setText(companyData.optString("companyName"));
                                SprefsUtil.saveData(getApplicationContext(), "companyName", companyData.optString("companyName"));
                                SprefsUtil.saveData(getApplicationContext(), "companyID", companyData.optString("companyID"));
                                SprefsUtil.saveData(getApplicationContext(), "salePersonName", companyData.optString("salePersonName"));
                                SprefsUtil.saveData(getApplicationContext(), "showPrice", companyData.optString("showPrice"));
                                SprefsUtil.saveData(getApplicationContext(), "salePersonID", companyData.optString("salePersonID"));
                                SprefsUtil.saveData(getApplicationContext(), "isOrder", companyData.optString("isOrder"));
                                // Customers and drivers take their customer identity and
                                // visibility flags from the company data. Other users store the
                                // salesperson's phone and set both flags to "1".
                                if (userType.equals(getResources().getString(R.string.osp_userType_customer))) {
                                    SprefsUtil.saveData(getApplicationContext(), "customerID", companyData.optString("customerID"));
                                    SprefsUtil.saveData(getApplicationContext(), "customerName", companyData.optString("customerName"));
                                    SprefsUtil.saveData(getApplicationContext(), "PayPhoneNo", companyData.optString("customerPhoneNo"));
                                    SprefsUtil.saveData(getApplicationContext(), "showBalance", companyData.optInt("showBalance") + "");
                                    SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", companyData.optInt("showQueryAmount") + "");
                                } else if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {
                                    SprefsUtil.saveData(getApplicationContext(), "customerID", companyData.optString("customerID"));
                                    SprefsUtil.saveData(getApplicationContext(), "customerName", companyData.optString("customerName"));
                                    SprefsUtil.saveData(getApplicationContext(), "PayPhoneNo", companyData.optString("customerPhoneNo"));
                                    SprefsUtil.saveData(getApplicationContext(), "showBalance", companyData.optInt("showBalance") + "");
                                    SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", companyData.optInt("showQueryAmount") + "");
                                } else {
                                    SprefsUtil.saveData(getApplicationContext(), "PayPhoneNo", companyData.optString("salePersonPhoneNo"));
                                    SprefsUtil.saveData(getApplicationContext(), "showBalance", "1");
                                    SprefsUtil.saveData(getApplicationContext(), "showQueryAmount", "1");
                                }
                                // Calls onResume directly so the whole refresh reruns against the
                                // new preferences.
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
                // Payment channels allowed for the current company and customer.
                case R.string.osp_supportPayWay:
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            System.out.println("支持的支付方式:" + response.toString());
                            boolean f = allData.optBoolean("success");
                            if (f) {
                                JSONObject data = allData.getJSONObject("data");
                                // getsupportPayWay has already hidden the rows, so only keys found
                                // in payWayList show a row again. For example, a list containing
                                // "upayPayWayShow" and "ACPQuickShow" reveals rl_2 and rl_6.
                                if (data.optString("payWayList").indexOf("upayPayWayShow") != -1) {
                                    rl_2.setVisibility(View.VISIBLE);
                                }
                                if (data.optString("payWayList").indexOf("eposPayWayShow") != -1) {
                                    rl_3.setVisibility(View.VISIBLE);
                                }
                                if (data.optString("payWayList").indexOf("walletPayWayShow") != -1) {
                                }
                                if (data.optString("payWayList").indexOf("ACPQuickShow") != -1) {
                                    rl_6.setVisibility(View.VISIBLE);
                                }
                                if (data.optString("payWayList").indexOf("eposAppPayWayShow") != -1) {
                                    rl_7.setVisibility(View.VISIBLE);
                                }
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
                // Web bank payment: opens payUrl in BusinessWebViewBankActivity through the urlStr
                // extra; a missing data or payUrl key ends in the failure toast.
                case R.string.osp_trustPayPhone:
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            Log.w(TAG, "验证OSPCRM平台用户Detail:" + allData);
                            String payUrl = allData.getJSONObject("data").getString("payUrl");
                            Intent intent = new Intent(BusinessPayActivity.this, BusinessWebViewBankActivity.class);
                            intent.putExtra("urlStr", payUrl);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShortToast("更新EAS失败");
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast("更新EAS失败");
                    } catch (Exception e) {
                        ToastUtil.showShortToast("更新EAS失败");
                    }
                    break;
            }

        }
    }

    /**
     * Without a network, only a toast is shown and no request is made, so the callback and its
     * progress dialog never run. Exceptions while sending are printed, not reported.
     */
    private void getJson(final int id, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(BusinessPayActivity.this)) {
            try {
                ParamReqLogic.Instance(BusinessPayActivity.this).getJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    /**
     * Same network check and callback as getJson, but sent as POST; used by the UnionPay and web
     * bank payment requests.
     */
    private void postJson(final int id, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(BusinessPayActivity.this)) {
            try {
                ParamReqLogic.Instance(BusinessPayActivity.this).postJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    //数据刷新Receiver
    public class BillInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set before any view update, so the next onResume takes the broadcast
            // path even when no customer ID arrived.
            isReceiver = true;
            String receiveBillAmount = intent
                    .getStringExtra("receiveBillAmount");// 金额
            String receiveCustomerName = intent
                    .getStringExtra("receiveCustomerName");// 客户名称
            String receiveCustomerNumber = intent
                    .getStringExtra("receiveCustomerNumber");// 客户客户编号
            String receiveCustomerID = intent
                    .getStringExtra("receiveCustomerID");// 客户id
            System.out.println("sss:" + receiveBillAmount);
            System.out.println("sss:" + receiveCustomerName);
            System.out.println("sss:" + receiveCustomerNumber);
            System.out.println("sss:" + receiveCustomerID);
            // Stored unchanged, null included; freshData copies them into the customer fields on
            // the next resume.
            rBillAmount = receiveBillAmount;
            rCustomerName = receiveCustomerName;
            rCustomerNumber = receiveCustomerNumber;
            rCustomerID = receiveCustomerID;
            // The screen changes right away only when a non-empty customer ID arrives; the picker
            // icon is then hidden.
            if ((receiveCustomerID != null) && (!receiveCustomerID.equals(""))) {
                et_customer.setText(receiveCustomerName);
                iv_customer.setVisibility(View.GONE);
                if (rBillAmount != null && rBillAmount.equals("") || !rBillAmount.equals("null")) {
                    et_money.setText(receiveBillAmount);
                }
            }
        }

    }

    /**
     * Separate from the activity's onClick so it can also serve the dialog's cancel button, which
     * exists only after showListViewDialog.
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_orderall:
                    initPopuWindowCompany();
                    break;
                case R.id.tv_cancel_daifu:
                    // Cancel puts the stored customer name back in the field and closes the
                    // dialog.
                    et_customer.setText(SprefsUtil.getData(getApplicationContext(), "customerName", "").toString());
                    closeDaifuDialog(lvDialog);
                    break;
            }
        }
    };

    /**
     * Dialog rows are the maps from daifuList. The choice goes into fields only, not preferences,
     * so a resume through freshData's preference path brings back the stored customer.
     */
    private AdapterView.OnItemClickListener itemClickEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            HashMap<String, String> map = (HashMap<String, String>) lv_dialog_content.getItemAtPosition(i);
            String cName = map.get("insteadCustomerName");
            String cId = map.get("insteadCustomerID");
            String cNum = map.get("insteadCustomerNumber");
            customerName = cName;
            customerID = cId;
            customerNumber = cNum;
            getCustomerOrgRelation(cId);
            et_customer.setText(cName);
            closeDaifuDialog(lvDialog);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Field and icon both open the customer search popup.
            case R.id.iv_customer:
            case R.id.et_customer:
                initPopuWindow1();
                break;
            // These two ids belong to the customer popup; the company popup attaches its own
            // listeners to buttons with the same ids.
            case R.id.iv_exit:
                popuWindow1.dismiss();
                collapseSoftInputMethod(v);
                break;
            case R.id.iv_ok:
                getCustomer(searchCustomeNameEditText.getText().toString());
                break;
            case R.id.daifu:
                getDaifu();
                break;


            case R.id.rl_2:
                // Each payment row checks in this order: a customer is chosen, an amount is
                // entered, and Double.valueOf of the amount is not 0. For example, "0.00" parses
                // to 0.0 and is rejected.
                if (customerID.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择提货人!", Toast.LENGTH_SHORT).show();
                } else if (et_money.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入付款金额!", Toast.LENGTH_SHORT).show();
                } else if (Double.valueOf(et_money.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), "金额不能为0", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(BusinessPayActivity.this, BusinessUbrushPay.class);
                    intent.putExtra("customerID", customerID);
                    // This row sends the customerName field; most other rows send the text shown
                    // in et_customer.
                    intent.putExtra("customerName", customerName);
                    intent.putExtra("customerNumber", customerNumber);
                    intent.putExtra("amount", et_money.getText().toString());
                    startActivity(intent);
                }
                break;

            case R.id.rl_3:
                if (customerID.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择提货人!", Toast.LENGTH_SHORT).show();
                } else if (et_money.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入付款金额!", Toast.LENGTH_SHORT).show();
                } else if (Double.valueOf(et_money.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), "金额不能为0", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(BusinessPayActivity.this, BusinessEposPay.class);
                    intent.putExtra("amount", et_money.getText().toString());
                    intent.putExtra("customerID", customerID);
                    intent.putExtra("customerNumber", customerNumber);
                    intent.putExtra("customerName", et_customer.getText().toString());
                    intent.putExtra("mobile", et_tel.getText().toString());
                    startActivity(intent);
                }
                break;

            case R.id.rl_5:
                if (customerID.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择提货人!", Toast.LENGTH_SHORT).show();
                } else if (et_money.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入付款金额!", Toast.LENGTH_SHORT).show();
                } else if (et_tel.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入联系电话!", Toast.LENGTH_SHORT).show();
                } else if (Double.valueOf(et_money.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), "金额不能为0", Toast.LENGTH_SHORT).show();
                } else if (!isMobile(et_tel.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(BusinessPayActivity.this, BusinessABCWalletPayActivity.class);
                    intent.putExtra("customerID", customerID);
                    intent.putExtra("amount", et_money.getText().toString());
                    intent.putExtra("customerName", et_customer.getText().toString());
                    intent.putExtra("mobile", et_tel.getText().toString());
                    startActivity(intent);
                }
                break;

            case R.id.rl_6:
                if (customerID.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择提货人!", Toast.LENGTH_SHORT).show();
                } else if (et_money.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入付款金额!", Toast.LENGTH_SHORT).show();
                } else if (Double.valueOf(et_money.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), "金额不能为0", Toast.LENGTH_SHORT).show();
                } else {
                    // This row makes a server request first; the osp_gateWatPHONE response branch
                    // starts the UnionPay SDK.
                    gateWatPHONE(et_money.getText().toString());
                }
                break;
            case R.id.rl_7:
                if (customerID.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择提货人!", Toast.LENGTH_SHORT).show();
                } else if (et_money.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入付款金额!", Toast.LENGTH_SHORT).show();
                } else if (Double.valueOf(et_money.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), "金额不能为0", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(BusinessPayActivity.this, BusinessYinlianEposPay.class);
                    intent.putExtra("amount", et_money.getText().toString());
                    intent.putExtra("customerID", customerID);
                    intent.putExtra("customerNumber", customerNumber);
                    intent.putExtra("customerName", et_customer.getText().toString());
                    intent.putExtra("mobile", et_tel.getText().toString());
                    Log.d(TAG, customerID +"-"+customerNumber+"-"+et_customer.getText().toString()+"-"+ et_tel.getText().toString());
                    startActivity(intent);
                }
                break;

            case R.id.rl_8:
                if (customerID.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择提货人!", Toast.LENGTH_SHORT).show();
                } else if (et_money.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入付款金额!", Toast.LENGTH_SHORT).show();
                } else if (Double.valueOf(et_money.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), "金额不能为0", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(BusinessPayActivity.this, BusinessNXYSelectActiity.class);
                    intent.putExtra("amount", et_money.getText().toString());
                    intent.putExtra("customerID", customerID);
                    intent.putExtra("customerNumber", customerNumber);
                    intent.putExtra("customerName", et_customer.getText().toString());
                    intent.putExtra("mobile", et_tel.getText().toString());
                    startActivity(intent);
                }
                break;
            case R.id.rl_webBank:
                if (customerID.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择提货人!", Toast.LENGTH_SHORT).show();
                } else if (et_money.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入付款金额!", Toast.LENGTH_SHORT).show();
                } else if (Double.valueOf(et_money.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), "金额不能为0", Toast.LENGTH_SHORT).show();
                } else {
                    // Builds the receiver key in the same "id-number-name" form as
                    // getChosenCustomerInfoAsKey, but with the displayed name, for example
                    // "12-K7-Store A".
                    String receiver = customerID + "-" + customerNumber + "-" + et_customer.getText().toString();
                    webBankPost(receiver, et_money.getText().toString());
                }
                break;
            case R.id.ll_orgRelation:
                // A customer must be shown first, and only salesperson users go on to the relation
                // chooser.
                if (et_customer.getText() != null && !"".equals(et_customer.getText())) {
                    if (userType.equals(getResources().getString(R.string.osp_userType_saleperson))) {
                        Intent intentTo = new Intent(this, BusinessOrgRelationActivity.class);
                        String orgUnitRelationListStr = SprefsUtil.getData(getApplicationContext(), "orgUnitRelationList", "").toString();
                        intentTo.putExtra("orgUnitRelationList", orgUnitRelationListStr);
                        startActivity(intentTo);
                    }
                } else {
                    ToastUtil.showShortToast("请先选择提货人！");
                }
                break;
        }
    }


    //输入动作监听
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        // Returns false so the system still performs its default handling of the action.
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
                case R.id.textView1:
                    collapseSoftInputMethod(v);
                    getCustomer(v.getText().toString());
                    break;
            }
            return false;
        }
    };


    TextWatcher textWatcher = new TextWatcher() {
        private String tempString;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // More than two digits after the point are cut. Example: "12.345" has its point at
            // index 2, and 6 - 1 - 2 = 3 > 2, so the text becomes "12.34".
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    // setText calls this watcher again; the shortened text passes every check, so
                    // no further rewrite happens.
                    et_money.setText(s);
                    et_money.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor placed after the point.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                et_money.setText(s);
                et_money.setSelection(2);
            }
            // A leading zero followed by anything but a point collapses to "0". For example, "05"
            // becomes "0", while "0.5" is kept.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    et_money.setText(s.subSequence(0, 1));
                    et_money.setSelection(1);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Fee labels are cleared on every edit so no estimate for an old amount remains on
            // screen.
            tempString = s.toString();
            tv_cal_2.setText("");
            tv_cal_3.setText("");
            tv_cal_5.setText("");
            tv_cal_yinlian_all.setText("");
            tv_cal_yinlian_epos.setText("");

        }

        @Override
        public void afterTextChanged(Editable s) {
            tv_cal_2.setText("");
            tv_cal_3.setText("");
            tv_cal_5.setText("");
            tv_cal_yinlian_all.setText("");
            tv_cal_yinlian_epos.setText("");
            // Only non-empty text asks for a new estimate, through getCalTax.
            if (!s.toString().equals("") && s.toString() != null)
                getCalTax(s.toString());
        }
    };

    //查询代付
    private void getDaifu(){
        String url = getString(R.string.address_base) + "/api/business/order/payForAnother";
        // Sends no parameters; the osp_payForAnother response builds the list and opens the
        // selection dialog.
        getJson(R.string.osp_payForAnother, getString(R.string.osp_payForAnother), null);
    }

    //获取客户信息
    private void getCustomerInfo(){
        // An empty receiveName fetches the full list under id osp_customer, which updates
        // personList without touching the popup.
        Map<String, String> params = new HashMap<>();
        params.put("receiveName", "");
        getJson(R.string.osp_customer, getString(R.string.osp_customer), params);
    }

    //查询客户名称
    public void getCustomer(String key) {
        Map<String, String> params = new HashMap<String, String>();
        // Id 9001 sends the response to the branch that binds the search popup's list.
        params.put("receiveName", key);
        getJson(9001, getString(R.string.osp_customer), params);
    }

    //查询余额
    public void getBalanceAmount(String id) {
        Map<String, String> params = new HashMap<>();
        // An empty id, when no customer is stored, is sent as is.
        Log.w("Pay_getBalanceAmount:", "查询客户ID:" + id);
        params.put("customerID", id);
        getJson(R.string.osp_getBalanceAmount, getString(R.string.osp_getBalanceAmount), params);
    }

    private void getCalTax(String money) {
        // Labels are cleared first, so an empty amount leaves them blank with no request made.
        tv_cal_2.setText("");
        tv_cal_3.setText("");
        tv_cal_5.setText("");
        tv_cal_yinlian_all.setText("");
        tv_cal_yinlian_epos.setText("");
        if (!money.equals("")) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("inputAmount", money);

            getJson(R.string.osp_getTaxInfo, getString(R.string.osp_getTaxInfo), params);
        }
    }

    public void getsupportPayWay() {
        // Every row is hidden first, and the response shows only those the server lists. A failed
        // or empty response therefore leaves all of them hidden.
        rl_2.setVisibility(View.GONE);
        rl_3.setVisibility(View.GONE);
        rl_5.setVisibility(View.GONE);
        rl_7.setVisibility(View.GONE);
        rl_6.setVisibility(View.GONE);
        rl_8.setVisibility(View.GONE);
        getJson(R.string.osp_supportPayWay, getString(R.string.osp_supportPayWay), null);
    }

    public void gateWatPHONE(String amount) {
        Map<String, String> params = new HashMap<String, String>();
        // The receiver value is "customerID-customerNumber-customerName", built from the fields.
        params.put("receiver", getChosenCustomerInfoAsKey());
        params.put("amount", amount);
        postJson(R.string.osp_gateWatPHONE, getString(R.string.osp_gateWatPHONE), params);
    }

    //切换公司
    public void selectCompany(String id, String salePersonID) {
        String url = getString(R.string.address_base) + "/api/business/main/selectCompany";
        System.out.println("切换公司id:" + id + "/" + salePersonID);
        Map<String, String> params = new HashMap<String, String>();
        params.put("companyId", id);
        params.put("salePersonID", salePersonID);
        System.out.println("切换公司id:" + salePersonID);
        Log.d(TAG, params.toString());
        // The popup closes as soon as the request is sent; the screen refreshes later, when the
        // "200" response calls onResume.
        getJson(R.string.osp_selectCompany, getString(R.string.osp_selectCompany), params);

        // Assumes popuWindowCompany was built by initPopuWindowCompany.
        popuWindowCompany.dismiss();
    }


    // 所选客户信息放入字符串
    private String getChosenCustomerInfoAsKey() {
        // Example: ID "12", number "K7", name "Store A" give "12-K7-Store A"; with every field
        // empty the result is "--".
        return customerID + "-" + customerNumber + "-" + customerName;
    }

    //隐藏输入法
    private void collapseSoftInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the given view's window, if an input manager is
        // available.
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static boolean isMobile(String str) {

        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // Requires exactly 11 characters: a 1, then one character from the bracketed class, then
        // nine digits. "13812345678" matches; "12812345678" and the ten-digit "1381234567" do not.
        p = Pattern.compile("^[1][3,4,5,8][0-9]{9}$"); // 验证手机号

        m = p.matcher(str);
        b = m.matches();
        return b;
    }

    /**
     * State of the pay-for-another dialog, rebuilt by each osp_payForAnother response.
     */
    Map<String, String> daifuMap;
    List<String> listname = new ArrayList<String>();
    List<String> listid = new ArrayList<String>();
    List<String> listnumber = new ArrayList<String>();
    List<Map<String, String>> daifuList = new ArrayList<>();
    /**
     * initViews pushes this activity onto the manager.
     */
    ActivityManager actManager = ActivityManager.getActivityManager();
    private final String mMode = "00";
    /**
     * Log tag used for every log line in this screen.
     */
    private String TAG = BusinessPayActivity.class.getSimpleName();

    // web版支付控件
    public void webBankPost(String receiver, String amount) {
        Map<String, String> params = new HashMap<String, String>();
        // The receiver key is built by the caller; the osp_trustPayPhone response opens the
        // returned payUrl.
        params.put("receiver", receiver);
        params.put("amount", amount);
        postJson(R.string.osp_trustPayPhone, getString(R.string.osp_trustPayPhone), params);
    }


    // 根据客户id获取客户组织关系列表
    private void getCustomerOrgRelation(String customerID) {
        Map<String, String> param = new HashMap<>();
        // Shared by the customer popup and the pay-for-another dialog; the response refreshes the
        // org labels and payment rows.
        param.put("customerID", customerID);
        getJson(R.string.osp_order_queryCustomerOrgRelation, getResources().getString(R.string.osp_order_queryCustomerOrgRelation), param);

    }

    //获取代付框中的listData
    private void showListViewDialog(List<Map<String, String>> dfList) {
        // A new dialog is built for each response, using the list just parsed; it can be closed
        // with back.
        lvDialog = new ListViewDialog(this, R.style.ListViewDialog, dfList);
        lvDialog.setCancelable(true);
        if ((null != lvDialog) && (!lvDialog.isShowing())) {
            lvDialog.show();
        }
        // Row and cancel listeners are attached after show, using the views found in the dialog.
        lv_dialog_content = (ListView) lvDialog.findViewById(R.id.lv_dialog_content);
        lv_dialog_content.setOnItemClickListener(itemClickEvent);
        tv_cancel_daifu = (TextView) lvDialog.findViewById(R.id.tv_cancel_daifu);
        tv_cancel_daifu.setOnClickListener(clickEvent);
    }

    //关闭代付框
    private void closeDaifuDialog(ListViewDialog dialogName) {
        // Tolerates a dialog that is null or already closed.
        if (null != dialogName && dialogName.isShowing()) {
            dialogName.dismiss();
        }
    }

    //弹出切换公司窗口
    @SuppressLint("InflateParams")
    private void initPopuWindowCompany() {
        View contentView1 = LayoutInflater.from(this).inflate(
                R.layout.layout_pop_change_company, null);
        // Full-screen company picker with the same overlay style as the customer popup.
        popuWindowCompany = new PopupWindow(contentView1,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popuWindowCompany.setAnimationStyle(R.style.mypopaddress_anim_style);
        popuWindowCompany.setOutsideTouchable(false);
        popuWindowCompany.setFocusable(true);

        TextView iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popuWindowCompany.dismiss();
            }
        });
        TextView iv_ok = (TextView) contentView1.findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popuWindowCompany.dismiss();
            }
        });

        listViewCompany = (ListView) contentView1.findViewById(R.id.listView1);
        // Seven keys from each companyList map fill the row views. The click handler reads
        // companyID and salePersonID back from those views, not from the map.
        SimpleAdapter sa = new SimpleAdapter(
                BusinessPayActivity.this,
                companyList,
                R.layout.layout_company_item,
                new String[]{"simpleCompanyName", "companyID", "salePersonID", "salePersonPhoneNo", "companyName", "salePersonName", "showBalance"},
                new int[]{R.id.title, R.id.id, R.id.pid, R.id.pno, R.id.cname, R.id.pname, R.id.isshow});
        listViewCompany.setAdapter(sa);
        listViewCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                TextView tid = (TextView) view.findViewById(R.id.id);
                TextView titleView = (TextView) view.findViewById(R.id.title);
                TextView pid = (TextView) view.findViewById(R.id.pid);
                TextView pnoView = (TextView) view.findViewById(R.id.pno);
                TextView cnameView = (TextView) view.findViewById(R.id.cname);
                TextView pnameView = (TextView) view.findViewById(R.id.pname);
                TextView isshowView = (TextView) view.findViewById(R.id.isshow);
                // selectCompany sends the switch request and closes this popup; the home screen
                // then gets the current CartHelper.cartCount.
                selectCompany(tid.getText().toString(), pid.getText().toString());
                ListenerManager.updateUIListener.updateCartCount(CartHelper.cartCount);
            }
        });

        // Same title-bar overlay positioning as the customer popup, with the shadow shown after
        // 100 ms if the popup is still open.
        popuWindowCompany.showAsDropDown(topbar, 0, -topbar.getHeight());
        popuWindowCompany.update();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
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
}
