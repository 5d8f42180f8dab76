/*
 * Shows the signed-in person's CRM customers in a list and opens a detail screen for a tapped row.
 * Each load reads the "personid" preference, shows the host's progress dialog and posts it under
 * the crm_customerinfo string resource, whose resource id also selects the parsing branch in
 * GetJsonStringCallback. getListAsync and onResume both send this same request. A fully parsed
 * response replaces the rows held in the list field, which is then handed to onLoadSucceed with
 * the page recorded last. onItemClick reads that same field by position, so it relies on the field
 * matching the order of the displayed rows.
 */
package com.hf.business.CRMFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hf.business.CRMFragments.adapter.CRMMyCustomerListAadpter;
import com.hf.business.R;
import com.hf.business.activitys.crm.CRMCustomerDetailActivity;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.model.Customer;

/**
 * CRM我的客户列表Fragment
 */
public class CRMMyCustomerListFragment extends BaseListFragment<Customer, ListView, CRMMyCustomerListAadpter> {

    /**
     * Checked by the callback before it hides CustomProcessDialog; it starts as false.
     */
    private boolean isShow = false;
    /**
     * Page from the last getListAsync call, passed back to onLoadSucceed. onResume does not set
     * it, so a response to the onResume request reports whatever page was recorded last, or 0
     * before any call.
     */
    private int pageCurrent;
    private Map<String, String> tempParams = new HashMap<String, String>();
    /**
     * Rows from the latest fully parsed response; onItemClick indexes into it by list position.
     */
    private List<Customer> list = new ArrayList<Customer>();

    /**
     * Stores the given list in the arguments under "arrayList" as a string list, so callers should
     * pass strings.
     */
    public static CRMMyCustomerListFragment createInstance(ArrayList arrayList) {
        CRMMyCustomerListFragment fragment = new CRMMyCustomerListFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("arrayList", arrayList);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Sets the layout before the three init calls and calls onRefresh last, after views and events
     * are set up.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        //绑定布局
        setContentView(R.layout.fragment_crmmy_customer_list);

        initView();
        initData();
        initEvent();
        onRefresh();
        return view;
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {// 必须调用
        super.initView();

    }

    /**
     * The parameter list shadows the field, so refreshAdapter hands the adapter the list passed to
     * this call, not the field; createAdapter builds the adapter on the host context.
     */
    @Override
    public void setList(List<Customer> list) {
        setList(new AdapterCallBack<CRMMyCustomerListAadpter>() {

            @Override
            public CRMMyCustomerListAadpter createAdapter() {
                return new CRMMyCustomerListAadpter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });


    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {// 必须调用
        super.initData();

    }

    /**
     * The id is passed through to the callback and picks the branch in onResponse. When offline,
     * the dialog is dismissed, a toast is shown and no request is made. Exceptions thrown while starting the request
     * are printed and swallowed.
     */
    private void postCrmJson(int id, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(getContext())) {
            try {
                ParamReqLogic.Instance(getContext()).postCRMJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            context.dismissProgressDialog();
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                    .getString(R.string.network_enable));
        }
    }

    /**
     * The page is only recorded and never sent, so every page request asks for the same full
     * customer list of the person; a missing personid preference is read with "" as its default.
     */
    @Override
    public void getListAsync(int page) {
        // 访问网络进行处理
        pageCurrent = page;
        Map<String, String> params = new HashMap<String, String>();

        Object personIdObj = SprefsUtil.getData(getContext(), "personid", "");
        String personIdStr = personIdObj.toString();

        params.put("personid", personIdStr);

        context.showProgressDialog(R.string.loading);
        postCrmJson(R.string.crm_customerinfo, getString(R.string.crm_customerinfo), params);
    }

    /**
     * Reloads customers on every resume, for example after returning from the detail screen, using
     * the same request as getListAsync but without updating pageCurrent.
     */
    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> params = new HashMap<String, String>();

        Object personIdObj = SprefsUtil.getData(getContext(), "personid", "");
        String personIdStr = personIdObj.toString();

        params.put("personid", personIdStr);
        context.showProgressDialog(R.string.loading);
        postCrmJson(R.string.crm_customerinfo, getString(R.string.crm_customerinfo), params);
    }

    /**
     * 初始化事件
     */
    @Override
    public void initEvent() {//必须调用
        super.initEvent();
    }


    /**
     * Tapping the selected row again clears the selection to -1, tapping another row selects it.
     * The detail activity then receives the customer id, type and kind, in that order, read from
     * the list field at the tapped position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.selectedPosition = adapter.selectedPosition == position ? -1 : position;
        adapter.notifyListDataSetChanged();
        Log.w("PushDemoActivity", "验证OSPCRM平台获取详情item:" + position);

        Customer tmpCustomer = new Customer();
        tmpCustomer = list.get(position);
        ArrayList stringArrayList = new ArrayList<String>();
        stringArrayList.add(tmpCustomer.getCrmCustomerDd());
        stringArrayList.add(tmpCustomer.getCustomerType());
        stringArrayList.add(tmpCustomer.getCustomerKind());

        toActivity(CRMCustomerDetailActivity.createIntent(context, stringArrayList));
    }

    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            if (CRMMyCustomerListFragment.this.isShow) {
            }
        }

        /**
         * Dismisses the host's progress dialog shown before the request; the custom dialog is
         * hidden only when isShow is true.
         */
        @Override
        public void onAfter(int id) {
            context.dismissProgressDialog();
            if (CRMMyCustomerListFragment.this.isShow) {
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        /**
         * Errors are only logged: no toast is shown and the list field keeps its previous rows.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("PushDemoActivity", "{onError}e=" + e.toString());
        }

        /**
         * Only the crm_customerinfo id is handled; any other id falls through the switch without
         * effect. An empty body shows the null toast, and any parse failure, such as a missing
         * "customers" array, shows the JSON error toast.
         */
        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                case R.string.crm_customerinfo:
                    try {
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                            return;
                        }
                        // Parsed into a new list first. If parsing fails, the field list keeps the
                        // rows the adapter shows and onLoadSucceed is not called.
                        List<Customer> customers = new ArrayList<Customer>();

                        JSONObject allData = new JSONObject(response);

                        Log.w("PushDemoActivity", "验证OSPCRM平台用户List:" + allData);

                        JSONArray array = new JSONArray();

                        array = allData.getJSONArray("customers");

                        for (int i = 0; i < array.length(); i++) {
                            Customer tmpCustomer = new Customer();
                            JSONObject data = array.getJSONObject(i);

                            // getJSONArray throws when the key is absent, which aborts the whole
                            // parse, whereas an empty array takes the "暂无" branch below.
                            JSONArray cCArray = data.getJSONArray("crmCustomercontacters");
                            JSONObject cCData = new JSONObject();
                            String mobilephone = "";

                            // 取第一个联系人的手机号，没有联系人时显示"暂无"
                            if (cCArray == null || cCArray.length() == 0) {
                                mobilephone = "暂无";
                            } else {
                                cCData = cCArray.getJSONObject(0);
                                mobilephone = cCData.getString("mobilephone");
                            }

                            // optString yields an empty string for a missing key, so absent fields
                            // become "" rather than failing; a customer without "address" gets
                            // address "".
                            tmpCustomer.setName(String.valueOf(data.optString("name")));
                            tmpCustomer.setAddress(String.valueOf(data.optString("address")));
                            tmpCustomer.setCustomerType(String.valueOf(data.optString("customerType")));
                            tmpCustomer.setPhone(String.valueOf(mobilephone));
                            tmpCustomer.setCrmCustomerDd(String.valueOf(data.optString("id")));
                            tmpCustomer.setCustomerKind(String.valueOf(data.optString("customerKind")));

                            customers.add(tmpCustomer);
                            Log.i("list", customers.toString());
                        }
                        // Done only after every item has parsed, so the field never holds a
                        // half-built result.
                        list.clear();
                        list.addAll(customers);
                        Log.w("PushDemoActivity", "验证OSPCRM平台用户List:" + String.valueOf(list));
                        onLoadSucceed(pageCurrent, list);
                    } catch (JSONException j) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                        return;
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                        return;
                    }
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e("PushDemoActivity", "inProgress:" + progress);
        }
    }


}
