/*
 * Requests a payment for the amount passed in as "order_amount" and shows the returned money, ids
 * and QR image. Every resume rebinds the views and sends a new request through getJson. The
 * receiver is built from three customer extras. GetJsonStringCallback sends the reply with the
 * matching request id to uPayRequestCallBack, which fills the views or, when the reply says it
 * failed, shows its message and closes the screen. The company name comes from the "data_file"
 * preferences.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessUbrushPayOrder extends Activity {

    private TextView tv_company;
    private TextView attention5;
    Context mContext = this;
    private String TAG = "BusinessUbrushPayOrder";
    ActivityManager actManager = ActivityManager.getActivityManager();
    Intent i;
    /**
     * Private "data_file" preferences, opened in onCreate; initView reads "companyName" from them,
     * with an empty default.
     */
    private SharedPreferences sharedPreferences;
    private ImageView ewmimg;
    private ImageView iv_back;
    private TextView upay_id;
    private TextView upay_money;
    private TextView business_pay_id;
    private ProgressDialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_ubrush_pay_order);
        actManager.pushActivity(this);
        sharedPreferences = getSharedPreferences("data_file", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();

        // A new payment request goes out on every resume, not only on first creation.
        i = getIntent();
        String amount = i.getStringExtra("order_amount");
        getUPayRequest(amount);
    }

    private void initView() {
        upay_id = (TextView) findViewById(R.id.upay_id);
        upay_money = (TextView) findViewById(R.id.upay_money);
        business_pay_id = (TextView) findViewById(R.id.business_pay_id);
        ewmimg = (ImageView) findViewById(R.id.ewmimg);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);
        attention5 = (TextView) findViewById(R.id.attention5);
        tv_company = (TextView) findViewById(R.id.company);
        tv_company.setText(sharedPreferences.getString("companyName", ""));

        getString(R.string.ubrush_pay_attention5).toString().indexOf("[");

    }

    private void getJson(int taskId, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(mContext)) {
            try {
                ParamReqLogic logic = ParamReqLogic.Instance(mContext);
                logic.getJson(taskId, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
                // getUPayRequest shows the progress dialog before calling here, so both failure
                // paths hide it to avoid leaving it on screen.
                CustomProcessDialog.hideCustomProgressDialog();
            }
        } else {
            CustomProcessDialog.hideCustomProgressDialog();
            ToastUtil
                    .showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    public void getUPayRequest(String amount) {
        System.out.println("u刷参数:" + getChosenCustomerInfoAsKey());

        CustomProcessDialog.showCustomProgrssDialog(this);
        String s = this.getString(R.string.address_base) + "/api/business/order/uPayRequest?receiver=" + this.getChosenCustomerInfoAsKey() + "&amount=" + amount;
        Map<String, String> params = new HashMap<String, String>();
        // The receiver is the "id-number-name" key; the amount is the string extra as given, or
        // null if it was not set.
        params.put("receiver", this.getChosenCustomerInfoAsKey());
        params.put("amount", amount);
        // The resource id doubles as the request id that onResponse dispatches on.
        getJson(R.string.osp_pay_upayRequest, getResources().getString(R.string.osp_pay_upayRequest), params);
    }

    private void uPayRequestCallBack(String responseStr) {
        try {
            if (responseStr == null || "".equals(responseStr)) {
                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                        .getString(R.string.login_null_exception));
                return;
            }
            JSONObject response = new JSONObject(responseStr);
            // optBoolean gives false when "success" is missing, so such a reply goes down the
            // failure branch and closes the screen.
            boolean result = response.optBoolean("success");
            if (result) {
                JSONObject data = response.getJSONObject("data");
                upay_money.setText(data.optString("payMoney"));
                upay_id.setText(data.optString("upayID"));
                business_pay_id.setText(data.optString("bankFlowId"));

                // 二维码图片经过两次Base64编码
                byte[] byteIcon = Base64.decode(data.optString("upayImgStr"), Base64.DEFAULT);
                byteIcon = Base64.decode(new String(byteIcon), Base64.DEFAULT);
                // decodeByteArray gives null for bytes it cannot read, which leaves the ImageView
                // empty.
                ewmimg.setImageBitmap(BitmapFactory.decodeByteArray(byteIcon, 0, byteIcon.length));
            } else {
                Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
                finish();
            }


        } catch (JSONException e) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                    .getString(R.string.login_json_exception));
        } catch (Exception e) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                    .getString(R.string.login_json_exception));
        }
    }

    private void setTextDiffColor(TextView tv, int strContent, int text_flag) {
        SpannableString styleText = new SpannableString(getString(strContent));

        //设置文字的样式，分别为黑色和灰色
        styleText.setSpan(new TextAppearanceSpan(this, R.style.textviewColorBlack), 0, text_flag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleText.setSpan(new TextAppearanceSpan(this, R.style.textviewColorGray), text_flag, styleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(styleText, TextView.BufferType.SPANNABLE);
    }

    private String getChosenCustomerInfoAsKey() {

        // Joins id, number and name with "-", e.g. "id-num-name". A missing extra shows up as the
        // text "null" through string concatenation.
        return getIntent().getStringExtra("customerID") + "-" + getIntent().getStringExtra("customerNumber") + "-" + getIntent().getStringExtra("customerName");
    }

    public void showDialog() {
        // A new non-cancelable dialog is made on each call and kept in the field that closeDialog
        // uses.
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void closeDialog() {
        // Safe to call before showDialog, because a null field is skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            // Shows the shared progress dialog for the request's lifetime; onAfter hides it
            // whether the request succeeds or fails.
            CustomProcessDialog.showCustomProgrssDialog(mContext);
        }

        @Override
        public void onAfter(int id) {
            CustomProcessDialog.hideCustomProgressDialog();
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Only a network-failure toast is shown here; the screen stays open with its views
            // unfilled.
            Log.w(TAG, "{onError}e=" + e.toString());
            ToastUtil
                    .showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：response=" + response);
            switch (id) {

                // Only the payment request id is handled; replies with any other id are logged and
                // ignored.
                case R.string.osp_pay_upayRequest: {
                    uPayRequestCallBack(response);
                    break;
                }

            }
        }

    }

    private ImageView.OnClickListener clickEvent = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:

                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
