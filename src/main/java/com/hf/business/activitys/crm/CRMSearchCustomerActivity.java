/*
 * Shows a list of CRM customers fetched from the server and opens a customer's detail screen when
 * a row is tapped. onCreate reads the "INTENT_ID" list extra, and initData uses its first element
 * as the request parameters plus the stored personid. postCrmJson sends the request, and
 * GetJsonStringCallback turns the "customers" array into row maps appended to cusData, which the
 * adapter created in initView displays. initView must run before initData, because the response
 * writes into cusData and notifies mAdapter, both created there.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.hf.business.R;
import com.hf.business.adapter.CRMSearchCusAdapter;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRMSearchCustomerActivity extends Activity {
    private ListView crmCusList;
    /**
     * Row maps shared by the adapter, the response callback and the item click handler; each map
     * holds name, address, id, phone, customerType, cusType and cusKind.
     */
    private ArrayList<Map<String, String>> cusData;
    private CRMSearchCusAdapter mAdapter;
    private FinalBitmap finalBitmap;
    /**
     * Gates hiding the progress dialog in onAfter; onAfter hides it only while this is true.
     */
    private boolean isShow = false;
    private ArrayList arrList = new ArrayList();
    private ImageView iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmsearch_customer);
        // Replaces the initial empty list; initData later reads element 0 of this list, so the
        // extra must hold at least one element.
        arrList = getIntent().getStringArrayListExtra("INTENT_ID");
        Log.w("PushDemoActivity", "验证OSPCRM平台用户list:"+arrList);
        initView();
        initData();
        initEvent();
    }
    /** 启动这个Activity的Intent
     * @param context
     * @return
     */
    public static Intent createIntent(Context context, ArrayList obj) {
        // Puts obj under "INTENT_ID", the key onCreate reads back with getStringArrayListExtra.
        return new Intent(context, CRMSearchCustomerActivity.class).putExtra("INTENT_ID", obj);
    }
    /**---------------------业务方法------------------------------------------- */
    public void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);
        crmCusList = (ListView) findViewById(R.id.crmCusList);
        cusData = new ArrayList<Map<String, String>>();
        // The key and view-id arrays pair by index: "name" goes to tvDemoViewName, "address" to
        // tvDemoViewNumber, "phone" to phoneNum and "customerType" to customerType.
        mAdapter = new CRMSearchCusAdapter(this, cusData, R.layout.crmmycustomerlist_view,new String[]{"name", "address","phone","customerType"}, new int[]{R.id.tvDemoViewName,R.id.tvDemoViewNumber, R.id.phoneNum,R.id.customerType},finalBitmap);
        crmCusList.setAdapter(mAdapter);
        crmCusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> visitData = new HashMap<String, String>();
                // Each row map carries a labelled "customerType" for display and the bare
                // "cusType" and "cusKind" values that go to the detail screen.
                Map<String, String> mData =  cusData.get(position);
                String customerId = mData.get("id");
                String cusType = mData.get("cusType");
                // The detail screen receives [customerId, cusType, cusKind] in this order under
                // "INTENT_ID".
                ArrayList<String> mDataCus = new ArrayList<String>();
                mDataCus.add(customerId);
                mDataCus.add(cusType);
                mDataCus.add(mData.get("cusKind"));
                Intent searchToCus = new Intent(CRMSearchCustomerActivity.this , CRMCustomerDetailActivity.class);
                searchToCus.putStringArrayListExtra("INTENT_ID", mDataCus);
                startActivity(searchToCus);
            }
        });
    }

    public void initEvent() {
    }


    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> temParams = new HashMap<String, String>();
        // The first list element is cast to a string map and copied into params before personid is
        // put, so a "personid" entry in it is replaced by the stored value.
        temParams = (Map<String, String>)arrList.get(0);
        params.putAll(temParams);
        // Stored personid, read with "" as the default when nothing is saved.
        String personid = SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
        params.put("personid", personid);
        Log.w("PushDemoActivity", "验证OSPCRM平台用户list:"+params);
        // The string resource id serves as the request id that onResponse switches on, and its
        // text serves as the URL.
        postCrmJson(R.string.crm_customerinfo, getString(R.string.crm_customerinfo),params);
    }


    /**---------------------http发送请求------------------------------------------- */
    private void postCrmJson(int id,String url,Map<String, String> params){
        // Without a network the request is skipped and only a toast is shown, so the list stays
        // empty.
        if(HttpUtil.isNetworkAvailable(getApplicationContext())){
            try {
                ParamReqLogic.Instance(getApplicationContext()).postCRMJson(id,url,params,new GetJsonStringCallback());
            } catch (Exception e) {
                // A failure while posting is only printed, with no toast, and the list is left
                // unchanged.
                e.printStackTrace();
            }
        }else{
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }
    /**---------------------网络请求回调函数------------------------------------------- */
    public class GetJsonStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            if(isShow){
            }
        }

        @Override
        public void onAfter(int id){
            // Runs after either a response or an error, so the dialog is hidden on both paths when
            // isShow is set.
            if(isShow){
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Errors are only logged; the rows already in cusData stay on screen.
            Log.w("PushDemoActivity", "{onError}"+"e="+e.toString());
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e("PushDemoActivity", "inProgress:" + progress);

        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                // Only the customer-info request is handled; responses under any other id are
                // ignored.
                case R.string.crm_customerinfo:
                    try {
                        // A null or empty body shows a toast and adds no rows.
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            JSONObject mData;
                            JSONArray arrdata = new JSONArray();
                            arrdata = allData.getJSONArray("customers");
                            // Rows are appended to cusData and never cleared, so each response
                            // adds to the rows already shown. If a field is missing, getString
                            // throws: rows added before it stay in cusData, and the adapter is
                            // notified of them.
                            for (int a = 0; a < arrdata.length(); a++) {
                                arrdata.getJSONObject(a);
                                mData = arrdata.getJSONObject(a);
                                Map<String, String> data1 = new HashMap<String, String>();
                                data1.put("name",mData.getString("name"));
                                data1.put("address", mData.getString("address"));
                                data1.put("id", mData.getString("id"));
                                String phone = mData.getString("phone");
                                // Null, empty and the literal text "null" all become the
                                // placeholder "暂无"; for example, a phone of "null" is shown as
                                // "联系电话：暂无".
                                if (phone == null || "".equals(phone) || "null".equals(phone)) {
                                    phone = "暂无";
                                } else {
                                    phone = mData.getString("phone");
                                }
                                // Display values get a label prefix, while cusType below keeps the
                                // bare customerType for the detail screen.
                                data1.put("phone", "联系电话："+phone);
                                data1.put("customerType", "客户类型："+mData.getString("customerType"));
                                data1.put("cusType", mData.getString("customerType"));
                                // optString gives "" when customerKind is absent, so a missing
                                // kind does not abort the row the way a missing required field
                                // does.
                                data1.put("cusKind", mData.optString("customerKind"));
                                cusData.add(data1);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));

                        }

                    } catch (JSONException e) {
                        // Notifying here shows the rows parsed before the exception, and the toast
                        // reports the parse failure.
                        mAdapter.notifyDataSetChanged();
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }  catch (Exception e) {
                        // Any other runtime failure during parsing is handled the same way as a
                        // JSON error.
                        mAdapter.notifyDataSetChanged();
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared click handler; only the back icon is wired to it, and it closes the screen.
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
            }
        }
    };
}
