/*
 * Shows one CRM meeting's details, fetched by the meeting's id. Callers build the launch Intent
 * with createIntent, which stores the id under the same key that onCreate reads. onCreate then
 * binds the text views and at once posts a meeting-detail request. GetJsonStringCallback parses
 * the JSON reply and fills the views, splitting the time-span field into separate start and end
 * texts.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hf.business.R;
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

public class CRMMeetingDetailActivity extends Activity{
    /**
     * Gates the progress-dialog hide in onAfter.
     */
    private boolean isShow = false;
    private ImageView iv_back;
    private TextView dateText,beginText,endText,seamText,typeText,addressText,roomText,contentsText;
    private String meetingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmmeeting_detail);
        meetingId = getIntent().getStringExtra("INTENT_ID");
        // initView must run before initData so that the views exist by the time the response
        // handler writes to them.
        initView();
        initData();

    }

    /**
     * Stores the id under "INTENT_ID", the key onCreate reads back.
     */
    public static Intent createIntent(Context context, String meetingId){
        return new Intent(context,CRMMeetingDetailActivity.class)
                .putExtra("INTENT_ID",meetingId);
    }
    public void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);
        dateText = (TextView)findViewById(R.id.dateText);
        beginText = (TextView)findViewById(R.id.beginText);
        endText = (TextView)findViewById(R.id.endText);
        seamText = (TextView)findViewById(R.id.seamText);
        typeText = (TextView)findViewById(R.id.typeText);
        addressText = (TextView)findViewById(R.id.addressText);
        roomText = (TextView)findViewById(R.id.roomText);
        contentsText = (TextView)findViewById(R.id.contentsText);


    }

    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        // If the activity was launched without the extra, a null value is sent under "meetingid".
        params.put("meetingid",meetingId);
        Log.w("PushDemoActivity", "验证OSPCRM平台用户list:" + params);
        postCrmJson(R.string.crm_meetingDetail,getString(R.string.crm_meetingDetail), params);
    }
    /**
     * POST请求，数据请求与解析
     */
    private void postCrmJson(int i, String url, Map<String, String> params){
        // Without a network only a toast is shown; an exception thrown while queuing is printed
        // and not passed on.
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                ParamReqLogic.Instance(getApplicationContext()).postCRMJson(i, url, params,new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }
    private View.OnClickListener clickEvent = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_back://返回
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 引用OkHttp框架，请求处理
     */
    public class GetJsonStringCallback extends StringCallback {

        @Override
        public void onBefore( Request request, int id) {
            if (isShow) {
            }
        }

        @Override
        public void onAfter(int id) {
            if (isShow) {
                CustomProcessDialog.hideCustomProgressDialog();
            }

        }
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("PushDemoActivity", "{onError}e=" + e.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                // Matches the request id passed from initData.
                case R.string.crm_meetingDetail:
                    try {
                        if(response == null || "".equals(response)){
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }else {
                            // getString throws JSONException when a key is missing; views set
                            // before that key keep their new text, and the rest keep their old
                            // text.
                            JSONObject allData = new JSONObject(response);
                            Log.w("PushDemoActivity", "验证OSPCRM平台用户meetingDetail:" + allData);
                            dateText.setText(allData.getString("begindate"));
                            String dateDuring = allData.getString("dateDuring");
                            // Takes the first and last five characters: "09:00~17:30" gives
                            // "09:00" and "17:30". A value shorter than five characters throws
                            // StringIndexOutOfBoundsException, which the generic catch below
                            // handles.
                            String begin = dateDuring.substring(0,5);
                            beginText.setText(begin);
                            String end = dateDuring.substring(dateDuring.length()-5);
                            endText.setText(end);
                            seamText.setText(allData.getString("meettingSeem"));
                            typeText.setText(allData.getString("meettingType"));
                            addressText.setText(allData.getString("address"));
                            roomText.setText(allData.getString("meetingRoom"));
                            contentsText.setText(allData.getString("meettingContents"));
                        }
                    }catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }catch (Exception e){
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
                default:
                    break;
            }
        }
        @Override
        public void inProgress(float progress, long total, int id) {
           Log.e("PushDemoActivity", "inProgress:" + progress);
        }
    }
}
