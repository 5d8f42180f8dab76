/*
 * Collects the details of a finished CRM visit (start and end time, companions, subject,
 * preparation notes and a result picked from a spinner) together with one AMap location fix, and
 * posts them to the add-visit endpoint. onCreate reads a parameter list and the visit id from the
 * Intent, then initView binds the widgets, builds two hour-and-minute pickers and starts location
 * updates. The location listener fills the address fields that finishGive later copies into the
 * request. The save button runs finishGive, which validates the form, merges the first entry of
 * the passed list with the form values and sends the result through postCrmJson.
 * GetJsonStringCallback handles the reply and closes the screen when the body comes back empty.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.TimePickerView;
import com.hf.business.R;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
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

import zuo.biao.library.util.Log;

public class CRMFinishInformationActivity extends Activity{
    private String TAG  = "CRMFinishInformationActivity";
    /**
     * Gates the progress-dialog hide in onAfter.
     */
    private boolean isShow = false;
    private ImageView iv_back;
    private Button finishG;
    private TimePickerView pvTime1,pvTime2;
    private TextView beginDateText,endDateText,addressText;
    private EditText numText,customerText,contectText;
    private Spinner resultText;
    /**
     * Replaced in onCreate by the "params" extra; finishGive reads element 0 as a map of base
     * request fields.
     */
    private ArrayList ps = new ArrayList<>();
    /**
     * The location strings are written only by mLocationListener on a successful fix and stay null
     * until then; resultStr is written by the spinner listener.
     */
    private String idStr,resultStr,provinceStr,countrytStr,cityStr,detailStr,longitudeStr,latitudeStr;
    private ArrayAdapter<String> nAdapter;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位参数
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmfinish_information);
        Intent intent = getIntent();
        ps = intent.getStringArrayListExtra("params");
        idStr = intent.getStringExtra("id");
        // initData and initEvent have empty bodies, so initView does all the setup.
        initData();
        initEvent();
        initView();

    }

    @Override
    protected void onDestroy() {
        // stopLocation ends the repeated requests started in initView, and onDestroy releases the
        // client before the activity itself is torn down.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    public void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);
        beginDateText = (TextView)findViewById(R.id.beginDateText);
        beginDateText.setOnClickListener(clickEvent);
        endDateText = (TextView)findViewById(R.id.endDateText);
        endDateText.setOnClickListener(clickEvent);
        // The end time starts out as the current time in HH:mm, so it no longer holds its
        // placeholder; only the start time can still block saving for that reason.
        Date dateCurrent=new Date(System.currentTimeMillis());
        endDateText.setText(getTime(dateCurrent));
        // The pickers are built after both date TextViews are found, because their selection
        // callbacks write into those fields.
        initTimePicker1();
        initTimePicker2();

        addressText = (TextView)findViewById(R.id.addressText);
        numText = (EditText)findViewById(R.id.numText);

        customerText = (EditText)findViewById(R.id.customerText);
        contectText = (EditText)findViewById(R.id.contectText);
        //回访结果
        resultText = (Spinner)findViewById(R.id.resultText);
        // Final so the spinner listener can index it; the list order fixes which label each
        // spinner position sends as "result".
        final ArrayList<String> arr = new ArrayList<>();
        arr.add("拜访非常满意");
        arr.add("拜访满意");
        arr.add("拜访不满意");
        arr.add("拜访未果");
        nAdapter =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arr);
        //设置下拉列表的风格
        nAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter 添加到spinner中
        resultText.setAdapter(nAdapter);
        //添加事件Spinner事件监听
        resultText.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the label text itself, not the index; for example, position 1 sends
                    // the second label.
                    resultStr = arr.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        finishG = (Button)findViewById(R.id.finishG);
        finishG.setOnClickListener(clickEvent);

        // Each fix includes address data and is requested every 1000 ms, with a 20000 ms HTTP
        // timeout and cached fixes disabled. The listener stops the client after the first good
        // fix, so the requests repeat only until one arrives.
        mLocationOption = new AMapLocationClientOption();
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setInterval(1000);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        //启动后立即定位有效
        mLocationOption.setOnceLocationLatest(true);
    }

    public void initData() {
    }

    /**
     * POST请求，数据请求与解析
     */
    private void postCrmJson(int i, String url, Map<String, String> params){
        // Without a network only a toast is shown and nothing is sent; an exception thrown while
        // queuing the request is printed and not passed on.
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

    public void initEvent() {
    }

    private View.OnClickListener clickEvent = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // All four clickable views share this listener and are told apart by view id.
            switch (v.getId()){
                case R.id.iv_back://返回
                    finish();
                    break;
                case R.id.beginDateText://选择时间
                    pvTime1.show();
                    break;
                case R.id.endDateText://选择时间
                    pvTime2.show();
                    break;
                case R.id.finishG://保存
                    finishGive();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Checks run in order: a field that is empty or still holds its placeholder prompt blocks the
     * save first, and only then does an empty address (meaning no location fix yet) block it.
     */
    private void finishGive(){
        //判断非空
        if(beginDateText.getText().toString().equals("请选择时间")||
                endDateText.getText().toString().equals("请选择时间")||
                numText.getText().toString().equals("")||
                customerText.getText().toString().equals("")||
                contectText.getText().toString().equals("")||
                numText.getText().toString().equals("请输入陪同人员")||
                customerText.getText().toString().equals("请输入拜访主题")||
                contectText.getText().toString().equals("请输入拜访准备")){
            ToastUtil.showShortToast("请完善信息");
        }else{
            // addressText is filled only by mLocationListener, so an empty value means no
            // successful fix has arrived.
            if(addressText.getText().toString().length()==0){
                ToastUtil.showShortToast("请检查定位或者网络！");
            }else{
                //post提交数据
                Map<String, String> params = new HashMap<String, String>();
                // The base fields from the first element of ps go in first, so any form value put
                // below under the same key replaces the passed one.
                params.putAll((Map<String, String>) ps.get(0));
                // For example, a start of 09:00 and an end of 17:30 give the duration
                // "09:00~17:30".
                String dateDuration = beginDateText.getText().toString()+"~"+endDateText.getText().toString();
                params.put("prepare",contectText.getText().toString());
                params.put("duration",dateDuration);
                params.put("address",addressText.getText().toString());
                params.put("subject",customerText.getText().toString());
                params.put("accompany",numText.getText().toString());
                params.put("result",resultStr);
                params.put("id",idStr);

                params.put("country",countrytStr);
                params.put("province",provinceStr);
                params.put("city",cityStr);
                params.put("addrDetail",detailStr);
                params.put("longitude",longitudeStr);
                params.put("latitude",latitudeStr);

                android.util.Log.w(TAG, "验证OSPCRM平台用户list:" + params);
                // The same resource id serves as the request id and, through getString, as the
                // URL, so onResponse can match the reply by id.
                postCrmJson(R.string.crm_addVisit,getString(R.string.crm_addVisit), params);
            }
        }
    }
    /**
     * Builds the start-time picker. Today's year, month and day are each formatted with a trailing
     * space and parsed through Double.parseDouble, which ignores surrounding whitespace: a month
     * string "07 " becomes 7, and 7 - 1 = 6 because Calendar months count from 0. The allowed
     * range ends today, although only the hour and minute columns are shown.
     */
    private void initTimePicker1() {
        //获取当前日期
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy ");
        String year_str = formatter_year.format(curDate);
        int year_int = (int)Double.parseDouble(year_str);
        SimpleDateFormat formatter_mouth = new SimpleDateFormat("MM ");
        String mouth_str = formatter_mouth.format(curDate);
        int mouth_int = (int)Double.parseDouble(mouth_str);
        SimpleDateFormat formatter_day = new SimpleDateFormat("dd ");
        String day_str = formatter_day.format(curDate);
        int day_int = (int)Double.parseDouble(day_str);
        //默认选中时间
        Calendar selectedDate= Calendar.getInstance();
        //起始时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900,  0, 1);
        //结束时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(year_int, mouth_int - 1, day_int);

        pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the HH:mm part of the chosen date is kept in the field.
                beginDateText.setText(getTime(date));
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})// 只显示时、分
                .setLabel("", "", "", "时", "分","")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.RED)
                .setTextColorCenter(Color.RED)
                .setTextColorOut(Color.BLUE)
                .setContentSize(21)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate,endDate)
                .setDecorView(null)
                .build();
    }
    /**
     * Same construction as initTimePicker1, except that the callback writes endDateText.
     */
    private void initTimePicker2() {
        //获取当前日期
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy ");
        String year_str = formatter_year.format(curDate);
        int year_int = (int)Double.parseDouble(year_str);
        SimpleDateFormat formatter_mouth = new SimpleDateFormat("MM ");
        String mouth_str = formatter_mouth.format(curDate);
        int mouth_int = (int)Double.parseDouble(mouth_str);
        SimpleDateFormat formatter_day = new SimpleDateFormat("dd ");
        String day_str = formatter_day.format(curDate);
        int day_int = (int)Double.parseDouble(day_str);
        //默认选中时间
        Calendar selectedDate= Calendar.getInstance();
        //起始时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900,  0, 1);
        //结束时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(year_int, mouth_int - 1, day_int);
        //时间选择器
        pvTime2 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                endDateText.setText(getTime(date));
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})// 只显示时、分
                .setLabel("", "", "", "时", "分","")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.RED)
                .setTextColorCenter(Color.RED)
                .setTextColorOut(Color.BLUE)
                .setContentSize(21)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate,endDate)
                .setDecorView(null)
                .build();
    }
    /**
     * Formats in 24-hour HH:mm, so 2:05 in the afternoon becomes "14:05". The pickers and the
     * default end time all pass through here.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }
    //定位回调监听函数
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Only error code 0 counts as a fix. The displayed address joins province, city,
            // description, street and number, while the separate fields keep the parts sent as
            // country, province, city and addrDetail.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    String addrDetailStr = aMapLocation.getProvince()+aMapLocation.getCity()+aMapLocation.getDescription()+aMapLocation.getStreet()+aMapLocation.getStreetNum();
                    addressText.setText(addrDetailStr);
                    countrytStr = aMapLocation.getCountry();
                    provinceStr = aMapLocation.getProvince();
                    cityStr = aMapLocation.getCity();
                    detailStr = aMapLocation.getDescription()+aMapLocation.getStreet()+aMapLocation.getStreetNum();
                    // Coordinates become decimal strings by concatenation with "".
                    latitudeStr = aMapLocation.getLatitude()+"";
                    longitudeStr = aMapLocation.getLongitude()+"";
                    // Stopping after the first good fix keeps later updates from overwriting the
                    // address the user has already seen.
                    mLocationClient.stopLocation();
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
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
            // The dialog is hidden only while isShow is true.
            if (isShow) {
                CustomProcessDialog.hideCustomProgressDialog();
            }

        }
        @Override
        public void onError(Call call, Exception e, int id) {
            // Errors are only logged: the form stays open with its values, so saving can be tried
            // again.
            android.util.Log.w(TAG, "{onError}e=" + e.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            // Replies are matched by the request id passed as the first argument to postCrmJson.
            switch (id) {
                case R.string.crm_addVisit:
                    //返回内容非空时视为提交失败
                    if(response != null && !"".equals(response)){
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                    }else {
                        ToastUtil.showShortToast("提交成功");
                        CRMFinishInformationActivity.this.finish();
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Upload progress is only logged.
            android.util.Log.e(TAG, "inProgress:" + progress);
        }
    }

}
