/*
 * An Android screen that builds sales-target records for materials and posts them to the server.
 * On start it requests the user's target templates, using the personid stored in shared
 * preferences. The response fills a template spinner, and picking a template lists that template's
 * materials. A second spinner sets the plan type. Rows can also be appended from a goods-list
 * screen opened for a result. Submitting turns every listed row into one JSON map and posts them
 * together. A single callback class handles both requests and tells them apart by request id. A
 * blocking progress dialog covers each request.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.adapter.CRMAimMListAdapter;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.LProgrssDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

public class CRMAddNewAimActivity extends Activity{
    private ImageView iv_back;
    private TextView giveBtn;
    private TextView ywyText;
    private ImageView addImg;
    private FinalBitmap finalBitmap;
    private CRMAimMListAdapter contectAdapter;
    private ListView cList;
    /**
     * Filled from the INTENT_ID extra in onCreate, matching the key that createIntent writes.
     */
    private String customerId;
    /**
     * Plan type as a string from "1" to "3": the second spinner's position plus one. It stays null
     * until that spinner reports a selection.
     */
    private String typeId;
    /**
     * Overwritten for every material of the chosen template, so the last material's customer is
     * the one submitted.
     */
    private String cusId;
    private String customerName;
    protected ArrayList<Map<String,String>> dataKind;
    /**
     * Backing list for the material ListView. Rows use the keys name, model, code, shortname and
     * id. giveAction also reads list_item_inputvalue from each row, and a missing value becomes a
     * null targetqty.
     */
    protected ArrayList<Map<String,String>> contectData = new ArrayList<Map<String,String>>();
    /**
     * nameArr and idArr run parallel to tempArr: index i of each comes from template i, so one
     * spinner position indexes all three.
     */
    protected ArrayList<String> nameArr;
    protected ArrayList<String> idArr;
    private JSONArray tempArr;
    /**
     * Gates the shared dialog hide in onAfter; nothing here sets it to true.
     */
    private boolean isShow = false;
    private int listNum;
    private String TAG = "CRMAddNewAimActivity";
    /**
     * Id of the selected template, sent as targettempid on every submitted row.
     */
    private String tempId;
    private String tempName;
    private Spinner spinerText = null;
    private Spinner spinerText0 = null;
    private ArrayAdapter<String> mAdapter;
    private ArrayAdapter<String> mAdapter0;
    private ArrayList salesorgs = new ArrayList();
    /**
     * Created lazily and set back to null when hidden, so each show after a hide builds a fresh
     * dialog.
     */
    private LProgrssDialog m_customProgrssDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmadd_new_aim);
        //获取上一页带过来的实体主键的id值
        customerId = getIntent().getStringExtra("INTENT_ID");
        // The template request goes out before initView runs. Its response writes into nameArr and
        // mAdapter, which initView creates.
        initData();
        initEvent();
        initView();
    }

    /**获得此Activity的启动Intent
     * @param context
     * @param customerId
     * @return
     */
    public static Intent createIntent(Context context, String customerId) {
        return new Intent(context, CRMAddNewAimActivity.class).putExtra("INTENT_ID",
                customerId);
    }

    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);
        giveBtn = (TextView) findViewById(R.id.giveBtn);
        giveBtn.setOnClickListener(clickEvent);

        ywyText = (TextView) findViewById(R.id.ywyText);
        ywyText.setText("业务员："+SprefsUtil.getData(getApplicationContext(), "userName", "").toString());
        addImg = (ImageView) findViewById(R.id.addImg);
        addImg.setOnClickListener(clickEvent);

        //生成下拉框
        //物料名
        spinerText = (Spinner) findViewById(R.id.spinnerText);
        // The spinner adapter holds nameArr itself rather than a copy. Appending names and then
        // calling notifyDataSetChanged in the response handler updates the spinner.
        dataKind = new ArrayList<>();
        nameArr = new ArrayList<String>();
        idArr = new ArrayList<String>();
        Log.w(TAG,"验证OSPCRM平台用户crm_templates:"+nameArr);
        //生成下拉框
        mAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,nameArr);
        int resID = android.R.layout.simple_spinner_dropdown_item;
        mAdapter.setDropDownViewResource(resID);
        spinerText.setAdapter(mAdapter);
        spinerText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes idArr, nameArr and tempArr alike.
                tempId = idArr.get(position);
                tempName = nameArr.get(position);
                //物料名和销售目标
                cList = (ListView)  findViewById(R.id.cList);
                // A new list and adapter are built on every selection. Rows from the previous
                // template, or rows added from the goods list, are dropped.
                contectData = new ArrayList<Map<String,String>>();
                listNum=0;
                contectAdapter = new CRMAimMListAdapter(CRMAddNewAimActivity.this, contectData, R.layout.activity_crmaimmlist_item,
                        new String[]{"name","model","code","shortname"}, new int[] {R.id.tvDemoViewName,R.id.modelName,R.id.codeName,R.id.shortName},finalBitmap);
                cList.setAdapter(contectAdapter);

                try {
                    //遍历物料名 对应数据体
                    contectData.clear();
                    // Choosing the second entry reads tempArr[1] and then its materials array.
                    JSONObject data_1 = tempArr.getJSONObject(position);
                    JSONArray materialsArr = new JSONArray();
                    JSONObject crmMaterial = new JSONObject();
                    JSONObject crmCustomerinfo = new JSONObject();

                    ArrayList crmMaterialArr=new ArrayList();
                    // getJSONArray and getJSONObject throw when a key is missing. The catch below
                    // then leaves the list empty or partly filled.
                    JSONArray materials = data_1.getJSONArray("materials");
                    for (int i1 = 0; i1 < materials.length(); i1++) {
                        JSONObject jr = (JSONObject) materials.get(i1);
                        crmMaterial =jr.getJSONObject("crmMaterial");
                        crmCustomerinfo=jr.getJSONObject("crmCustomerinfo");
                        // If the materials belong to customers A and then B, cusId and
                        // customerName end up as B.
                        cusId=crmCustomerinfo.getString("id");
                        customerName=crmCustomerinfo.getString("name");
                        crmMaterialArr.add(crmMaterial);
                    }

                    for (int j = 0; j < crmMaterialArr.size(); j++) {
                        JSONObject rr= (JSONObject) crmMaterialArr.get(j);
                        Map<String, String> map = new HashMap<String,String>();
                        // optString yields an empty string for missing keys. The code and
                        // shortname values get a display label prefixed, so the adapter shows
                        // labelled text.
                        map.put("name", rr.optString("name"));
                        map.put("model", rr.optString("model"));
                        map.put("code","物料编码："+ rr.optString("code"));
                        map.put("shortname", "物料简称："+rr.optString("shortname"));
                        map.put("id", rr.optString("id"));
                        contectData.add(map);
                    }

                    contectAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //选择计划类型
        spinerText0 = (Spinner) findViewById(R.id.spinnerText0);
        // The list order defines typeId: index 0 gives "1", index 1 gives "2", index 2 gives "3".
        final ArrayList kindArr = new ArrayList();
        kindArr.add("年计划");
        kindArr.add("月计划");
        kindArr.add("周计划");
        //生成下拉框
        mAdapter0 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,kindArr);
        int resID1 = android.R.layout.simple_spinner_dropdown_item;
        mAdapter0.setDropDownViewResource(resID1);
        spinerText0.setAdapter(mAdapter0);
        spinerText0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                android.util.Log.w(TAG,"验证OSPCRM平台用户plan:"+kindArr.get(position));
                // Selecting the second entry sets typeId to "2".
                typeId=position+1+"";
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void initData() {
        // The dialog is hidden by the response handler, by onError, or by the offline branch in
        // getCrmJson.
        showCustomProgrssDialog();
        Map<String, String> params= new HashMap<>();
        String personid=SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
        params.put("personid", personid);
        android.util.Log.w(TAG,"验证OSPCRM平台用户plan:"+params);
        // The string resource id serves as the request id, and the callback switches on it. The
        // resource's text is the URL.
        getCrmJson(R.string.crm_template,getString(R.string.crm_template),params);
    }

    /**
     * 获取物料
     * @param id
     * @param url
     * @param params
     */
    private void getCrmJson(int id, String url, Map<String, String> params) {
        // When offline, no request is made: the dialog is hidden and a toast is shown. Exceptions
        // while sending are only printed.
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                ParamReqLogic.Instance(getApplicationContext())
                        .getCRMJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideCustomProgressDialog();
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
            return;
        }
    }

    public void initEvent() {

    }

    /**
     * 请求数据后回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Request code 1 matches the startActivityForResult call in the addImg click handler.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    ArrayList returnedData = data.getStringArrayListExtra("data_return");
                    Log.d("CRMAddNewAimActivity", returnedData.toString());
                    contectData.addAll(returnedData);
                    Log.d("CRMAddNewAimActivity111", contectData.toString());
                    //物料名和销售目标
                    cList = (ListView)  findViewById(R.id.cList);
                    listNum=0;
                    // The adapter is rebuilt over the enlarged contectData so the ListView shows
                    // the appended entries.
                    contectAdapter = new CRMAimMListAdapter(CRMAddNewAimActivity.this, contectData, R.layout.activity_crmaimmlist_item,
                            new String[]{"name","model","code","shortname"}, new int[] {R.id.tvDemoViewName,R.id.modelName,R.id.codeName,R.id.shortName},finalBitmap);
                    cList.setAdapter(contectAdapter);
                }
                break;

            default:
                break;
        }
    }

    public void giveAction(){
        // Each row becomes one map. All rows share tempId, cusId, typeId, personid and today's
        // date, and unit is fixed to "T". An empty list posts an empty JSON array.
        Map<String, String> params= new HashMap<>();
        String personid=SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
        ArrayList fininshArr=new ArrayList();
        // SimpleDateFormat uses the device's default time zone, so createdate is the local
        // calendar date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String dateStr = simpleDateFormat.format(date).toString();
        for (int i = 0; i < contectData.size(); i++) {
            Map<String, String> targetMap = new HashMap<>();
            Map<String, String> tt=contectData.get(i);
            Map<String,String> map=new HashMap<>();
            map.put("targettempid",tempId);
            map.put("unit","T");
            map.put("targetqty",tt.get("list_item_inputvalue"));
            map.put("materialid",tt.get("id"));
            map.put("customerid",cusId);
            map.put("saletargettypeid",typeId);
            map.put("personid",personid);
            map.put("createdate",dateStr);
            fininshArr.add(map);
        }
        // The whole list is serialized into a single string under crmSaletargetDto_str rather than
        // sent as separate form fields.
        String jsonStr=JSON.toJSONString(fininshArr);
        params.put("crmSaletargetDto_str", jsonStr);
        Log.w(TAG,"验证OSPCRM平台用户crm_kindValue:"+params);
        showCustomProgrssDialog();
        postCrmJson(R.string.crm_salesAim,getString(R.string.crm_salesAim),params);
    }

    /**
     * 上传数据
     * @param id
     * @param url
     * @param params
     */
    private void postCrmJson(int id, String url, Map<String, String> params) {
        // Mirrors getCrmJson but posts. The response arrives in the same callback class under the
        // crm_salesAim id.
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                ParamReqLogic.Instance(getApplicationContext())
                        .postCRMJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideCustomProgressDialog();
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示ProgrssDialog
     */
    final void showCustomProgrssDialog() {
        if (m_customProgrssDialog == null) {
            // The second null check covers the factory returning null, so show is never called on
            // null.
            m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
        }
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.show();
            // Not cancelable, so the user cannot dismiss it while a request is pending.
            m_customProgrssDialog.setCancelable(false);
        }
    }

    /**
     * 关闭 ProgrssDialog
     */
    final void hideCustomProgressDialog(){
        if(m_customProgrssDialog != null){
            m_customProgrssDialog.dismiss();
            // Clearing the reference makes repeated hides harmless and lets the next show create a
            // new dialog.
            m_customProgrssDialog = null;
        }
    }

    /**
     * Shared by the template fetch and the submit post. onResponse branches on the request id
     * passed to ParamReqLogic.
     */
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            if (isShow) {
            }

        }

        @Override
        public void onAfter(int id) {
            if (isShow) {
                // Acts on CustomProcessDialog, which is separate from this activity's
                // m_customProgrssDialog.
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            android.util.Log.w(TAG,"{onError}e="+e.toString());
            // On failure only the dialog is closed and the error logged; no toast is shown and the
            // screen stays open.
            hideCustomProgressDialog();
        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                case R.string.crm_template:
                    try {
                        // An empty body closes the dialog and shows a toast.
                        if (response != null && !"".equals(response)) {
                            hideCustomProgressDialog();
                            //请求成功
                            JSONObject allData = new JSONObject(response);
                            // Templates are appended to nameArr and idArr without clearing them
                            // first. initData is called only from onCreate, so they are filled
                            // once.
                            tempArr=new JSONArray();
                            tempArr = allData.getJSONArray("templates");
                            for (int i = 0; i < tempArr.length(); i++) {
                                JSONObject jr = (JSONObject) tempArr.get(i);
                                Map<String, String> materialInfoItemMap = new HashMap<>();
                                materialInfoItemMap.put("names", jr.optString("name"));
                                materialInfoItemMap.put("id", jr.optString("id"));
                                //生成菜单
                                nameArr.add(jr.optString("name"));
                                idArr.add(jr.optString("id"));
                            }

                            // Once the adapter has items, the spinner selects position 0, and its
                            // listener loads that template's materials.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            hideCustomProgressDialog();
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                        // The dialog was already hidden before parsing began, so a parse failure
                        // leaves only the toast.
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
                case R.string.crm_salesAim:
                    try {
                        // An empty body and a parseable body both count as success: each shows the
                        // toast and closes the screen. The JSONObject is built only to confirm the
                        // body parses.
                        if (response != null && !"".equals(response)) {
                            //请求成功
                            hideCustomProgressDialog();
                            JSONObject allData = new JSONObject(response);
                            ToastUtil.showShortToast("提交成功！");
                            finish();
                        } else {
                            hideCustomProgressDialog();
                            ToastUtil.showShortToast("提交成功！");
                            finish();
                        }
                    } catch (JSONException e) {
                        // A body that fails to parse shows the error toast, and the activity stays
                        // open with its rows intact.
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            android.util.Log.e(TAG,"inProgress:"+progress);
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate. So this listener
     * already exists when initView attaches it.
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.giveBtn:
                    //提交销售目标
                    giveAction();
                    break;
                case R.id.addImg:
                    Intent intent = new Intent(CRMAddNewAimActivity.this, CRMOrgsGoodsListActivity.class);
                    // The result returns through onActivityResult with request code 1.
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };
}
