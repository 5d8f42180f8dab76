/*
 * Builds the screen for creating a sales-target template. On start it requests the user's customer
 * hierarchy and fills a spinner with customer names and ids; if there are none, it falls back to
 * the user's own name and sale-person id. Materials are added through a picker activity started
 * with request code 1. Publishing posts one JSON record per material. Both requests share
 * GetJsonStringCallback, which picks the handling by the string-resource id sent as the request
 * id. A single progress dialog is shown before each request and hidden on the response and error
 * paths.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.adapter.CRMAimPlanListAdapter;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.LProgrssDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

/**
 * @use 发布新模板
 */

public class CRMAddNewAimPlanActivity extends Activity {

    private boolean isShow = false;
    private String TAG = "CRMAddNewAimPlanActivity";

    private ImageView iv_back;//返回
    private TextView giveBtn;//发布
    private ListView cList;//商品列表
    private CRMAimPlanListAdapter contectAdapter;//商品列表适配器
    /**
     * Rows shown in the material list; the same instance is handed to the adapter, so rows
     * appended here appear after notifyDataSetChanged.
     */
    protected ArrayList<Map<String, String>> contectData;
    /**
     * nameArr and idArr are appended in step, so one spinner position indexes the same customer in
     * both.
     */
    protected  ArrayList<String> nameArr;
    protected  ArrayList<String> idArr;
    protected  ArrayList<Map<String, String>> dataKind;
    private EditText planNameText;
    private  String customerId;
    private FinalBitmap finalBitmap;
    private ImageView addImg;
    /**
     * Set only by the spinner selection listener, and sent as "customerid" on every submitted row.
     */
    private  String customerTypeId; //客户id
    private String customerTypeName; //客户名字
    private int listNum; //总数据
    private Spinner spinerText =null;//模板类型
    private ArrayAdapter<String> mAdapter;
    /**
     * Holds the response's "saleorgs" JSONArray as one element, not its entries; cleared before
     * each fill.
     */
    private ArrayList salesorgs = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmadd_new_aim_plan);
        // Key matches the extra written by createIntent.
        customerId  = getIntent().getStringExtra("INTENT_ID");
        // The hierarchy request is sent before initView runs; its response fills nameArr and
        // refreshes mAdapter, both created in initView, so the callback relies on initView having
        // run by the time it arrives.
        initData();
        initEvent();
        initView();
    }
    /**
     * Callers pass the customer id through this helper so it lands under the "INTENT_ID" key that
     * onCreate reads.
     */
    public static Intent createIntent(Context context, String customerId) {
        return new Intent(context, CRMAddNewAimPlanActivity.class).putExtra("INTENT_ID", customerId);
    }
    public void initView(){
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);
        cList = (ListView) findViewById(R.id.cList);
        giveBtn = (TextView)findViewById(R.id.giveBtn);
        giveBtn.setOnClickListener(clickEvent);
        planNameText =(EditText)findViewById(R.id.planNameText);//模板名称
        addImg = (ImageView)findViewById(R.id.addImg);
        addImg.setOnClickListener(clickEvent);
        contectData = new ArrayList<>();
        listNum = 0;
        Log.w(TAG, "验证OSPCRM平台用户KIND:" + contectData);
        contectAdapter = new CRMAimPlanListAdapter(this, contectData, R.layout.activity_crmaimplanlist_item
                , new String[]{ "name1","title"}
                , new int[]{R.id.tvDemoViewName ,R.id.sale_num},finalBitmap);
        cList.setAdapter(contectAdapter);
        spinerText =(Spinner) findViewById(R.id.spinnerText);
        dataKind = new ArrayList<>();
        nameArr  = new ArrayList<>();
        idArr = new ArrayList<>();
        // The adapter reads nameArr directly, so the response handler only needs to append to that
        // list and call notifyDataSetChanged.
        mAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,nameArr);
        //　第三步：为适配器设置下拉列表下拉时的菜单样式。
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //　第四步：将适配器添加到下拉列表上
        spinerText.setAdapter(mAdapter);
        //　第五步：为下拉列表设置各种事件的响应，这个事响应菜单被选中
        spinerText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With customers "A" (id 7) and "B" (id 9), choosing position 1 sets
                // customerTypeId to "9" and customerTypeName to "B".
                customerTypeId = idArr.get(position);
                customerTypeName= nameArr.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Shows the progress dialog first; the response, error and offline paths are the places that
     * hide it again.
     */
    public void initData(){
        showCustomProgrssDialog();
        Map<String, String> params = new HashMap<String, String>();
        String userNo = SprefsUtil.getData(getApplicationContext(),"userNo", "").toString();
        params.put("personno", userNo);
        android.util.Log.w(TAG, "验证OSPCRM平台用户plan:" + params);
        postCrmJson(R.string.crm_hierachy,getString(R.string.crm_hierachy),  params);
    }
    /**
     * Mirrors postCrmJson but calls getCRMJson; when offline it only shows a toast and leaves any
     * progress dialog open.
     */
    private void getCrmJson(int id, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                ParamReqLogic.Instance(getApplicationContext()).getCRMJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {e.printStackTrace();}
        } else { ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable)); }
    }

    //添加物料
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call in the addImg click handler.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    ArrayList pl = data.getStringArrayListExtra("data_return");
                    Log.d("CRMAddNewAimPlanActivity",pl.toString());
                    // Picked items are appended, so picking twice accumulates rows rather than
                    // replacing them.
                    contectData.addAll(pl);
                    Log.d("CRMAddNewAimPlanActivity111",contectData.toString());
                    contectAdapter.notifyDataSetChanged();
                }
        }
    }
    public void initEvent(){

    }
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id; the three cases match the three views that initView registers
            // this listener on.
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.giveBtn://发布
                    giveAction();
                    break;
                case R.id.addImg://添加物料
                    Intent intent = new Intent(CRMAddNewAimPlanActivity.this, CRMOrgsGoodsListActivity.class);
                    startActivityForResult(intent, 1);
                    break;

            }
        }
    };
    /**
     * Validates in order: an empty plan name is reported before an empty material list, and
     * nothing is sent unless both checks pass.
     */
    public void giveAction(){
        if(planNameText.getText().toString().length()==0){
            ToastUtil.showShortToast("请输入模板名称");
        }else if(contectData.size() == 0){
            ToastUtil.showShortToast("请添加至少一个物料");
        }else{
            Map<String, String> params = new HashMap<String, String>();
            ArrayList fininshArr =new  ArrayList<Map<String,String>>();//提交数据
            String personid = SprefsUtil.getData(getApplicationContext(),"personid", "").toString();
            // Each material row becomes one record that repeats the template name, selected
            // customer and person id, and carries its own material id and admin org id.
            for(int i=0; i < contectData.size();i++){
                Map<String,String>amap = new HashMap<>();
                Map<String,String> tt = contectData.get(i);
                Map<String,String> map = new HashMap<>();
                map.put("name",planNameText.getText().toString());
                map.put("customerid",customerTypeId);//客户id
                map.put("adminorgid",tt.get("orgid"));//管理部门Id
                // Each row draws its own code, so rows in one submission normally carry different
                // codes.
                map.put("code",genRandomNum());//编号随机生成
                map.put("unit","T");//单位，‘T’这里固定
                map.put("targetqty","1");//数量
                map.put("materialid",tt.get("id"));//物料id
                map.put("personid",personid);//指标下达人id
                fininshArr.add(map);
            }
            // The whole list goes out as one JSON string in a single form field.
            String jsonStr = JSON.toJSONString(fininshArr);
            params.put("crmSaletargetTemplateDto_str", jsonStr);
            Log.w(TAG, "验证OSPCRM平台用户crm_kindValue:" + params);
            showCustomProgrssDialog();
            postCrmJson(R.string.crm_templateadd,getString(R.string.crm_templateadd),  params);
        }
    }
    /**
     * Shared by both requests; the id given to postCRMJson comes back in each callback and selects
     * the branch.
     */
    public class GetJsonStringCallback extends com.zhy.http.okhttp.callback.StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            switch (id) {
                case R.string.crm_hierachy:
                    if (isShow) {
                    }
                    break;
                case R.string.crm_templateadd:
                    if (isShow) {
                    }
                    break;
            }
        }

        @Override
        public void onAfter(int id) {
            // Because isShow starts false, this branch does nothing unless isShow is changed; the
            // response and error handlers hide the dialog themselves.
            if (isShow) {
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            android.util.Log.w(TAG, "{onError}e=" + e.toString());
            // Only the dialog is hidden; no message is shown to the user for a failed request.
            hideCustomProgressDialog();
        }
        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                case R.string.crm_hierachy:
                    try {
                        if (response == null || "".equals(response)) {
                            //存在登录用户数据为空的情况
                            hideCustomProgressDialog();
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        } else {
                            // The dialog is hidden before parsing, so it is already gone when a
                            // JSON error is reported in the catch blocks below.
                            salesorgs.clear();
                            hideCustomProgressDialog();
                            JSONObject allData = new JSONObject(response);
                            JSONArray jsonArr = new JSONArray();
                            // getJSONArray throws if "customers" or "saleorgs" is missing, which
                            // ends in the parse-error toast with the spinner left empty.
                            JSONArray jsonItems = allData.getJSONArray("customers");
                            salesorgs.add( allData.getJSONArray("saleorgs"));
                            Log.w(TAG, "验证OSPCRM平台用户crm_hierachy:" + allData);
                            for (int i = 0; i < jsonItems.length(); i++) {
                                JSONObject jr = (JSONObject) jsonItems.get(i);
                                Map<String, String> materialInfoItemMap = new HashMap<String, String>();
                                materialInfoItemMap = new HashMap<String, String>();
                                materialInfoItemMap.put("names", jr.optString("name"));//显示客户名称
                                materialInfoItemMap.put("id", jr.optString("id"));//客户ID，提交时使用
                                nameArr.add(jr.optString("name"));
                                idArr.add(jr.optString("id"));
                            }
                            // With an empty customer array the spinner still gets exactly one
                            // entry, the logged-in user, so a customer id can be selected.
                            if(nameArr.size()==0){
                                String name = SprefsUtil.getData(getApplicationContext(),"userName", "").toString();
                                String userid = SprefsUtil.getData(getApplicationContext(),"salePersonID", "").toString();
                                nameArr.add(name);
                                idArr.add(userid);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } finally {

                    }
                    break;
                case R.string.crm_templateadd:
                    try {
                        // Both an empty and a non-empty body count as success: the toast is shown
                        // and the activity closes.
                        if (response == null || "".equals(response)) {
                            //存在登录用户数据为空的情况
                            hideCustomProgressDialog();
                            ToastUtil.showShortToast("提交成功！");
                            finish();
                        } else {
                            hideCustomProgressDialog();
                            // The parsed object is only a format check; a body that is not a JSON
                            // object throws, so the error toast is shown and the activity stays
                            // open.
                            JSONObject allData = new JSONObject(response);
                            ToastUtil.showShortToast("提交成功！");
                            finish();
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));

                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } finally {

                    }
                    break;

            }

        }
        @Override
        public void inProgress(float progress, long total, int id) {
            // Progress is only logged.
            android.util.Log.e(TAG, "inProgress:" + progress);
        }
    }
    //产生8位随机数字
    public String genRandomNum()
    {
        // Draws from 0 to 9 but keeps only 0 to 7, so every character of the 8-digit code is '0'
        // to '7'.
        int maxNum = 10;
        int i;
        int count = 0;
        char[] str = {('0'), ('1'),
                ('2'), ('3'), ('4'), ('5'),
                ('6'), ('7'), ('8'), ('9')};
        StringBuffer pwd = new StringBuffer("");
        Random r = new Random();
        // Loops until eight digits are accepted; for example, draws 3, 9, 0 give "30" after three
        // draws, because the 9 is discarded without counting.
        while(count < 8)
        {
            i = Math.abs(r.nextInt(maxNum));
            // nextInt(10) never returns a negative value, so the lower bound always holds and only
            // 8 and 9 are rejected.
            if( i >= 0 && i < 8)
            {
                pwd.append(str[i]);
                count++;
            }
        }
        return pwd.toString();
    }
    private void postCrmJson(int id, String url, Map<String, String> params) {
        // When offline nothing is sent and no callback runs; the progress dialog is hidden and a toast is shown.
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                ParamReqLogic.Instance(getApplicationContext()).postCRMJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {e.printStackTrace();}
        } else { hideCustomProgressDialog(); ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable)); }
    }
    private LProgrssDialog m_customProgrssDialog;
    /**
     * Creates the dialog lazily and reuses it until hideCustomProgressDialog clears the reference.
     */
    final void showCustomProgrssDialog() {
        if (m_customProgrssDialog == null) {
            m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
        }
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.show();
            // Non-cancelable, so the user cannot dismiss it with back while a request is pending.
            m_customProgrssDialog.setCancelable(false);
        }
    }
    final void hideCustomProgressDialog() {
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.dismiss();
            // Clearing the reference makes the next show call create a fresh dialog, and it makes
            // repeated hide calls harmless.
            m_customProgrssDialog = null;
        }
    }
}
