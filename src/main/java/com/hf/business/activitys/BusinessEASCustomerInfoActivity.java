/*
 * Shows the EAS (enterprise account) records found for an entered code, and asks the server to
 * send a password to a phone number taken from those records. onCreate reads the record list from
 * the launching intent. The first record decides whether the screen is in dealer mode or
 * salesperson mode, and initEASinfoLayout adds one row view per record. Both send buttons go
 * through sendMessage, which builds the form parameters, and then getJson, which checks the
 * network first. GetJsonStringCallback shows a progress dialog while the request runs and reports
 * the server's "success" flag as a toast.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营业厅 EAS信息列表页面
 */
public class BusinessEASCustomerInfoActivity extends Activity {
    private String TAG = BusinessEASCustomerInfoActivity.class.getSimpleName();
    ActivityManager actManager;
    Context mContext = this;

    private LinearLayout EASinfolayout;//EAS信息列表
    private TextView sendBindPhone;//发送绑定手机按钮
    private TextView sendpersonphone;//发送业代短信按钮
    private TextView eas_info_check_title;//信息确认标题
    private TextView backLogin;//返回登录按钮
    private ImageView iv_back;
    /**
     * Records passed in by the register screen under the "list" extra; the click handlers and both
     * phone-list helpers read from it.
     */
    private ArrayList<BusinessEASInfoItem> list;
    /**
     * Dealer mode flag, fixed once in onCreate; it picks both the row layout and which account
     * number and phone each send request uses.
     */
    private boolean IS_CUSTOMER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_customer_identity_info_check);
        actManager = ActivityManager.getActivityManager();
        actManager.pushActivity(this);
        // The list is expected to hold at least one record, because element 0 alone decides dealer
        // mode and supplies the account number for every send. Records built by the register
        // screen use optString, so an absent customer number arrives as "" and the screen runs in
        // salesperson mode.
        list = (ArrayList<BusinessEASInfoItem>) getIntent().getSerializableExtra("list");
        //判断是否是经销商登录
        IS_CUSTOMER = (list.get(0).getCustomernumber() != null) && !list.get(0).getCustomernumber().equals("");

        EASinfolayout = (LinearLayout) findViewById(R.id.EASinfolayout);

        eas_info_check_title = (TextView) findViewById(R.id.eas_info_check_title);

        sendBindPhone = (TextView) findViewById(R.id.sendbindphone);
        sendBindPhone.setOnClickListener(clickEvent);
        sendpersonphone = (TextView) findViewById(R.id.sendpersonphone);
        sendpersonphone.setOnClickListener(clickEvent);
        backLogin = (TextView) findViewById(R.id.backlogin);
        backLogin.setOnClickListener(clickEvent);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);

        // Runs after every view is bound, because the row builder writes into the title view and
        // the container looked up above.
        initEASinfoLayout(list,IS_CUSTOMER);
    }


    /**
     * 点击监听事件
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backlogin://返回登录
                    // The two earlier registration screens expose static instance references;
                    // finishing any that are still alive along with this one removes the whole
                    // registration flow from the back stack.
                    if(BusinessChoseRegisterWayActivity.instance != null){
                        BusinessChoseRegisterWayActivity.instance.finish();
                    }
                    if(BusinessEASRegisterActivity.instance != null){
                        BusinessEASRegisterActivity.instance.finish();
                    }
                    finish();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.sendbindphone:
                    // Dealer: sends from the dealer's account and bound phone to all distinct
                    // dealer phones. Salesperson: sends from the salesperson's account and phone
                    // to all distinct salesperson phones.
                    if (IS_CUSTOMER) {//经销商
                        sendMessage(list.get(0).getCustomernumber(), list.get(0).getCustomerCell(),getCustomerCellList(list));
                    } else {//业务员
                        sendMessage(list.get(0).getPersonNumber(), list.get(0).getPersonCell(),getPersonCellList(list));
                    }
                    break;
                case R.id.sendpersonphone:
                    // In both modes the receivers are the distinct salesperson phones; only the
                    // sending account and phone change with the mode.
                    if (IS_CUSTOMER) {
                        sendMessage(list.get(0).getCustomernumber(), list.get(0).getCustomerCell(),getPersonCellList(list));
                    } else {
                        sendMessage(list.get(0).getPersonNumber(), list.get(0).getPersonCell(),getPersonCellList(list));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cancels OkHttpUtils requests tagged with this activity's context, so that no callback
        // toasts after the screen has left the foreground.
        OkHttpUtils.getInstance().cancelTag(mContext);
    }

    /**
     * 联网请求参数
     */
    private void getJson(int id, String url, Map<String, String> params) {
        // When there is no network, only a toast is shown and no callback fires, so the progress
        // dialog never appears.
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
     * 发送短信
     */
    private void sendMessage(String erpUserNo,String userMobile,String receiverMobile) {
        Map<String, String> okHttpsparam = new HashMap<>();
        okHttpsparam.put("erpUserNo", erpUserNo);//用户账号
        okHttpsparam.put("userMobile", userMobile);//用户绑定电话
        okHttpsparam.put("receiverMobile", receiverMobile);//接受密码的电话
        // The same string resource serves as the request id that onResponse switches on and as the
        // URL of the request.
        getJson(R.string.osp_erpRegist_sendPassword, getString(R.string.osp_erpRegist_sendPassword), okHttpsparam);
    }

    /**
     * 网络请求结果处理回调
     */
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            // Opened before the request; onAfter closes it, so every request that starts shows
            // exactly one dialog.
            CustomProcessDialog.showCustomProgrssDialog(mContext);
        }

        @Override
        public void onAfter(int id) {
            CustomProcessDialog.hideCustomProgressDialog();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w(TAG, "{onError}e=" + e.toString());
            // Unlike the register screen, this does not check whether the call was canceled, so a
            // request canceled in onPause still shows the failure toast.
            Toast.makeText(getApplicationContext(),"发送失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：response=" + response);
            switch (id) {
                case R.string.osp_erpRegist_sendPassword:
                    boolean isSuccess;
                    try{
                        // A null or empty body gets its own message and is never handed to the
                        // JSON parser.
                        if(response == null || "".equals(response)){
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }else{
                            JSONObject jsonObject = new JSONObject(response);
                            // optBoolean gives false when "success" is missing or is not a
                            // boolean, so such replies count as a failure.
                            isSuccess = jsonObject.optBoolean("success");
                            if(isSuccess){
                                Toast.makeText(getApplicationContext(),"发送成功",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getApplicationContext(),"发送失败",Toast.LENGTH_SHORT).show();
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


    /**
     * 初始化EAS信息布局
     *
     * @param list
     * @param isCustomer
     */
    private void initEASinfoLayout(ArrayList<BusinessEASInfoItem> list, boolean isCustomer) {
        //遍历list，创建布局，填充值
        for (int i = 0; i < list.size(); i++) {
            // Adds one inflated row per record, in list order, to the container. The title is set
            // on each pass, but to the same text, because the mode does not change.
            LayoutInflater inflater = LayoutInflater.from(this);
            if (!isCustomer) {//不是经销商，业务员
                eas_info_check_title.setText(getString(R.string.staff_identity_check_title));

                // The salesperson row shows company, name, phone and position. The dealer row
                // shows company, dealer name and phone, plus the salesperson's name and phone.
                View view = inflater.inflate(R.layout.activity_business_sale_person_identity_info_check_item, null);
                EASinfolayout.addView(view);

                TextView companyName = (TextView) view.findViewById(R.id.companyName);
                companyName.setText(list.get(i).getCompanyName());
                TextView personName = (TextView) view.findViewById(R.id.personName);
                personName.setText(list.get(i).getPersonName());
                TextView personCell = (TextView) view.findViewById(R.id.personCell);
                personCell.setText(list.get(i).getPersonCell());
                TextView posname = (TextView) view.findViewById(R.id.posname);
                posname.setText(list.get(i).getPosname());

            } else {
                eas_info_check_title.setText(getString(R.string.customer_identity_check_title));

                View view = inflater.inflate(R.layout.activity_business_customer_identity_info_check_item, null);
                EASinfolayout.addView(view);
                TextView companyName = (TextView) view.findViewById(R.id.companyName);
                companyName.setText(list.get(i).getCompanyName());
                TextView customerName = (TextView) view.findViewById(R.id.customerName);
                customerName.setText(list.get(i).getCustomerName());
                TextView customerCell = (TextView) view.findViewById(R.id.customerCell);
                customerCell.setText(list.get(i).getCustomerCell());

                TextView personName = (TextView) view.findViewById(R.id.personName);
                personName.setText(list.get(i).getPersonName());
                TextView personCell = (TextView) view.findViewById(R.id.personCell);
                personCell.setText(list.get(i).getPersonCell());
            }
        }
    }
    /**
     * 获取客户手机号去重
     * @param list
     * @return
     */
    private String getCustomerCellList(ArrayList<BusinessEASInfoItem> list){
        // Builds a comma-joined string of distinct customer phones in first-seen order. For
        // example, cells 138, 139 and 138 give "138,139," and, after the trim below, "138,139".
        ArrayList<String> templist = new ArrayList<>();
        String str = "";
        for(int i = 0;i < list.size();i++){
            // indexOf uses equals, so repeated numbers are skipped; every number is still added to
            // templist, which can therefore hold duplicates without harm.
            if(templist.indexOf(list.get(i).getCustomerCell()) == -1){
                str +=list.get(i).getCustomerCell() + ",";
            }
            templist.add(list.get(i).getCustomerCell());
        }
        // Removes the trailing comma; an empty list gives "".
        if(str.length() > 0){
           str = str.substring(0,str.length() - 1);
        }
        System.out.println("sub:" + str);
        return str;
    }
    /**
     * 获取业务员手机号去重
     * @param list
     * @return
     */
    private String getPersonCellList(ArrayList<BusinessEASInfoItem> list){
        ArrayList<String> templist = new ArrayList<>();
        String str = "";
        for(int i = 0;i < list.size();i++){
            System.out.println("sub p list:" + list.get(i).getPersonCell());
            // Same de-duplication as getCustomerCellList, applied to salesperson phones.
            if(templist.indexOf(list.get(i).getPersonCell()) == -1){
                str +=list.get(i).getPersonCell() + ",";
            }
            templist.add(list.get(i).getPersonCell());
        }
        if(str.length() > 0){
            str = str.substring(0,str.length() - 1);

        }
        System.out.println("sub p:" + str);
        return str;
    }
}
