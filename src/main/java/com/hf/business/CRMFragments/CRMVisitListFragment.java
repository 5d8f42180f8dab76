/*
 * Lists the signed-in person's CRM visit records and opens a detail screen with a tapped visit's
 * fields. Loading happens only in onResume: it swaps in a fresh list field, shows the host's
 * progress dialog and posts the "personid" preference under the crm_visitList string resource,
 * whose resource id selects the parsing branch in GetJsonStringCallback. The callback appends each
 * parsed visit to that field and passes it to onLoadSucceed with the page that getListAsync
 * recorded. onItemClick reads the same field by position to build the string array for the detail
 * activity.
 */
package com.hf.business.CRMFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hf.business.CRMFragments.adapter.CRMVisitListAdapter;
import com.hf.business.R;
import com.hf.business.activitys.crm.CRMVisitDetailActivity;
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
import zuo.biao.library.model.VisitListModel;

/**
 * CRM拜访记录列表Fragment
 */
public class CRMVisitListFragment extends BaseListFragment<VisitListModel, ListView, CRMVisitListAdapter> {

    /**
     * Checked by the callback before it hides CustomProcessDialog; it starts as false.
     */
    private boolean isShow = false;
    private int pageCurrent;
    /**
     * Package-private and replaced on every resume, so the callback appends into whichever list
     * onResume created last.
     */
    List<VisitListModel> list = new ArrayList<VisitListModel>();


    /**
     * Returns a fragment with no arguments set.
     */
    public static CRMVisitListFragment createInstance() {
        CRMVisitListFragment fragment = new CRMVisitListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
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
     * this call, not the field.
     */
    @Override
    public void setList(List<VisitListModel> list) {

        setList(new AdapterCallBack<CRMVisitListAdapter>() {

            @Override
            public CRMVisitListAdapter createAdapter() {
                return new CRMVisitListAdapter(context);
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
     * Starts the POST only when the network is available, with the id carried by
     * GetJsonStringCallback to choose the onResponse branch. Offline, the dialog shown by onResume
     * is dismissed and a toast shown instead; exceptions while starting the request are printed
     * and go no further.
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
     * The recorded page only reaches onLoadSucceed; no request carries it, so paging never changes
     * which visits are fetched.
     */
    @Override
    public void getListAsync(int page) {
        // 数据在onResume中加载，这里只记录页码
        pageCurrent = page;
    }

    /**
     * Runs on every resume, so returning from the detail screen reloads the visits; the new list
     * is created before the request so a reload does not append to rows from an earlier load.
     */
    @Override
    public void onResume() {
        super.onResume();

        list = new ArrayList<VisitListModel>();
        Map<String, String> params = new HashMap<String, String>();
        Object personIdObj = SprefsUtil.getData(getContext(), "personid", "");
        String personIdStr = personIdObj.toString();
        params.put("personid", personIdStr);
        Log.w("PushDemoActivity", "验证OSPCRM平台用户list:" + params);
        context.showProgressDialog(R.string.loading);
        postCrmJson(R.string.crm_visitList, getString(R.string.crm_visitList), params);
    }

    /**
     * 初始化事件
     */
    @Override
    public void initEvent() {//必须调用
        super.initEvent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the selected row again clears the selection to -1, tapping another row selects
        // it.
        adapter.selectedPosition = adapter.selectedPosition == position ? -1 : position;
        adapter.notifyListDataSetChanged();
        // Guards the window between a resume and its response, when the list is still empty or short.
        if (position < list.size()) {
            VisitListModel tmpVisit = new VisitListModel();
            tmpVisit = list.get(position);
            // The detail activity receives the values in this order: address, num, name, full name
            // and mobile phone joined as "name:phone", accompany, subject, prepare, result,
            // duration, visit id, customer id, contactor id, visit date and sign. For fullname "A"
            // and phone "100" the fourth entry is "A:100".
            String arr[] = new String[]{tmpVisit.getAddress(), tmpVisit.getNum(), tmpVisit.getName(), tmpVisit.getFullName() + ":" + tmpVisit.mobilephone() , tmpVisit.getAccompany(), tmpVisit.getSubject(), tmpVisit.getPrepare(), tmpVisit.getResult(), tmpVisit.getDuration(),
                    tmpVisit.crmVisitId(), tmpVisit.getCustomerId(), tmpVisit.getContactorId(), tmpVisit.getVisitDate(),tmpVisit.getSign()};
            if (arr.length != 0) {
                toActivity(CRMVisitDetailActivity.createIntent(context, arr));
            }
        }
    }

    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            if (isShow) {
            }
        }

        /**
         * Dismisses the host's progress dialog shown before the request; the custom dialog is
         * hidden only when isShow is true.
         */
        @Override
        public void onAfter(int id) {
            context.dismissProgressDialog();
            if (isShow) {
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        /**
         * Errors are only logged: no toast is shown and the list is left as onResume created it.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("PushDemoActivity", "{onError}e=" + e.toString());
        }

        /**
         * Handles only crm_visitList. An empty body shows the null toast; a missing "visit" array
         * throws JSONException, and a visit without a "customer" or "contactor" object makes
         * optJSONObject return null so the next optString throws into the generic catch. Either
         * way onLoadSucceed is skipped, but visits parsed before the failing one stay in the list
         * field.
         */
        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                case R.string.crm_visitList:
                    try {
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                            return;
                        }
                        JSONObject allData = new JSONObject(response);

                        JSONArray array = new JSONArray();

                        array = allData.getJSONArray("visit");

                        Log.w("PushDemoActivity", "验证OSPCRM平台用户Listarray:" + array);

                        for (int i = 0; i < array.length(); i++) {
                            VisitListModel tmpVisit = new VisitListModel();

                            JSONObject data = array.getJSONObject(i);
                            JSONObject customer = data.optJSONObject("customer");

                            tmpVisit.setName(String.valueOf(customer.optString("name")));
                            tmpVisit.setCustomerId(String.valueOf(customer.optString("id")));
                            tmpVisit.setAddress(String.valueOf(data.optString("address")));
                            tmpVisit.setVisitDate(String.valueOf(data.optString("visitDate")));

                            JSONObject contactor = data.optJSONObject("contactor");

                            tmpVisit.setMobilephone(String.valueOf(contactor.optString("mobilephone")));
                            tmpVisit.setFullName(String.valueOf(contactor.optString("fullname")));
                            tmpVisit.setContactorId(String.valueOf(contactor.optString("id")));

                            tmpVisit.setNum(String.valueOf(data.optString("num")));
                            tmpVisit.setAccompany(String.valueOf(data.optString("accompany")));
                            tmpVisit.setSubject(String.valueOf(data.optString("subject")));
                            tmpVisit.setPrepare(String.valueOf(data.optString("prepare")));

                            tmpVisit.setDuration(String.valueOf(data.optString("duration")));
                            tmpVisit.setResult(String.valueOf(data.optString("result")));

                            tmpVisit.crmVisitId(String.valueOf(data.optString("id")));
                            tmpVisit.setSign(String.valueOf(data.optString("sign")));

                            // Appends straight to the field, so rows become visible to onItemClick
                            // as they are parsed, even before onLoadSucceed runs.
                            list.add(tmpVisit);
                            Log.i("list", list.toString());
                        }
                        Log.w("PushDemoActivity", "验证OSPCRM平台用户List:" + list);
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
