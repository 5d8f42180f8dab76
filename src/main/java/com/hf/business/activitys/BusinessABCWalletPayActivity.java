/*
 * Reads customer fields from the launching intent, posts them to a wallet-pay endpoint, and shows
 * the service number the server returns; the user can tap that number to dial it. Control runs
 * onCreate → getABCWalletPayRequestForApp → postJson → ParamReqLogic, and the reply comes back
 * through GetJsonStringCallback, which parses it and updates serviceNumber and its text view.
 * serviceNumber is shared by the callback and the click listener, so a tap before a successful
 * reply dials the initial value. onPause cancels requests tagged with the application context.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessABCWalletPayActivity extends Activity {
    private String TAG = "ABCWalletPayActivity";
    ActivityManager actManager = ActivityManager.getActivityManager();
    private ImageView iv_back;
    private TextView servicenumber_textview;
    Intent intent;
    private ProgressDialog dialog;
    /**
     * Number dialed on tap; a successful reply overwrites it with its "servicenumber" field, and
     * the listener reads it only at tap time.
     */
    private String serviceNumber = "4001234567";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_abc_wallet_pay);
        actManager.pushActivity(this);
        // Kept in a field because getABCWalletPayRequestForApp reads its extras after this line.
        intent = getIntent();
        // The request is sent once per creation, and its reply is handled in onResponse under the
        // id osp_abcWalletPayRequestForApp.
        getABCWalletPayRequestForApp();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);
        servicenumber_textview = (TextView) findViewById(R.id.abc_wallet_pay_servicenumber_textview);
        servicenumber_textview.setOnClickListener(clickEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the views are looked up again and the same listener is attached
        // again each time.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        //cancel the pending network requests
        OkHttpUtils.getInstance().cancelTag(getApplicationContext());
    }

    /**
     * Sends nothing and shows a toast when there is no network; any exception thrown while queuing
     * the request is printed and swallowed.
     */
    private void getJson(int id, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(this)) {
            try {
                ParamReqLogic.Instance(this).getJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));

    }

    /**
     * Same as getJson but for POST; the id is handed to the callback so onResponse can tell which
     * request replied.
     */
    private void postJson(int id, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(this)) {
            try {
                ParamReqLogic.Instance(this).postJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));

    }



    /**
     * Builds receiver as customerID-mobile-customerName, e.g. ID 7, mobile 555, name X gives
     * "7-555-X"; a missing extra is null and StringBuffer appends it as "null", e.g. "null-555-X".
     */
    private void getABCWalletPayRequestForApp() {
        String customerName = intent.getStringExtra("customerName");
        String customerID = intent.getStringExtra("customerID");
        String amount = intent.getStringExtra("amount");
        String mobile = intent.getStringExtra("mobile");
        StringBuffer receiver = new StringBuffer();
        receiver.append(customerID).append("-").append(mobile).append("-").append(customerName);

        Map<String, String> params = new HashMap<String, String>();
        params.put("receiver", receiver.toString());
        params.put("amount", amount);
        params.put("mobile", mobile);

        // The string resource id serves as the request id, and the resource text serves as the
        // URL.
        postJson(R.string.osp_abcWalletPayRequestForApp, getString(R.string.osp_abcWalletPayRequestForApp), params);
    }

    /**
     * Dispatches on view id: back finishes, and the number view builds a tel: URI from the current
     * serviceNumber and starts ACTION_CALL, which places the call directly instead of opening the
     * dialer.
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.abc_wallet_pay_servicenumber_textview:
                    Uri call_uri = Uri.parse("tel:" + serviceNumber);
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            call_uri);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Creates a new ProgressDialog on every call that neither Back nor an outside touch can
     * dismiss; the field keeps only the latest one.
     */
    public void showDialog(){
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中");
        dialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        dialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    //内部类来实现请求响应的回调
    public class GetJsonStringCallback extends StringCallback {

        /**
         * ui thread
         *
         * @param request
         * @param id
         */
        @Override
        public void onBefore(Request request, int id) {
            // Together with onAfter this brackets each request with the custom progress dialog, so
            // the dialog closes whether the request succeeds or fails.
            CustomProcessDialog.showCustomProgrssDialog(BusinessABCWalletPayActivity.this);
        }

        /**
         * ui thread
         *
         * @param id
         */
        @Override
        public void onAfter(int id) {
            CustomProcessDialog.hideCustomProgressDialog();
        }

        /**
         * ui thread
         *
         * @param call
         * @param e
         * @param id
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            // Errors are only logged, with no message shown to the user.
            Log.w(TAG, "{onError}e=" + e.toString());
        }

        /**
         * ui thread
         *
         * @param response
         * @param id
         */
        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                case R.string.osp_abcWalletPayRequestForApp:
                    try {
                        // A null or empty body shows the null-exception toast and leaves the
                        // screen open.
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            // optBoolean gives false when "success" is missing or not a boolean,
                            // so such replies take the failure branch, which toasts the server
                            // "message" and finishes the screen.
                            boolean result = allData.optBoolean("success");
                            if(result){
                                JSONObject data = allData.optJSONObject("data");
                                // If "data" is missing, optJSONObject returns null and the
                                // resulting exception lands in the generic catch as a JSON-error
                                // toast; a missing "servicenumber" becomes "".
                                serviceNumber = data.optString("servicenumber");
                                servicenumber_textview.setText("请拨打： "+serviceNumber);
                            } else {
                                Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().
                                    getString(R.string.login_null_exception));
                        }
                    } catch (JSONException j) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().
                                getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().
                                getString(R.string.login_json_exception));
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * ui thread
         *
         * @param progress
         * @param total
         * @param id
         */
        @Override
        public void inProgress(float progress, long total, int id) {
            // Only logs progress; nothing on screen changes.
            Log.e(TAG, "inProgress:" + progress);

        }
    }

}
