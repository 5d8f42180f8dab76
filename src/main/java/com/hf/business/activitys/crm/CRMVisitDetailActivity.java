/*
 * Shows one visit's details from a positional string array passed under "INTENT_ID". initView
 * fills every field from that array, even though onCreate calls it after initData and initEvent.
 * It decodes a Base64 signature image and draws a QR code built from the visit id. The feedback
 * link passes the visit's values to CRMFinishInformationActivity. The request and callback code
 * handles only the customerDetail id, and that response is just logged.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.hf.business.R;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.JSON;

public class CRMVisitDetailActivity extends Activity {

    private FinalBitmap finalBitmap;
    /**
     * Positional layout: 0 address, 1 num, 2 customer, 3 contact, 4 accompany, 5 seam, 6 ready, 7
     * result, 8 duration, 9 visit id, 10 customerid, 11 contactorid, 12 visitDate, 13 signature
     * image.
     */
    private String[] data;
    private boolean isShow = false;
    private TextView accompanyText,addressText,numText,customerText,
            contectText,seamText,ywyText,readyText,resultText,
            durationText,feedText;
    private ImageView isSave,signImg,codeImg;
    private ImageView iv_back;
    /**
     * Holds the generated QR image; it stays null if encoding fails.
     */
    private Bitmap qRCodeBitmap;
    /**
     * Prefix of the QR payload, joined as behind + data[9] + after.
     */
    private String behind = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http%3A%2F%2Fportal.example%2F%23%2Fcusconfirm%3Fid%3D";

    /**
     * Suffix of the QR payload, appended after the visit id.
     */
    private String after = "&response_type=code&scope=snsapi_userinfo&state=vnsauth&connect_redirect=1#wechat_redirect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmvisit_detail);
        // Read as a String[], matching createIntent, which stores a String[] under the same key.
        data = getIntent().getStringArrayExtra("INTENT_ID");
        initData();
        initEvent();
        initView();
    }
    /**跳转到CRMVisitDetail
     * @param context
     * @return
     */
    public static Intent createIntent(Context context, String[] obj) {
        return new Intent(context, CRMVisitDetailActivity.class).putExtra("INTENT_ID", obj);
    }

    public void initData() {
    }


    public void initEvent() {

    }


    public void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);
        addressText = (TextView)findViewById(R.id.addressText);
        isSave = (ImageView)findViewById(R.id.ivSave);
        numText = (TextView)findViewById(R.id.numText);
        customerText = (TextView)findViewById(R.id.customerText);
        contectText = (TextView)findViewById(R.id.contectText);
        accompanyText = (TextView)findViewById(R.id.accompanyText);
        ywyText = (TextView)findViewById(R.id.ywyText);
        // The salesperson name comes from stored preferences, not from the intent array.
        ywyText.setText(SprefsUtil.getData(getApplicationContext(), "userName", "").toString());
        seamText = (TextView)findViewById(R.id.seamText);
        readyText = (TextView)findViewById(R.id.readyText);
        resultText = (TextView)findViewById(R.id.resultText);
        durationText = (TextView)findViewById(R.id.durationText);
        codeImg = (ImageView)findViewById(R.id.codeImg);
        feedText = (TextView)findViewById(R.id.feedText);
        feedText.setOnClickListener(clickEvent);
        signImg = (ImageView)findViewById(R.id.signImg);
        // An empty array leaves every field blank; a non-empty one must have at least 14 elements,
        // because index 13 is read first.
        if (data.length != 0){
            String byteStr = data[13];
            // Null, empty or the literal text "null" means there is no signature, and signImg is
            // left unset.
            if (byteStr == null || "".equals(byteStr) || byteStr.equals("null")) {

            } else {
                // Expects "header,payload" text and decodes only the part after the first comma;
                // text without a comma throws at [1].
                byte[] decodedString = Base64.decode(byteStr.split(",")[1], Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                signImg.setImageBitmap(decodedByte);
            }
            // Null, empty or "null" values are shown as "待完善"; num, customer and contact (indices
            // 1 to 3) are shown as given.
            String address = data[0];
            if (address == null || "".equals(address) || address.equals("null")) {
                address = "待完善";
            }
            addressText.setText(address);
            numText.setText(data[1]);
            customerText.setText(data[2]);
            contectText.setText(data[3]);
            String accompany = data[4];
            if (accompany == null || "".equals(accompany) || accompany.equals("null")) {
                accompany = "待完善";
            }
            accompanyText.setText(accompany);
            String seam = data[5];
            if (seam == null || "".equals(seam) || seam.equals("null")) {
                seam = "待完善";
            }
            seamText.setText(seam);
            String ready = data[6];
            if (ready == null || "".equals(ready) || ready.equals("null")) {
                ready = "待完善";
            }
            readyText.setText(ready);
            String result = data[7];
            if (result == null || "".equals(result) || result.equals("null")) {
                result = "待完善";
            }
            resultText.setText(result);
            String duration = data[8];
            if (duration == null || "".equals(duration) || duration.equals("null")) {
                duration = "待完善";
            }
            durationText.setText(duration);
            try {
                // The QR side length is twice the qrcode_size dimension, converted to whole
                // pixels.
                qRCodeBitmap = EncodingHandler.createQRCode(JSON.toJSONString(behind+data[9]+after), (int) (getResources().getDimension(R.dimen.qrcode_size) * 2));
            } catch (WriterException e) {
                // On an encoding failure the error is logged, and the image below is set from
                // whatever qRCodeBitmap holds.
                e.printStackTrace();
                zuo.biao.library.util.Log.e("PushDemoActivity", "initData  try {Bitmap qrcode = EncodingHandler.createQRCode(contactJson, ivQRCodeCode.getWidth()); >> } catch (WriterException e) {" + e.getMessage());
            }
            codeImg.setImageBitmap(qRCodeBitmap);

        }

    }

    /**---------------------http发送请求------------------------------------------- */
    private void postCrmJson(int id,String url,Map<String, String> params){
        // Without a network only a toast is shown and nothing is sent.
        if(HttpUtil.isNetworkAvailable(getApplicationContext())){
            try {
                ParamReqLogic.Instance(getApplicationContext()).postCRMJson(id,url,params,new GetJsonStringCallback());
            } catch (Exception e) {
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
            if(isShow){
                // Hides the dialog after a response or an error, but only when isShow is true.
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("PushDemoActivity", "{onError}"+"e="+e.toString());
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e("PushDemoActivity", "inProgress:" + progress);

        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                // The customer-detail response is parsed only to be logged; no field on screen
                // changes.
                case R.string.crm_customerDetail:
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.w("PushDemoActivity", "验证OSPCRM平台用户Detail:"+jsonObject);
                        } else {
                            // A null or empty body shows a toast instead.
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));

                        }

                    } catch (JSONException e) {
                        // Malformed JSON and any other failure show the same toast.
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }  catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                // Builds one parameter map from the stored personid and array indices 12, 0, 1, 10
                // and 11, wraps it as the sole element of the "params" list, and passes the visit
                // id (index 9) as "id".
                case R.id.feedText:
                    Intent toFeedDetail = new Intent(CRMVisitDetailActivity.this , CRMFinishInformationActivity.class);
                    ArrayList lists = new ArrayList();
                    Map<String, String> feedParams = new HashMap<String, String>();
                    String personid = SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
                    feedParams.put("personid", personid);
                    feedParams.put("visitDate", data[12]);
                    feedParams.put("address", data[0]);
                    feedParams.put("num",data[1]);
                    feedParams.put("customerid",data[10]);
                    feedParams.put("contactorid",data[11]);
                    Log.w("PushDemoActivity", "验证OSPCRM平台用户list:"+feedParams);
                    lists.add(feedParams);
                    toFeedDetail.putStringArrayListExtra("params", lists);
                    toFeedDetail.putExtra("id", data[9]);
                    startActivity(toFeedDetail);
                    break;
            }
        }
    };
}
