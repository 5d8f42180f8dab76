/*
 * Creates a CRM visit plan. It loads the signed-in person's customers for a chosen date, lets the
 * user pick a customer and one of that customer's contacts, submits the visit, and shows a QR code
 * built from the returned visit id. onCreate runs initView, which sets up the widgets, spinners
 * and date picker, and then initData, which posts a visit search. Every network reply reaches
 * GetJsonStringCallback.onResponse and is routed by the request code that was passed to
 * postCrmJson. Spinner listeners write customerid and contactorid into giveParams, which giveInfo
 * completes and posts; once that reply is parsed, finishStr becomes "1" and the follow-up screen
 * unlocks.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.bigkoo.pickerview.TimePickerView;
import com.google.zxing.WriterException;
import com.hf.business.R;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.LProgrssDialog;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zxing.encoding.EncodingHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

public class CRMAddNewVisitActivity extends Activity {

    private TextView tvDemoTabRight;
    private ImageView iv_back;

    /**
     * Holds the visit date as yyyy-MM-dd and is read back as the selectDate and visitDate request
     * parameters.
     */
    private TextView dateText;
    private TimePickerView pvTime1;
    private TextView visitName;
    /**
     * Shows the 8-digit value from genRandomNum, which is sent as "num" on submit.
     */
    private TextView numText;
    private ImageView codeImg;
    private Button finishGiven;
    private Spinner customerText;
    /**
     * Holds one contact JSONArray per customer, index-aligned with nameArr and idArr, so position
     * i of the customer spinner selects the same entry in all three lists.
     */
    private ArrayList<JSONArray> crmCustomercontacters;
    /**
     * nameArr and contectNameArr back mAdapter and nAdapter; replies clear and refill these same
     * list objects, because assigning new lists would leave the adapters holding the old ones.
     */
    private ArrayList<String> nameArr;
    private ArrayList<String> contectNameArr;
    /**
     * Index-aligned with contectNameArr, so the contact spinner's position picks the matching id.
     */
    private ArrayList<String> contectIdArr;
    private ArrayList<String> idArr;
    private Spinner contectText;

    private String customerId;


    /**
     * Id returned by the add-visit reply; it is embedded in the QR text and passed as "id" to the
     * follow-up screen.
     */
    private String idStr;
    private Bitmap qRCodeBitmap;
    /**
     * Is "0" from initView until an add-visit reply yields an id, then "1"; it blocks resubmission
     * and gates the right tab.
     */
    private String finishStr;
    private ArrayAdapter<String> mAdapter;
    private ArrayAdapter<String> nAdapter;

    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;

    /**
     * Reused on every initData call, so selectDate is overwritten with the date currently shown.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Collects customerid and contactorid from the spinners, plus personid, visitDate and num at
     * submit time; the same map is handed to the follow-up screen.
     */
    private Map<String, String> giveParams = new HashMap<String, String>();

    private LProgrssDialog m_customProgrssDialog;

    private boolean isShow = false;

    /**
     * behind and after wrap idStr on either side to form the text encoded into the QR code.
     */
    private String behind = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http%3A%2F%2Fportal.example%2F%23%2Fcusconfirm%3Fid%3D";
    private String after = "&response_type=code&scope=snsapi_userinfo&state=vnsauth&connect_redirect=1#wechat_redirect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmadd_new_visit);
        customerId = getIntent().getStringExtra("INTENT_ID");
        // initView must run first, because initData reads dateText and the reply handlers rely on
        // the lists and adapters that initView creates.
        initView();
        initData();
        initEvent();
    }

    /**
     * Builds the intent this screen expects, putting the customer id under the same "INTENT_ID"
     * key that onCreate reads.
     */
    public static Intent createIntent(Context context, String customerId) {
        return new Intent(context, CRMAddNewVisitActivity.class)
                .putExtra("INTENT_ID", customerId);
    }

    /**
     * 初始化视图
     */
    public void initView() {
        // Starts in the not-submitted state, so giveInfo accepts the first submit.
        finishStr="0";
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);
        tvDemoTabRight = findViewById(R.id.tvDemoTabRight);
        tvDemoTabRight.setOnClickListener(clickEvent);

        dateText = findViewById(R.id.dateText);
        dateText.setOnClickListener(clickEvent);
        initTimePicker1();
        visitName = findViewById(R.id.visitName);
        Date curDate = new Date(System.currentTimeMillis());
        // Title is the stored userName, a dash, today's date and a fixed suffix; a userName of
        // "abc" gives "abc-" followed by the yyyy-MM-dd date and the suffix.
        visitName.setText(SprefsUtil.getData(getApplicationContext(), "userName", "").toString()+"-"+ getTime(curDate)+"的拜访计划");
        dateText.setText(getTime(curDate));
        numText = findViewById(R.id.numText);
        numText.setText(genRandomNum());
        codeImg = findViewById(R.id.codeImg);
        finishGiven = findViewById(R.id.finishGiven);
        finishGiven.setOnClickListener(clickEvent);
        customerText = findViewById(R.id.customerText);
        nameArr = new ArrayList<String>();
        idArr = new ArrayList<String>();
        contectNameArr = new ArrayList<String>();
        contectIdArr = new ArrayList<String>();
        mAdapter = new ArrayAdapter<String>(CRMAddNewVisitActivity.this, android.R.layout.simple_spinner_item, nameArr);
        //设置样式
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        customerText.setAdapter(mAdapter);
        customerText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Cleared before refilling so contacts of the previously shown customer do not
                // linger.
                contectNameArr.clear();
                contectIdArr.clear();
                JSONArray crmCustomercontactersArr = new JSONArray();
                // Relies on crmCustomercontacters having been filled in the same loop as nameArr,
                // so index i is this customer's contacts.
                crmCustomercontactersArr = crmCustomercontacters.get(i);
                 giveParams.put("customerid", idArr.get(i));
                // Each contact adds "fullname:mobilephone" to the names and its id to
                // contectIdArr; a bad entry throws before either add, so both lists stay aligned.
                for (int n = 0; n < crmCustomercontactersArr.length(); n++) {
                    try {
                        JSONObject data_1 = crmCustomercontactersArr.getJSONObject(n);
                        contectNameArr.add(data_1.optString("fullname") + ":" + data_1.optString("mobilephone"));
                        contectIdArr.add(data_1.optString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // The contact spinner reports nothing when only its list changes, so the contact it
                // shows is taken here; "" (no contacts) makes giveInfo refuse to submit instead of
                // sending a contact left over from the previous customer.
                int shown = contectText.getSelectedItemPosition();
                giveParams.put("contactorid", shown >= 0 && shown < contectIdArr.size() ? contectIdArr.get(shown) : "");
                // Notified only after both contact lists are rebuilt, so the spinner redraws from
                // consistent data.
                nAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        contectText = findViewById(R.id.contectText);
        nAdapter = new ArrayAdapter<String>(CRMAddNewVisitActivity.this, android.R.layout.simple_spinner_item, contectNameArr);
        //设置样式
        nAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contectText.setAdapter(nAdapter);
        Log.w("PushDemoActivity", "验证OSPCRM平台用户contectNameArr:" +contectIdArr);
        contectText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs when the user picks a contact, replacing the value set by the customer
                // listener.
                giveParams.put("contactorid", contectIdArr.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Taken from dateText, so after a picker choice the search covers the newly chosen date.
        params.put("selectDate", dateText.getText().toString());
        String personid = SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
        params.put("personid", personid);
        Log.w("PushDemoActivity", "验证OSPCRM平台用户visitDetail:" + params);
        // The dialog is hidden again in the reply handler, in onError, or in postCrmJson when
        // there is no network.
        showCustomProgrssDialog();
        postCrmJson(R.string.crm_visitSearch, getString(R.string.crm_visitSearch), params);
    }

    /**
     * 初始化事件
     */
    public void initEvent() {

    }

    /**
     * 网络可用时发送CRM请求，结果在GetJsonStringCallback中按requestCode处理
     */
    private void postCrmJson(int requestCode, String url, Map<String, String> params) {
        // With no network nothing is sent, so the dialog is hidden here rather than by a callback.
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                // requestCode comes back as the callback id that onResponse switches on;
                // exceptions thrown while sending are only printed.
                ParamReqLogic.Instance(getApplicationContext()).postCRMJson(requestCode, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideCustomProgressDialog();
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    /**
     * 点击事件回调
     */

    private View.OnClickListener clickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.finishGiven:
                    giveInfo();
                    break;
                case R.id.dateText:
                    pvTime1.show();
                    break;
                case R.id.tvDemoTabRight:
                    // The follow-up screen opens only after a submit has produced a visit id.
                    if(finishStr=="1") {
                        Intent intent = new Intent(CRMAddNewVisitActivity.this, CRMFinishInformationActivity.class);
                        // giveParams travels as the single element of a list under "params", with
                        // the new visit id under "id".
                        ArrayList mapList = new ArrayList();
                        mapList.add(giveParams);
                        intent.putStringArrayListExtra("params", mapList);
                        intent.putExtra("id", idStr);
                        startActivity(intent);
                    }else {
                        ToastUtil.showShortToast("请先提交基础信息！");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 提交信息
     */

    private void giveInfo() {
        // Once a visit id has been received, further taps only show a toast.
        if(finishStr=="1"){
          ToastUtil.showShortToast("请不要重复提交！");
        }else {
            String ccid = giveParams.get("contactorid");
            Log.w("PushDemoActivity", "验证OSPCRM平台用户visitParams:" + ccid);
            // An empty contactorid comes from a customer with no contacts, so the submit is
            // refused.
            if(ccid!=null && !"".equals(ccid)){
                String personid = SprefsUtil.getData(getApplicationContext(),"personid","").toString();
                // personid, visitDate and num are added at submit time so they reflect the current
                // date and number; customerid and contactorid were already set by the spinners.
                giveParams.put("personid",personid);
                giveParams.put("visitDate",dateText.getText().toString());
                giveParams.put("num",numText.getText().toString());
                showCustomProgrssDialog();
                postCrmJson(R.string.crm_addVisit,getResources().getString(R.string.crm_addVisit),giveParams);
            }else {
                ToastUtil.showShortToast("请先完善客户联系人信息！");
            }

        }

    }

    //JSON请求回调，不能返回对象，直接在回调方法里处理UI
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            if (isShow) {

            }
        }

        @Override
        public void onAfter(int id) {
            // Hides through CustomProcessDialog rather than this activity's dialog, and only when
            // isShow is true.
            if (isShow) {
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            android.util.Log.w("PushDemoActivity", "{onError}e=" + e.toString());
            // Dismisses the activity's dialog so a failed request does not leave the screen
            // blocked.
            hideCustomProgressDialog();
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            android.util.Log.e("PushDemoActivity", "inProgress:" + progress);
        }

        @Override
        public void onResponse(String response, int id) {
            // id is the string resource id that postCrmJson received as requestCode.
            switch (id) {
                case R.string.crm_visitSearch:
                    try {
                        if (response != null && !"".equals(response)) {
                            hideCustomProgressDialog();
                            JSONArray visit = new JSONArray();
                            JSONObject allData = new JSONObject(response);
                            Log.w("PushDemoActivity", "验证OSPCRM平台用户visitDetail:" + allData);
                            // A missing "visit" key throws JSONException, which ends in the
                            // JSON-error toast.
                            visit = allData.getJSONArray("visit");
                            JSONObject crmCustomerinfoDto = new JSONObject();
                            // This list backs no adapter, so replacing it with a new object is
                            // fine here.
                            crmCustomercontacters = new ArrayList<JSONArray>();
                            crmCustomercontacters.clear();
                            nameArr.clear();
                            idArr.clear();
                            // No visits on the date leads to a second request for all of the
                            // person's customers; the spinners stay empty until that reply
                            // arrives.
                            if(visit.length()==0){
                                Map<String, String> paramsCus = new HashMap<String, String>();
                                String personid = SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
                                paramsCus.put("personid",personid);
                                // Shown again because it was hidden above, before parsing began.
                                showCustomProgrssDialog();
                            postCrmJson(R.string.crm_customerinfo, getString(R.string.crm_customerinfo), paramsCus);
                            }else {
                            // Each visit supplies the customer name and id, and its contacts
                            // nested under crmCustomerinfoDto; a missing nested object throws and
                            // stops the loop.
                            for (int i = 0; i < visit.length(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject data_1 = visit.getJSONObject(i);
                                map.put("name",data_1.optString("customerName"));
                                map.put("id",data_1.optString("customerId"));
                                nameArr.add(data_1.optString("customerName"));
                                idArr.add(data_1.optString("customerId"));
                                crmCustomerinfoDto = data_1.getJSONObject("crmCustomerinfoDto");
                                crmCustomercontacters.add(crmCustomerinfoDto.getJSONArray("crmCustomercontacters"));
                            }
                                // Notify first, then reselect, so the contact list and giveParams
                                // match the customer now shown.
                                mAdapter.notifyDataSetChanged();
                                nAdapter.notifyDataSetChanged();
                                reselectCustomer();
                            }
                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
                case R.string.crm_customerinfo:
                    try {
                        if (response != null && !"".equals(response)) {
                            hideCustomProgressDialog();
                            JSONObject allData = new JSONObject(response);
                            JSONArray customers = new JSONArray();
                            // Same handling as the search reply, except that contacts sit directly
                            // on each customer object.
                            customers = allData.getJSONArray("customers");
                            crmCustomercontacters = new ArrayList<JSONArray>();
                            crmCustomercontacters.clear();
                            nameArr.clear();
                            idArr.clear();
                            for (int i = 0; i < customers.length(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject data_1 = customers.getJSONObject(i);
                                map.put("name",data_1.optString("name"));
                                map.put("id",data_1.optString("id"));
                                nameArr.add(data_1.optString("name"));
                                idArr.add(data_1.optString("id"));
                                crmCustomercontacters.add(data_1.getJSONArray("crmCustomercontacters"));

                            }
                            Log.w("PushDemoActivity", "验证OSPCRM平台用户visitDetail:" +String.valueOf(crmCustomercontacters));
                            mAdapter.notifyDataSetChanged();
                            nAdapter.notifyDataSetChanged();
                            reselectCustomer();
                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
                case R.string.crm_addVisit:
                    try {
                        if (response != null && !"".equals(response)) {
                            hideCustomProgressDialog();
                            JSONObject allData = new JSONObject(response);
                            Log.w("PushDemoActivity", "验证OSPCRM平台用户visitDetail:" + allData);
                            // getString throws if "id" is absent, so finishStr stays "0" and the
                            // user can submit again.
                            idStr=allData.getString("id");

                            try {
                                //contactJson 就是你编码的二维码信息
                                String contactJson = JSON.toJSONString(behind+idStr+after);
                                // Bitmap side is twice the qrcode_size dimension in pixels; for
                                // example, 150px gives a 300px QR code.
                                qRCodeBitmap = EncodingHandler.createQRCode(contactJson, (int)(getResources().getDimension(R.dimen.qrcode_size)*2));
                            } catch (WriterException e) {
                                e.printStackTrace();
                                Log.e("PushDemoActivity", "initData " + " try {" +
                                        "Bitmap qrcode = EncodingHandler.createQRCode(contactJson, ivQRCodeCode.getWidth());" +
                                        " >>" + " } catch (WriterException e) {" + e.getMessage());
                            }
                            // Set after the QR attempt even if encoding failed, so the resubmit
                            // guard depends only on receiving an id.
                            finishStr="1";
                            // If encoding failed, qRCodeBitmap keeps its earlier value, which is
                            // null on the first submit and clears the image.
                            codeImg.setImageBitmap(qRCodeBitmap);

                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
            }
        }
    }

    /**
     * 时间***********************************
     */
    private void initTimePicker1() {
        //获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        // Each field is formatted with a trailing space, which Double.parseDouble trims, so "05 "
        // parses as 5.
        SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy ");
        String year_str = formatter_year.format(curDate);
        int i1 = (int) Double.parseDouble(year_str);
        SimpleDateFormat formatter_mouth = new SimpleDateFormat("MM ");
        String mouth_str = formatter_mouth.format(curDate);
        int mouth_int = (int) Double.parseDouble(mouth_str);
        SimpleDateFormat formatter_day = new SimpleDateFormat("dd ");
        String day_str = formatter_day.format(curDate);
        int day_int = (int) Double.parseDouble(day_str);

        // The picker opens on the current date.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Earliest date the picker allows.
        startDate.set(1900,0,1);
        Calendar endDate = Calendar.getInstance();
        //Calendar 的月份从0开始
        endDate.set(2050,mouth_int-1,day_int);
        pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A pick rewrites the date, reruns the search for that date (reloading the
                // customers), and rebuilds the title.
                dateText.setText(getTime(date));
                initData();
                visitName.setText(SprefsUtil.getData(getApplicationContext(), "userName", "").toString()+"-"+getTime(date)+"的拜访计划");
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .setTextColorCenter(Color.RED)
                .setTextColorOut(Color.BLUE)
                .setContentSize(21)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

    }

    /**
     * The yyyy-MM-dd text is used both for display and as a request parameter.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    //生成数字
    public String genRandomNum() {
        // Each draw gives a value from 0 to 9.
        int maxNum = 10;
        int i;
        int count = 0;
        char[] str = {'0', '1', '2', '3',
                '4', '5', '6', '7', '8', '9'};
        StringBuffer pwd = new StringBuffer("");
        Random r = new Random();
        while (count < 8) {
            i = Math.abs(r.nextInt(maxNum));
            // Only draws 0 to 7 are kept, and 8 or 9 is redrawn, so the result is 8 digits, each
            // from 0 to 7; the draws 3, 9, 7 yield "37" so far.
            if (i >= 0 && i < 8) {
                pwd.append(str[i]);
                count++;
            }
        }
        return pwd.toString();
    }


    // The spinner stays silent when only its list changes, so the shown customer is re-applied.
    private void reselectCustomer() {
        // Returns -1 when the customer list is empty, in which case nothing is re-applied.
        int pos = customerText.getSelectedItemPosition();
        if (pos >= 0 && pos < idArr.size()) {
            // Calls the listener directly, which rebuilds the contact list and sets customerid and
            // contactorid for the shown customer.
            customerText.getOnItemSelectedListener().onItemSelected(customerText, customerText.getSelectedView(), pos, customerText.getItemIdAtPosition(pos));
        }
    }

    /**
     * 显示自定义进度条
     */
    final void showCustomProgrssDialog() {
        // Created lazily; hideCustomProgressDialog nulls the field, so each show after a hide
        // builds a new dialog.
        if (m_customProgrssDialog == null) {
            m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
        }
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.show();
            // Non-cancelable, so the user cannot dismiss the dialog while a request is running.
            m_customProgrssDialog.setCancelable(false);
        }
    }

    /**
     * 关闭自定义进度条
     */
    final void hideCustomProgressDialog() {
        if (m_customProgrssDialog != null) {
            // Nulling the field makes repeated hides harmless and lets the next show rebuild the
            // dialog.
            m_customProgrssDialog.dismiss();
            m_customProgrssDialog = null;
        }
    }

}
