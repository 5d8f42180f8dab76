/*
 * Builds a screen for adding a CRM meeting. It loads meeting types from the server into a spinner,
 * lets the user pick a date and start and end times with wheel pickers, and posts the filled form
 * back. onCreate sends the type request, then binds the views and builds the three pickers; one
 * shared click listener opens the pickers, submits, or closes the screen. Both requests report to
 * GetJsonStringCallback, whose onResponse switches on the string resource id the request was made
 * with. The spinner, the response handler and the submit share nameArr, mAdapter and
 * customerTypeName.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.hf.business.R;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.Log;

public class CRMAddNewMeetingActivity extends Activity {
    private TimePickerView pvTime1;//日期
    private TimePickerView pvTime2;//开始时间
    private TimePickerView pvTime3;//结束时间
    private ImageView iv_back;//返回
    private Button giveBtn;//提交
    private TextView meetingDate,beginDateText, endDateText;//选择日期  开始 结束
    private EditText seamText,addressText,roomText,contentsText;//会议主题  会议地址 会议室 会议内容
    private Spinner spinnerText;//会议类型
    /**
     * Backs mAdapter directly, so the type response only has to add to this list and notify the
     * adapter for the spinner to show the new entries.
     */
    protected ArrayList<String> nameArr;//CRM：类型
    private ArrayAdapter<String> mAdapter;//crm 类型下拉框
    /**
     * Stays null until the spinner reports a selection; giveInfo sends whatever it holds as
     * meettingType.
     */
    private String customerTypeName;//类型名
    /**
     * Only onAfter reads it, to decide whether to hide the progress dialog.
     */
    private boolean isShow = false;
    private String TAG = "CRMAddNewCustomerActivity";
    /**
     * Puts the given customer id into the intent under the key "INTENT_ID".
     */
    public static Intent createIntent(Context context, String customerId) {
        return new Intent(context, CRMAddNewMeetingActivity.class).putExtra("INTENT_ID", customerId);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // initData runs before initView, but the type response writes into nameArr and mAdapter,
        // which initView creates, so this order relies on the reply arriving after onCreate has
        // finished.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmadd_new_meeting);
        initData();
        initEvent();
        initView();
    }
    public void initView(){
        iv_back = (ImageView)findViewById(R.id.iv_back);
        // clickEvent is a field initialised when the activity is constructed, so it already exists
        // here even though it is declared further down.
        iv_back.setOnClickListener(clickEvent);
        giveBtn = (Button)findViewById(R.id.giveBtn);
        giveBtn.setOnClickListener(clickEvent);
        //--------------------------------------------------------------------------------------------------会议日期
        meetingDate = (TextView) findViewById(R.id.meetingDate);
        meetingDate.setOnClickListener(clickEvent);
        Date curDate = new Date(System.currentTimeMillis()); //获取当前时间
        // Pre-fills today's date, which is why giveInfo never checks meetingDate for a
        // placeholder.
        meetingDate.setText(getTime(curDate));
        //--------------------------------------------------------------------------------------------------开始时间，结束时间
        beginDateText = (TextView)findViewById(R.id.beginDateText);
        // The begin and end views keep their layout placeholder text until a time is picked, and
        // giveInfo tests for exactly that text.
        beginDateText.setOnClickListener(clickEvent);
        endDateText = (TextView)findViewById(R.id.endDateText);
        endDateText.setOnClickListener(clickEvent);
        //---------------------------------------------------------------------------------------------------------------
        seamText = (EditText)findViewById(R.id.seamText);
        addressText = (EditText)findViewById(R.id.addressText);
        roomText = (EditText)findViewById(R.id.roomText);
        contentsText = (EditText)findViewById(R.id.contentsText);
        //------------------------------------------------------------------------------------------------CRM类型下拉框
        spinnerText = (Spinner) findViewById(R.id.spinnerText);
        nameArr = new ArrayList<String>();
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,nameArr);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerText.setAdapter(mAdapter);//把从后台取得到的类型（nameArr）添加到spinnerText上
        spinnerText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//点击时取值
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes nameArr because the adapter was built on that same list.
                customerTypeName = nameArr.get(position);//获取点击的类型名
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //-------------------------------------------------------------------------------------------------------------
        initTimePicker1();
        initTimePicker2();
        initTimePicker3();
    }
    public void initData(){
        // The resource id doubles as the request id and the URL string, so the reply lands in the
        // crm_meetType branch of onResponse.
        getCrmJson(R.string.crm_meetType, this.getString(R.string.crm_meetType), null);//取出会议类型 赋值spinnerText
    }

    /**
     * 根据ID获取CRM返回的json数据
     * @param id        CRM对应ID
     * @param url       CRM对应URL
     * @param params    CRM对应参数Map
     */
    private void getCrmJson(int id, String url, Map<String, String> params) {
        // With no network, nothing is sent and only a toast appears, so no callback ever runs for
        // this request.
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                // Exceptions thrown while starting the request are only printed; the user gets no
                // message in that case.
                ParamReqLogic.Instance(getApplicationContext()).getCRMJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }
    /**
     * 根据ID提交CRM返回的json数据
     * @param id        CRM对应ID
     * @param url       CRM对应URL
     * @param params    CRM对应参数Map
     */
    private void postCrmJson(int id, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                // Uses the same callback class as getCrmJson; the id passed here decides which
                // branch of onResponse handles the reply.
                ParamReqLogic.Instance(getApplicationContext()).postCRMJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    public void initEvent(){

    }
    public void giveInfo(){//信息提交
        // A field counts as missing when the begin or end text still equals its placeholder or
        // when a text field is exactly empty. Whitespace-only input passes, and nothing checks
        // that the start time is before the end time.
        if(beginDateText.getText().toString().equals("请选择开始时间") || endDateText.getText().toString().equals("请选择结束时间") ||
                seamText.getText().toString().equals("") || addressText.getText().toString().equals("") ||
                roomText.getText().toString().equals("") || contentsText.getText().toString().equals("") ){
            ToastUtil.showShortToast("请完善信息");
        }else {
          Map<String, String> params = new HashMap<>();
           // Falls back to an empty string when no personid is stored, and the same value is sent
           // as both the current user and the creator.
           String personid = SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
            params.put("personid",personid);//当前用户
            params.put("createrid",personid);//创建人
            params.put("begindate",meetingDate.getText().toString());//会议日期
            // Joins the two HH:mm strings with a tilde, so picking 09:00 and 10:30 sends
            // "09:00~10:30".
            String dateDuring = beginDateText.getText().toString()+"~"+endDateText.getText().toString();
            params.put("dateDuring",dateDuring);//时间
            params.put("meettingSeem",seamText.getText().toString());//会议主题
            params.put("address",addressText.getText().toString());//会议地址
            params.put("meetingRoom",roomText.getText().toString());//会议室
            params.put("meettingContents",contentsText.getText().toString());//会议内容
            params.put("meettingType",customerTypeName);//会议类型  CRM类型
            Log.w(TAG,"验证OSPCRM平台crm_meetTypeparams:"+ params);
            postCrmJson(R.string.crm_addMeeting, getString(R.string.crm_addMeeting), params);
        }
    }
    /**
     * Builds the date picker that fills meetingDate.
     */
    private void initTimePicker1() {//年月日
        Date curDate = new Date(System.currentTimeMillis()); //获取当前时间
        SimpleDateFormat formatter1_year = new SimpleDateFormat("yyyy ");
        String Time_str1_year = formatter1_year.format(curDate);
        // Each "yyyy ", "MM " or "dd " pattern leaves a trailing space, which Double.parseDouble
        // ignores because it trims whitespace; the double is then cast to an int, for example "03
        // " becomes 3.
        int Time_int1_year = (int) Double.parseDouble(Time_str1_year);
        SimpleDateFormat formatter1_mouth = new SimpleDateFormat("MM ");
        String Time_str1_mouth = formatter1_mouth.format(curDate);
        int Time_int1_mouth = (int) Double.parseDouble(Time_str1_mouth);
        SimpleDateFormat formatter1_day = new SimpleDateFormat("dd ");
        String Time_str1_day = formatter1_day.format(curDate);
        int Time_int1_day = (int) Double.parseDouble(Time_str1_day);
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so (1900, 0, 1) is the first day of January 1900.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // The upper bound takes year 2100 with the current month and day; if the month is 3 and
        // the day 15, the call is set(2100, 2, 15).
        endDate.set(2100, Time_int1_mouth-1, Time_int1_day);
        pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                meetingDate.setText(getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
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
     * Formats as a four-digit year, two-digit month and two-digit day joined by hyphens. This is
     * the text sent as begindate.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Builds the picker that fills beginDateText with hours and minutes.
     */
    private void initTimePicker2() {//时分
        Date curDate = new Date(System.currentTimeMillis()); //获取当前时间
        SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy ");
        String time_str_year = formatter_year.format(curDate);
        int time_int_year = (int) Double.parseDouble(time_str_year);
        SimpleDateFormat formatter_mouth = new SimpleDateFormat("MM ");
        String time_str_mouth = formatter_mouth.format(curDate);
        int time_int_mouth = (int) Double.parseDouble(time_str_mouth);
        SimpleDateFormat formatter_day = new SimpleDateFormat("dd ");
        String time_str_day = formatter_day.format(curDate);
        int time_int_day = (int) Double.parseDouble(time_str_day);
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Unlike the date picker, the range ends at today's year, month and day rather than in
        // 2100.
        endDate.set(time_int_year, time_int_mouth-1, time_int_day);
        pvTime2 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                beginDateText.setText(getTimeHour(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "时", "分", "")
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
     * Builds the same hour-and-minute picker as initTimePicker2, but it writes to endDateText.
     */
    private void initTimePicker3() {//时分
        Date curDate = new Date(System.currentTimeMillis()); //获取当前时间
        SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy ");
        String time_str_year = formatter_year.format(curDate);
        int time_int_year = (int) Double.parseDouble(time_str_year);
        SimpleDateFormat formatter_mouth = new SimpleDateFormat("MM ");
        String time_str_mouth = formatter_mouth.format(curDate);
        int time_int_mouth = (int) Double.parseDouble(time_str_mouth);
        SimpleDateFormat formatter_day = new SimpleDateFormat("dd ");
        String time_str_day = formatter_day.format(curDate);
        int time_int_day = (int) Double.parseDouble(time_str_day);
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(time_int_year, time_int_mouth-1, time_int_day);
        pvTime3 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the displayed text is stored, so the end time is later sent exactly as
                // shown.
                endDateText.setText(getTimeHour(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "时", "分", "")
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
     * Uses a 24-hour clock: 2:05 in the afternoon becomes "14:05".
     */
    private String getTimeHour(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all five clickable views and dispatches on the view id; any
            // other id falls through and does nothing.
            switch (v.getId()) {
                case R.id.iv_back://返回
                    finish();
                    break;
                case R.id.giveBtn://提交
                    giveInfo();
                    break;
                case R.id.beginDateText:
                    pvTime2.show();
                    break;
                case R.id.endDateText:
                    pvTime3.show();
                    break;
                case R.id.meetingDate:
                    pvTime1.show();
                    break;
            }
        }
    };


    /**
     * Handles both the type list and the add-meeting request, and uses the request id to tell the
     * replies apart.
     */
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            if (isShow) {
            }
        }

        @Override
        public void onAfter(int id) {
            // The progress dialog is hidden only when isShow is true.
            if (isShow) {
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Network errors are logged and shown as a toast. The screen stays open.
            android.util.Log.w(TAG, "{onError}e=" + e.toString());
            ToastUtil.showShortToast("请求失败，请稍后重试");
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Logs each progress report reaching this callback.
            android.util.Log.e(TAG, "inProgress:" + progress);
        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {

                // Any non-empty reply that parses as a JSON object counts as success. Its fields
                // are not inspected before the success toast and finish().
                case R.string.crm_addMeeting:{//新增会议
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            Log.w(TAG, "验证OSPCRM平台crm_meetType:" + allData);
                            ToastUtil.showShortToast("新增成功！");
                            // Closing the screen is the only path back once a meeting has been
                            // added; on the failure branches below the form stays open for another
                            // try.
                            finish();
                        } else {
                            //数据为空
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                        //解析异常
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        // Any other exception shows the same message as a parse error.
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                }

                break;
                // Expects a JSON object whose "type" key holds an array of strings; a missing key
                // or a non-array value throws JSONException and leads to the parse-error toast.
                case R.string.crm_meetType:{
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            Log.w(TAG, "验证OSPCRM平台crm_meetType:" + allData);
                            JSONArray arr = new JSONArray();
                            arr = allData.getJSONArray("type");
                            for (int i=0;i<arr.length();i++) {
                                String str = arr.getString(i);
                                // Entries are appended without clearing nameArr first, so a second
                                // reply would list every type twice.
                                nameArr.add(str);//遍历添加会议类型
                            }
                            // Without this notify the spinner would keep showing the empty list it
                            // was created with.
                            mAdapter.notifyDataSetChanged();//刷新下拉框
                        } else {
                            //数据为空
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                        //解析异常
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        // Any other exception shows the same message as a parse error.
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                }

                break;
                // Ids other than the two request ids are ignored.
                default:
                    break;
            }
        }
    }

}
