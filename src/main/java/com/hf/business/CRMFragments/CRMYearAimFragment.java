/*
 * Shows the yearly sales targets for the person id stored in shared preferences as a list.
 * onCreateView sets the layout and runs initView, initData, initEvent and then onRefresh. initData
 * and onResume each show a progress dialog and post the same CRM request, using the string
 * resource crm_saleTarget as both request code and domain. GetJsonStringCallback turns the "years"
 * array of the reply into CrmAimModel items in the shared field list0 and passes them, with
 * pageCurrent, to onLoadSucceed. setList binds the items through a CRMAimListAdapter.
 */
package com.hf.business.CRMFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hf.business.CRMFragments.adapter.CRMAimListAdapter;
import com.hf.business.R;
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
import zuo.biao.library.model.CrmAimModel;

public class CRMYearAimFragment extends BaseListFragment<CrmAimModel,ListView,CRMAimListAdapter> {
    /**
     * Last page number given to getListAsync. It is reported back with the parsed list and stays 0
     * until getListAsync runs.
     */
    private int pageCurrent;
    /**
     * Decides whether onAfter also hides the custom progress dialog. It starts false and this
     * class never sets it.
     */
    private boolean isShow = false;

    //Fragment---------------------------------------------------------------------------------------------------------------

    public static CRMYearAimFragment createInstance(){
        return new CRMYearAimFragment();
    }

    //UI显示区(方法)---------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.activity_aimlistview);

        initView();
        initData();
        initEvent();

        onRefresh();

        return view;
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void setList(List<CrmAimModel> list0) {
           // The parameter list0 shadows the field of the same name. refreshAdapter pushes the
           // list into the adapter, and createAdapter builds a CRMAimListAdapter on the host
           // context.
           setList(new AdapterCallBack<CRMAimListAdapter>() {
            @Override
            public void refreshAdapter() {
                adapter.refresh(list0);
            }

            @Override
            public CRMAimListAdapter createAdapter() {
                return new CRMAimListAdapter(context);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Map<String, String> params = new HashMap<>();
        // If no person id is stored, the default "" is used and the request is still sent with an
        // empty personid.
        Object Personid = SprefsUtil.getData(getContext(),"personid","");
        String personid = Personid.toString();
        params.put("personid",personid);
        Log.w("PushDemoActivity","验证OSPCRM平台用户Aim:"+params);
        // The dialog shown here is dismissed in the callback's onAfter, or at once in postCrmJson
        // when there is no network.
        context.showProgressDialog(R.string.loading);
        // The resource id travels as the request code and comes back to onResponse, where the
        // switch selects the parsing branch by it.
        postCrmJson(R.string.crm_saleTarget, getString(R.string.crm_saleTarget), params);

    }
    /**
     * Shared by onResume, which replaces it, and by the callback, which clears and refills it
     * before handing it on.
     */
    List<CrmAimModel> list0 = new ArrayList<>();
    private void postCrmJson(int code,String domain,Map<String,String> params) {
        // Without a network no request is made; the dialog is dismissed and a toast tells the
        // user.
        if(HttpUtil.isNetworkAvailable(getContext())) {
            try {
                // Any exception thrown while posting is only printed, not rethrown.
                ParamReqLogic.Instance(getContext()).postCRMJson(code, domain, params, new CRMYearAimFragment.GetJsonStringCallback());
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }	else {
            context.dismissProgressDialog();
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }
    @Override
    public void getListAsync(int page) {
        // Only records the page. The data comes from the requests that initData and onResume post.
        pageCurrent = page;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is posted again on every resume, so the list is reloaded when the user
        // returns to this screen.
        list0 = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        Object Personid = SprefsUtil.getData(getContext(),"personid","");
        String personid = Personid.toString();
        params.put("personid",personid);
        Log.w("PushDemoActivity","验证OSPCRM平台用户Notice:"+params);
        context.showProgressDialog(R.string.loading);
        postCrmJson(R.string.crm_saleTarget, getString(R.string.crm_saleTarget), params);

    }

    @Override
    public void initEvent() {
        super.initEvent();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request,int code) {
            if(isShow) {

            }
        }
        @Override
        public void onAfter(int code) {
            // Runs whether the request succeeded or failed, so the loading dialog does not stay on
            // screen.
            context.dismissProgressDialog();
            if(isShow)
                CustomProcessDialog.hideCustomProgressDialog();
        }
        @Override
        public void onError(Call call,Exception e,int code){
            // Errors are only logged; the user gets no toast and the list keeps its old content.
            Log.w("PushDemoActivity", "{onError}e=" + e.toString());
        }
        @Override
        public void onResponse(String response,int code) {
            // Only the crm_saleTarget code is handled; a reply with any other code is ignored.
            switch(code) {
                case R.string.crm_saleTarget:
                    try {
                        // On a null or empty reply, a toast is shown and the current list is left
                        // unchanged.
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                            return;
                        }
                        // Clearing first keeps a second reply from appending duplicates to the
                        // items already shown.
                        list0.clear();
                        JSONObject allData = new JSONObject(response);
                        Log.w("PushDemoActivity","验证OSPCRM平台用户111111llData:"+allData);
                        JSONArray data = new JSONArray();
                        // If "years" is missing or is not an array, a JSONException is thrown and
                        // the JSON error toast is shown. For
                        // {"years":[{"customerName":"A","salesAim":"100"}]}, one model is built
                        // with customerName "A" and salesAim "100", and every other field is "",
                        // because optString returns "" for absent keys.
                        data = allData.getJSONArray("years");
                        for (int i = 0; i < data.length(); i++) {
                            CrmAimModel aim = new CrmAimModel();
                            JSONObject data_1 = data.getJSONObject(i);
                            aim.setCustomerId(String.valueOf(data_1.optString("customerId")));
                            aim.setCustomerName(String.valueOf(data_1.optString("customerName")));
                            aim.setCustomerNum(String.valueOf(data_1.optString("customerNum")));
                            aim.setMaterialModel(String.valueOf(data_1.optString("materialModel")));
                            aim.setMaterialName(String.valueOf(data_1.optString("materialName")));
                            aim.setSalesAim(String.valueOf(data_1.optString("salesAim")));
                            aim.setUserName(String.valueOf(data_1.optString("userName")));
                            list0.add(aim);
                        }

                        // Passes the page recorded by getListAsync and the filled list to the base
                        // list class.
                        onLoadSucceed(pageCurrent,list0);
                    } catch (JSONException e1) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }catch (Exception e2) {
                        // Any other failure while parsing shows the same toast as a JSON error.
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
            }
        }
        @Override
        public void inProgress(float progress,long total,int code){
            // Progress is only logged.
            Log.e("PushDemoActivity","inProgress:"+progress);
        }
    }
}
