/*
 * Looks up dealer or salesperson EAS records by a typed code and passes any matches on to the
 * confirmation screen. A submit button or the keyboard's editor action calls getCartIdUserMessage,
 * which rejects blank input and posts the trimmed code as identityCode, with identityType
 * "usercode". The reply's data.result array is turned into BusinessEASInfoItem objects and sent as
 * a serializable list to BusinessEASCustomerInfoActivity. A static instance reference lets that
 * later screen finish this one.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.request.BusinessEASInfoItem;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营业厅 无经销商/业务员ID情况下注册方式一 EAS注册页面
 */
public class BusinessEASRegisterActivity extends Activity {
    private String TAG = BusinessEASRegisterActivity.class.getSimpleName();
    Context mContext = this;
    ActivityManager actManager;
    private EditText input_eas_code_et;
    private TextView submitVerifyIdentityBtn;
    private ImageView iv_clear_eas_code;
    private ImageView iv_back;
    /**
     * Fixed identityType sent with every lookup.
     */
    private final String EAS_CODE_TYPE = "usercode";
    /**
     * Read by BusinessEASCustomerInfoActivity to finish this screen from its return-to-login
     * button; set in onCreate and cleared in onDestroy.
     */
    public static BusinessEASRegisterActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_eas_register);
        actManager = ActivityManager.getActivityManager();
        actManager.pushActivity(this);
        // Assigned on every creation, so the reference points to the newest instance.
        instance = this;
        initView();
    }

    private void initView(){
        submitVerifyIdentityBtn = (TextView) findViewById(R.id.submitVerifyIdentityBtn);
        submitVerifyIdentityBtn.setOnClickListener(clickEvent);

        input_eas_code_et = (EditText) findViewById(R.id.input_eas_code_et);
        input_eas_code_et.addTextChangedListener(editWatcher);
        input_eas_code_et.setOnEditorActionListener(editorActionListener);

        iv_clear_eas_code = (ImageView)findViewById(R.id.iv_clear_eas_code);
        iv_clear_eas_code.setOnClickListener(clickEvent);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);
    }
    /**
     * EAS信息确认页面
     * @param list
     */
    private void goEASInfo(ArrayList<BusinessEASInfoItem> list){
        Intent intent = new Intent(this, BusinessEASCustomerInfoActivity.class);
        // ArrayList and BusinessEASInfoItem go into the intent as a Serializable extra, which the
        // info screen reads back with getSerializableExtra("list").
        intent.putExtra("list",list);
        startActivity(intent);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancels in-flight requests tagged with this context. onError below skips its toast for
        // canceled calls, so leaving the screen stays silent.
        OkHttpUtils.getInstance().cancelTag(mContext);
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points to this object, so destroying an older
        // instance does not wipe out a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 联网请求参数
     */
    private void getJson(int id, String url, Map<String, String> params) {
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


    /**
     * 初始化经销商或业务员的EAS信息
     */
    private void getCartIdUserMessage() {
        // Whitespace-only input counts as empty, and the code sent is the trimmed text.
        if(input_eas_code_et.getText().toString().trim().equals("")){
            Toast.makeText(getApplicationContext(),"请输入EAS编码",Toast.LENGTH_SHORT).show();
        }else{
            Map<String, String> okHttpsparam = new HashMap<>();
            okHttpsparam.put("identityCode", input_eas_code_et.getText().toString().trim());
            okHttpsparam.put("identityType", EAS_CODE_TYPE);
            // The string resource is both the request id checked in onResponse and the URL.
            getJson(R.string.osp_erpRegist_showCompanys, getString(R.string.osp_erpRegist_showCompanys), okHttpsparam);
        }
    }

    /**
     * 点击监听事件
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submitVerifyIdentityBtn:
                    getCartIdUserMessage();
                    break;
                case R.id.iv_clear_eas_code:
                    input_eas_code_et.setText("");
                    break;
                case R.id.iv_back:
                    finish();
                default:
                    break;
            }
        }
    };
    /**
     * 编辑框输入监听事件
     */
    private TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the clear icon on any change; afterTextChanged then hides it again once the
            // field is empty, so deleting the last character leaves it hidden.
            iv_clear_eas_code.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(input_eas_code_et.getText().toString().equals("")){
                iv_clear_eas_code.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 编辑框输入监听事件处理
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
                case R.id.input_eas_code_et://点击软键盘完成
                    getCartIdUserMessage();
                    break;
                default:
                    break;
            }
            // Returning false lets the system go on with its default handling of the editor action
            // after the lookup starts.
            return false;
        }
    };


    /**
     * 网络请求结果处理回调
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
            Log.w(TAG, "{onError}e=" + e.toString());
            // Canceled calls, such as those canceled in onPause, produce no toast.
            if (!call.isCanceled()) {
                ToastUtil.showShortToast("网络请求失败，请稍后重试！");
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：response=" + response);
            switch (id) {
                case R.string.osp_erpRegist_showCompanys:
                    JSONObject jsonObject;
                    try{
                        if(response == null || "".equals(response)){
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }else{
                            jsonObject = new JSONObject(response);
                            // getJSONObject throws when "data" is missing, and that leads to the
                            // parse-error toast. If optJSONArray finds no "result" array it
                            // returns null, the length call then fails, and the generic catch
                            // shows the same toast.
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray array = data.optJSONArray("result");
                            // An empty result array means no user matched the code, and the screen
                            // does not change.
                            if(array.length() == 0){
                                Toast.makeText(getApplicationContext(),"查找不到用户",Toast.LENGTH_SHORT).show();
                            }else{
                                ArrayList<BusinessEASInfoItem> easinfolist = new ArrayList<BusinessEASInfoItem>();
                                for(int i=0;i<array.length();i++){
                                    BusinessEASInfoItem businessEASInfoItem = new BusinessEASInfoItem();
                                    // optString turns each missing key into "", so every field of
                                    // the item is non-null. The info screen depends on this when
                                    // it tests customernumber to choose dealer mode.
                                    businessEASInfoItem.setCustomerName(array.optJSONObject(i).optString("customerName"));
                                    businessEASInfoItem.setCustomerCell(array.optJSONObject(i).optString("customerCell"));
                                    businessEASInfoItem.setSupllierName(array.optJSONObject(i).optString("supllierName"));
                                    businessEASInfoItem.setPersonNumber(array.optJSONObject(i).optString("personNumber"));
                                    businessEASInfoItem.setCustomernumber(array.optJSONObject(i).optString("customernumber"));
                                    businessEASInfoItem.setPosname(array.optJSONObject(i).optString("posname"));
                                    businessEASInfoItem.setSupllierCell(array.optJSONObject(i).optString("supllierCell"));
                                    businessEASInfoItem.setCompanyName(array.optJSONObject(i).optString("companyName"));
                                    businessEASInfoItem.setPersonCell(array.optJSONObject(i).optString("personCell"));
                                    businessEASInfoItem.setPersonName(array.optJSONObject(i).optString("personName"));
                                    businessEASInfoItem.setSupllierNumber(array.optJSONObject(i).optString("supllierNumber"));
                                    easinfolist.add(businessEASInfoItem);
                                }
                                // Starts the confirmation screen without finishing this one, so
                                // its back button returns here.
                                goEASInfo(easinfolist);
                            }
                        }
                    }catch (JSONException e1){
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }catch (Exception e1){
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }
}
