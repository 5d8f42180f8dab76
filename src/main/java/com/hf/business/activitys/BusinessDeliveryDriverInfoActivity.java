/*
 * Shows the people passed in the "registerUserInfoList" extra, one inflated row each, and lets the
 * user ask the server to send a password to their phone numbers. init reads the list and builds
 * the rows. The send button goes sendMessage → getJson → ParamReqLogic, and GetJsonStringCallback
 * toasts the outcome. The back-to-login button finishes this screen plus the choose-way and
 * ID-card screens through their static instance fields. The first list entry feeds IS_CUSTOMER and
 * the send parameters, and every click reads it, so the list must be non-empty.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDeliveryDriverInfoActivity extends Activity {
    private TextView send_bind_phone_btn, back_login_btn;
    private String TAG = "BusinessDeliveryDriverInfoActivity";
    /**
     * This activity, used as the network context and as the tag cancelled in onPause.
     */
    Context mContext = this;
    ActivityManager actManager = ActivityManager.getActivityManager();
    private TextView id_card_info_check_title;
    private LinearLayout id_card_info_layout;
    /**
     * The empty list is replaced in init by the intent extra; if the extra is absent this becomes
     * null and init throws at get(0).
     */
    private ArrayList<BusinessRegisterUserInfo> registerUserInfoList = new ArrayList<>();
    /**
     * True when the first entry has a non-null, non-empty customer number.
     */
    private boolean IS_CUSTOMER;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_delivery_driver_info_check);
        actManager.pushActivity(this);
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        //cancel the pending network requests
        OkHttpUtils.getInstance().cancelTag(mContext);
    }

    /**
     * Sends nothing and shows a toast when offline; exceptions thrown while queuing are printed
     * and swallowed.
     */
    private void getJson(int id, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(mContext)) {
            try {
                ParamReqLogic.Instance(mContext).getJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));

    }


    private void init()
    {

        // Unchecked cast of the deserialized extra; the list order decides the row order and which
        // entry counts as first.
        registerUserInfoList = (ArrayList<BusinessRegisterUserInfo>) getIntent().getSerializableExtra("registerUserInfoList");
        IS_CUSTOMER = (registerUserInfoList.get(0).getCustomernumber() != null && !registerUserInfoList.get(0).getCustomernumber().equals("")) ;
        id_card_info_check_title = (TextView) findViewById(R.id.id_card_info_check_title);
        id_card_info_layout = (LinearLayout) findViewById(R.id.id_card_info_layout);
        initIDCardInfoLayout(registerUserInfoList, IS_CUSTOMER);
        send_bind_phone_btn = (TextView) findViewById(R.id.send_bind_phone_btn);
        back_login_btn = (TextView) findViewById(R.id.back_login_btn);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        send_bind_phone_btn.setOnClickListener(clickEvent);
        back_login_btn.setOnClickListener(clickEvent);
        iv_back.setOnClickListener(clickEvent);
    }
    private void initIDCardInfoLayout(ArrayList<BusinessRegisterUserInfo> registerUserInfoList, boolean isCustomer){

        // Inflates and adds one row per entry, then fills it; with an empty list no row is added
        // and the title keeps its layout text.
        for (int i = 0; i < registerUserInfoList.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            id_card_info_check_title.setText(getString(R.string.customer_identity_check_title));
            // Inflating with a null parent drops any layout params set on the item's root in XML.
            View view  = inflater.inflate(R.layout.activity_business_delivery_driver_info_check_item, null);
            id_card_info_layout.addView(view);
            TextView customerName = (TextView) view.findViewById(R.id.customerName);
            TextView customerCell = (TextView) view.findViewById(R.id.customerCell);
            customerName.setText(registerUserInfoList.get(i).getCustomerName());

            customerCell.setText(registerUserInfoList.get(i).getCustomerCell());
        }
    }


    /**
     * Prints the three values to stdout, then sends a GET with erpUserNo, userMobile and
     * receiverMobile to the URL held in osp_erpRegist_sendPassword, whose id also tags the reply.
     */
    private void sendMessage(String erpUserNo, String userMobile, String receiverMobile){
        System.out.println(erpUserNo+"/"+userMobile+"/"+receiverMobile);
        StringBuffer geturl = new StringBuffer(getString(R.string.address_base)).
                append("/api/business/erpRegist/sendPassword");

        Map<String, String> params = new HashMap<String, String>();
        params.put("erpUserNo", erpUserNo);
        params.put("userMobile", userMobile);
        params.put("receiverMobile", receiverMobile);

        getJson(R.string.osp_erpRegist_sendPassword, getString(R.string.osp_erpRegist_sendPassword), params);
    }

    /**
     * Comma-joins distinct customer cells in first-seen order, e.g. A, B, A gives "A,B"; templist
     * records every value so indexOf spots repeats, the trailing comma is cut off, and an empty
     * list gives "".
     */
    private String getCustomerCellList(ArrayList<BusinessRegisterUserInfo> list)
    {
        String str = "";
        ArrayList<String> templist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++){
            if (templist.indexOf(list.get(i).getCustomerCell()) == -1){
                str += list.get(i).getCustomerCell()+",";
            }
            templist.add(list.get(i).getCustomerCell());
        }
        if (str.length() > 0) {
            str = str.substring(0,str.length()-1);
        }
        System.out.println("sub:"+str);
        return str;
    }

    /**
     * Same joining for person cells, e.g. 1, 1, 2 gives "1,2"; a null cell is kept once and
     * appended as "null".
     */
    private String getPersonCellList(ArrayList<BusinessRegisterUserInfo> list)
    {
        String str = "";
        ArrayList<String> templist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++){
            if (templist.indexOf(list.get(i).getPersonCell()) == -1){
                str += list.get(i).getPersonCell()+",";
            }
            templist.add(list.get(i).getPersonCell());
        }
        if (str.length() > 0) {
            str = str.substring(0,str.length()-1);
        }
        System.out.println("sub p:"+str);
        return str;
    }
    private View.OnClickListener clickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Read before the switch, so an empty list throws on any tap, even back.
            BusinessRegisterUserInfo info = registerUserInfoList.get(0);
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.send_bind_phone_btn:
                         // erpUserNo comes from the first entry's driver ID card, userMobile from
                         // its person cell, and receiverMobile lists the distinct person cells of
                         // all entries.
                         sendMessage(info.getdriverIDcard(), info.getPersonCell(), getPersonCellList(registerUserInfoList));
                    break;
                case R.id.back_login_btn:
                    // Finishes the choose-way and ID-card register screens if they are still
                    // alive, then this one, so all three leave the stack together.
                    if (BusinessChoseRegisterWayActivity.instance != null) {
                        BusinessChoseRegisterWayActivity.instance.finish();
                    }
                    if (BusinessIDCardRegisterActivity.instance != null) {
                        BusinessIDCardRegisterActivity.instance.finish();
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 内部类来实现请求响应的回调
     *
     */
    public class GetJsonStringCallback extends StringCallback {

        /**
         * ui thread
         *
         * @param request
         * @param id
         */
        @Override
        public void onBefore(Request request, int id) {
            // Paired with onAfter, so the dialog closes after both success and error.
            CustomProcessDialog.showCustomProgrssDialog(mContext);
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
            Log.w(TAG, "{onError}e=" + e.toString());
            // Cancellations triggered by onPause arrive here too and show no failure toast.
            if (!call.isCanceled()) {
                Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * ui thread
         *
         * @param response
         * @param id
         */
        @Override
        public void onResponse(String response, int id) {
            // Logs the whole response body before parsing.
            Log.e(TAG, "onResponse：response=" + response);
            switch (id) {
                case R.string.osp_erpRegist_sendPassword:
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            // A missing or non-boolean "success" reads as false and shows the
                            // failure toast; the screen stays open for another try.
                            boolean result = allData.optBoolean("success");
                            if(result){
                                Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A null or empty body gives the null-exception toast rather than a
                            // success or failure message.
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
