/*
 * Base for payment screens that run one card payment through the UmsPayManager SDK and then
 * confirm it. startRequest273 sends the request the subclass builds, and AidlServiceCallback
 * brings the reply to the UI thread. There onHandleUmspayResult checks payStatus and, on success,
 * queryOrder asks the SDK about the same order using the merOrderId, billsMID and billsTID fields.
 * QueryOrderResultListener maps the returned payState, and only state 1 goes on to updateOrder,
 * which sends the card and flow details over HTTP; GetJsonStringCallback reports that result.
 * payInfo collects the progress text shown in payProgressDialog across these steps.
 */
package com.hf.business.activitys.paybase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.chinaums.mpos.aar.IUmsPayListener;
import com.chinaums.mpos.aar.UmsPayManager;
import com.hf.business.R;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.Common;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.JsonFormat;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout, view setup and request Bundle. onCreate calls
 * initContentViewResId, initViews and initListeners in that order before the dialog is created, so
 * those hooks must not touch payProgressDialog.
 */
public abstract class BaseActivity extends Activity {

    protected String TAG = "mposplugin";


    /**
     * Together with billsMID and billsTID this identifies the order for the status query.
     * queryParamsFromInput reads these fields rather than queryOrder's arguments, so they must be
     * set before a payment result arrives.
     */
    protected String merOrderId;//订单唯一号
    protected String billsMID;
    protected String billsTID;

    /**
     * Created in onCreate with setCancelable(false), so the user cannot back out of it. It is
     * shown when the SDK's payment reply arrives and closed through dismissDialog once the flow
     * reaches an outcome.
     */
    ProgressDialog payProgressDialog;

    private boolean clickable = true;

    // 记录支付的输出信息
    protected String payInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentViewResId());
        initViews();
        initListeners();

        //等待动画
        payProgressDialog= new ProgressDialog(this);
        payProgressDialog.setProgress(3);
        payProgressDialog.setTitle("支付进度：\n");
        payProgressDialog.setMessage(payInfo);
        payProgressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //reset
        if(payProgressDialog!=null) {
            payProgressDialog.dismiss();
            // Dismissing here keeps the dialog window from outliving the activity.
            payInfo = "";
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Cancels in-flight OkHttp requests whose tag is the application context once the screen
        // leaves the foreground.
        OkHttpUtils.getInstance().cancelTag(this.getApplicationContext());
    }

    private void getJson(int tag, String url, Map<String, String> params) {
        // Without a network, no request is sent and no callback runs, so the toast appears and the dialog closes.
        if(HttpUtil.isNetworkAvailable(this)){
            try {
                // Exceptions from building or sending the request are only printed, so the
                // progress dialog stays open if one happens here.
                ParamReqLogic.Instance(this).getJson(tag,url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            dismissDialog();
            ToastUtil.showShortToast(//提示
                    OSPApplication.getAppContext().getResources().getString(
                            R.string.network_enable));
        }
    }

    private void postJson(int tag, String url, Map<String, String> params) {
        // Unlike getJson, the no-network branch only shows the toast and leaves the progress
        // dialog as it is.
        if(HttpUtil.isNetworkAvailable(this)){
            try {
                ParamReqLogic.Instance(this).postJson(tag,url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            ToastUtil.showShortToast(//提示
                    OSPApplication.getAppContext().getResources().getString(
                            R.string.network_enable));
        }
    }




    /**
     * The null check allows calls before onCreate has built the dialog.
     */
    private void dismissDialog(){
        if(payProgressDialog!=null){
            payProgressDialog.dismiss();
        }
    }

    /**
     * 请求收款交易 aidl 273
     */
    protected void startRequest273() {
        try {
            payInfo = "";
            // The subclass builds the Bundle; its ums_request entry holds the JSON request string
            // that is pretty-printed for the log.
            Bundle requestBudle = combineParamsFromInput();// 组合请求参数
            Log.w(TAG, "请求参数-> ums_request:\n" + JsonFormat.format(requestBudle.getString("ums_request")));

            if (UmsPayManager.getInstance() != null) {// 调起易POS，进行交易

                // umspay returns whether the SDK accepted the call. The payment outcome arrives
                // later through AidlServiceCallback, which first shows the progress dialog.
                boolean status = UmsPayManager.getInstance().umspay(this.getApplicationContext(), requestBudle, new AidlServiceCallback());
                if (status) {
                    ToastUtil.showLongToast(getString(R.string.osp_msg_eposappSdkSuccess));
                } else {
                    ToastUtil.showLongToast(getString(R.string.osp_msg_eposappSdkError));
                }

            } else {// 无法调起易POS，弹窗提示

                UmsPayManager.getInstance();
                // When no manager instance exists, the user only sees an alert; no progress dialog
                // or callback is involved.
                dialogEpos();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示易POS连接失败
     * <br/>
     */

    private void dialogEpos() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);

        builder.setMessage(getString(R.string.osp_msg_eposappConError));
        builder.setTitle("操作提示：");
        builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * 统一支付返回结果处理 aidl
     * <br/>
     *
     * @param result
     */
    public void onHandleUmspayResult(Bundle result) {
        // Decides by payStatus first. A value of "success" leads to the order query whatever
        // signatureStatus says, while resultStatus "havetopay" and every other outcome both close
        // the dialog and toast the failure, with resultInfo appended to payInfo.
        String receive = Common.printBundle(result);
        String resultStatus = result.getString("resultStatus");// 支付结果
        String resultInfo = result.getString("resultInfo");// 出错信息
        String payStatus = result.getString("payStatus");// 易POS支付状态

        String signatureStatus = result.getString("signatureStatus");// 签名验证

        Log.i("======", resultStatus + "=====-" + resultInfo);
        Log.i("TAG", "返回信息--->" + receive);

        if ("success".equals(payStatus)) {// 支付成功

            // Both inner branches append the same line and call queryOrder, so the signature
            // result does not change what happens next.
            if ("success".equals(payStatus) && !"success".equals(signatureStatus)) {// 收款成功，但签名验证失败

                //交易成功
                payInfo += "支付操作结束，正在对接公司财务接口...请稍后\n";
                payProgressDialog.setMessage(payInfo);
                //调用查单接口确认订单状态
                queryOrder(billsMID, billsTID, merOrderId);
            } else if ("success".equals(payStatus)) {// 收款成功，签名验证成功
                payInfo += "支付操作结束，正在对接公司财务接口...请稍后\n";
                payProgressDialog.setMessage(payInfo);
                //调用查单接口确认订单状态
                queryOrder(billsMID, billsTID, merOrderId);

            }


        }else if ("havetopay".equals(resultStatus)) {// 需要继续交易
            dismissDialog();
            payInfo += "支付操作结束:支付失败," + resultInfo + "\n";
            ToastUtil.showLongToastCenter(payInfo);
        } else {// 支付过程出现错误
            // 失败
            dismissDialog();
            payInfo += "支付操作结束:支付失败," + resultInfo + "\n";
            ToastUtil.showLongToastCenter(payInfo);

        }

    }

    /**
     * 查账单状态 aidl 查单
     * <br/>
     */
    public Bundle queryParamsFromInput() {
        Bundle requestBudle = new Bundle();
        try {
            JSONObject params = new JSONObject();

            // orderId is sent empty, so only billsMID, billsTID and merOrderId identify the order.
            // If a JSONException is thrown, the returned Bundle has no ums_request entry.
            params.put("business_id", "ums.trade.query.order.x4o1jmkb");
            JSONObject data = new JSONObject();
            data.put("billsMID", billsMID);
            data.put("billsTID", billsTID);
            data.put("merOrderId", merOrderId);
            data.put("orderId", "");
            params.put("data", data);
            requestBudle.putString("ums_request", params.toString());
            Log.i(TAG, "请求参数---> " + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBudle;
    }

    /**
     * 查单
     * <br/>
     */

    public void queryOrder(String billsMID, String billsTID, String merOrderId) {
        // Builds the request from the activity fields, appends a progress line, then hands the
        // request to the SDK with QueryOrderResultListener. If the SDK refuses the call, the
        // dialog closes right away.
        Bundle args = queryParamsFromInput();

        payInfo += "核对支付结果..请稍候\n";
        payProgressDialog.setMessage(payInfo);
        boolean status = UmsPayManager.getInstance().umspay(BaseActivity.this.getApplicationContext(), args,new QueryOrderResultListener());
        if (!status) {
            dismissDialog();
            ToastUtil.showLongToast(getString(R.string.osp_msg_eposappSdkError));
        }
    }

    /**
     * 调用EAS更新数据
     * <br/>
     */

    public void updateOrder(String billNumber, String mcardType, String mpAccount, String mpayWay) {
        // The same string resource serves as both the request id and the URL.
        // GetJsonStringCallback switches on that id to recognise this reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put("bankFlowId", billNumber);// 流水号
        params.put("payWay", mpayWay);// 支付方式
        params.put("cardNo", mpAccount);// 卡号
        params.put("cardType", mcardType);// 卡类型
        getJson(R.string.osp_notifyStore, getString(R.string.osp_notifyStore), params);

    }

    //查单结果监听
    class QueryOrderResultListener implements IUmsPayListener {

        @Override
        public void onReturnResult(final Bundle result) {
            // The SDK's callback thread is not assumed, so toasts and dialog changes are posted to
            // the UI thread.
            BaseActivity.this.runOnUiThread(new Runnable() {
                public void run() {

                    String receive = Common.printBundle(result);
                    System.out.println("receive:"+receive);

                    // A resultStatus other than "success" ends the flow with a not-found toast,
                    // without reading payState.
                    String resultStatus = result.getString("resultStatus");// 查询结果
                    System.out.println("resultStatus:"+resultStatus);
                    if ("success".equals(resultStatus)) {
                        System.out.println("orderId" + result.getString("orderId"));// 银行账单流水号
                        result.getString("dealDate");// 支付时间
                        System.out.println("orderTime" + result.getString("dealDate"));

                        String orderState = result.getString("payState");// 订单状态 0 新订单，1 支付成功，2 支付失败，3 支付中，4 已撤消，5 撤销中
                        System.out.println("orderState" + result.getString("payState"));
                        // Only payState "1" leads on to updateOrder, and the dialog then stays up
                        // until the EAS callback dismisses it. A null payState falls to the last
                        // branch, which closes the dialog.
                        if (orderState != null && orderState.equals("1")) {

                            ToastUtil.showLongToastCenter("查单结果:支付成功,开始更新EAS");

                            // The merOrderId returned by the query is sent as bankFlowId, together
                            // with cardType, pAccount and a fixed payWay label. For example,
                            // payState "1" with cardType and pAccount present sends those four
                            // values to EAS.
                            updateOrder(result.getString("merOrderId"), result.getString("cardType"), result.getString("pAccount"), "epos控件支付");

                            System.out.println("第一次补单:" + result.getString("cardType") + "/" + result.getString("pAccount"));

                        } else if (orderState != null && orderState.equals("2")) {
                            ToastUtil.showLongToastCenter("查单结果:支付失败\n");
                            dismissDialog();
                        } else if (orderState != null && orderState.equals("3")) {
                            ToastUtil.showLongToastCenter("查单结果:支付中\n");
                            dismissDialog();
                        } else if (orderState != null && orderState.equals("4")) {
                            ToastUtil.showLongToastCenter("查单结果:已撤销\n");
                            dismissDialog();
                        } else if (orderState != null && orderState.equals("5")) {
                            ToastUtil.showLongToastCenter("查单结果:撤销中\n");
                            dismissDialog();
                        } else if (orderState != null && orderState.equals("0")) {
                            ToastUtil.showLongToastCenter("查单结果:新订单\n");
                            dismissDialog();
                        } else {

                            ToastUtil.showLongToastCenter("查单结果:未查到支付记录\n");
                            dismissDialog();
                        }

                    } else {

                        ToastUtil.showLongToastCenter("查单结果:此订单在银行系统中查询不到支付记录\n");
                        dismissDialog();

                    }

                }
            });
        }
    }

    /**
     * aidl 支付结果回调
     * <br/>
     */

    class AidlServiceCallback implements IUmsPayListener {
        @Override
        public void onReturnResult(final Bundle result) {
            // 切换到主线程处理返回结果
            BaseActivity.this.runOnUiThread(new Runnable() {
                public void run() {

                    // The dialog first appears here, when the payment reply arrives, so
                    // onHandleUmspayResult and the later steps can update its message.
                    payProgressDialog.show();
                    Log.w(TAG, "\n\n返回参数-> ums_response:\n" + JsonFormat.format(result.getString("ums_request")));

                    onHandleUmspayResult(result);

                }
            });
        }
    }

    public abstract int initContentViewResId();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract Bundle initEposPayParams();

    /**
     * Must return a Bundle whose ums_request entry is a JSON string; startRequest273 calls it once
     * for each payment attempt.
     */
    public abstract Bundle combineParamsFromInput();


    /**
     * Handles HTTP replies for requests made through getJson and postJson. Only id
     * R.string.osp_notifyStore is acted on; any other id is ignored in both onError and
     * onResponse.
     */
    public class GetJsonStringCallback extends StringCallback {


        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed EAS call shows a toast and closes the dialog immediately.
            Log.w(TAG, "{onError}" + "e=" + e.toString());
            switch (id) {
                case R.string.osp_notifyStore:

                    ToastUtil.showShortToast("更新EAS失败");
                    dismissDialog();
                    break;
            }
        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {

                case R.string.osp_notifyStore:
                    try {
                        // A null or empty body counts as failure. Otherwise the JSON success flag
                        // picks the toast, and a body that is not valid JSON lands in the catch
                        // blocks, which behave like the empty-body case.
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            System.out.println("EAS补单返回:"+response.toString());
                            // 更新状态
                            if (allData.optBoolean("success")) {
                                Toast toast = Toast.makeText(BaseActivity.this.getApplicationContext(), "易POS支付成功！", Toast.LENGTH_LONG);
                                toast.show();


                            } else {
                                Toast toast = Toast.makeText(BaseActivity.this.getApplicationContext(), allData.optString("message"), Toast.LENGTH_LONG);
                                toast.show();
                            }
                            // In both cases the dialog closes 4000 ms later, so the toast can be
                            // read first. The Handler uses the looper of the thread running this
                            // callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog();
                                }
                            }, 4000);
                        } else {
                            ToastUtil.showShortToast("更新EAS失败");
                            dismissDialog();
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast("更新EAS失败");
                        dismissDialog();
                    } catch (Exception e) {
                        ToastUtil.showShortToast("更新EAS失败");
                        dismissDialog();
                    }
                    break;
            }

        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Only logs transfer progress; nothing is shown to the user.
            Log.e(TAG, "inProgress:" + progress);
        }
    }


}
