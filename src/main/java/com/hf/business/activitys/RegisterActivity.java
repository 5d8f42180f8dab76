/*
 * Runs a sign-up screen: the user enters a phone number, requests an SMS verification code, sets a
 * password twice and may pick a service station before the account is created. Sending a code is
 * two chained calls: CheckPhone asks the server whether the number is already registered, and only
 * if it is not does catchVerifyCode ask for the SMS, save a timestamp and start a 120-second
 * countdown. Picking a station first needs an address, chosen in one popup that steps through four
 * ListViews (province, city, area, street), each filled by a request keyed on the id picked before
 * it. The chosen codes are kept in shared fields that getPoint reads, and registerUser sends the
 * station id only if one was picked.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.adapter.ReceivePointAdapterPlus;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.utils.NumberUtils;
import com.hf.business.zhongxin.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request is asynchronous, and its callbacks update the UI and the shared address fields.
 */
public class RegisterActivity extends Activity {
    /**
     * Built in init and started only after an SMS request succeeds; it swaps the send-code button
     * between a seconds label and a clickable state.
     */
    private CountDown countDown;
    /**
     * Shared busy indicator for the address lookups; it cannot be cancelled by the user, so
     * closeDialog must run on every success and failure path that opened it.
     */
    private ProgressDialog dialog;

    /**
     * Stays null until the province selector is first tapped, and btn_station uses that null as
     * its sign that no address has been edited yet.
     */
    private PopupWindow popuWindow1;
    private PopupWindow popuWindow2;
    private LinearLayout layout_main;
    private TextView tv_notice;

    /**
     * listView1 to listView5 hold, in order, the province, city, area, street and service-station
     * lists, which take turns being visible inside popuWindow1.
     */
    private ListView listView1;
    private ListView listView2;
    private ListView listView3;
    private ListView listView4;
    private ListView listView5;
    /**
     * Filled only by initPopuWindow2, from the same listView1 id but inside a different layout.
     */
    private ListView lvTown;
    private ReceivePointAdapterPlus adapter;

    private EditText phoneNumber;
    private EditText verifyCode;
    private TextView verifyCodeBtn;
    private Button registerBtn;
    private ImageView backBtn;
    private EditText pwdFirst;
    private EditText pwdSecond;

    /**
     * Page name sent to MobclickAgent for both the event and the page start/end pair, so the two
     * must keep using the same string.
     */
    private String mPageName = "event_activity_regist";
    /**
     * An empty string means no station has been chosen, and registerUser then leaves the station
     * parameter out; getPoint's item click sets it.
     */
    private String mStationID = "";

    /**
     * Singleton activity stack; onCreate pushes this screen onto it.
     */
    ActivityManager actManager = ActivityManager.getActivityManager();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Registers the screen with two separate activity trackers.
        actManager.pushActivity(this);
        AppManager.getInstance().addActivity(this);
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started, so the start and end calls stay paired
        // across each pause and resume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, mPageName);
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so onTick and onFinish no longer touch the button after the screen
        // is destroyed.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shared by the send-code and register buttons and dispatched on view id; CountDown detaches
     * it from the send-code button and puts it back.
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sendCode: // 发送验证码
                    CheckPhone();
                    break;

                case R.id.register: // 确认注册
                    registerUser();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Binds views and listeners, builds the countdown and the dialog, and loads the province list
     * from a fixed JSON string, so the first popup level needs no network call.
     */
    private void init() {
        // 返回
        backBtn = (ImageView) findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                RegisterActivity.this.finish();
            }
        });
        // 手机号
        phoneNumber = (EditText) findViewById(R.id.phone);
        // 验证码
        verifyCode = (EditText) findViewById(R.id.verification_Code);
        // 发送验证码
        verifyCodeBtn = (TextView) findViewById(R.id.sendCode);
        // This listener is swapped out during the countdown and restored in CountDown.onFinish.
        verifyCodeBtn.setOnClickListener(clickEvent);
        // 密码
        pwdFirst = (EditText) findViewById(R.id.passWord);
        pwdSecond = (EditText) findViewById(R.id.passWordR);
        // 注册
        registerBtn = (Button) findViewById(R.id.register);
        registerBtn.setOnClickListener(clickEvent);
        // 倒计时
        countDown = new CountDown(1000 * 120, 1000);

        // Non-cancelable on both back press and outside touch, so only closeDialog hides it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        Button btn_station = (Button) findViewById(R.id.btn_station);
        btn_station.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The station list needs province, city and area codes, and getPoint checks for
                // them again in case the popup was opened but no area was picked.
                if(popuWindow1 == null) {
                    Toast.makeText(getApplicationContext(), "请先编辑收货地址!", Toast.LENGTH_SHORT).show();
                } else {
                    showPop1();
                }
            }
        });
        
        LinearLayout provinceSpinner = (LinearLayout) findViewById(R.id.provinceSpinner);
        // Builds a new popup each time it is tapped, starting again at the province level.
        provinceSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopuWindow1();
            }
        });
        // Any JSONException is swallowed, leaving provinceData with whatever entries were parsed
        // before the failure.
        try {
            String strP = "{\"data\":[{\"areaID\":120328,\"areaName\":\"重庆市\"},{\"areaID\":119835,\"areaName\":\"西藏自治区\""
                    +"},{\"areaID\":122399,\"areaName\":\"江苏省\"},{\"areaID\":119586,\"areaName\":\"新疆自治区\"},{\"areaID\":123695,"
                    +"\"areaName\":\"上海市\"},{\"areaID\":122689,\"areaName\":\"山东省\"},{\"areaID\":119885,\"areaName\":\"贵州省\"},{\"areaID\":122707,"
                    +"\"areaName\":\"湖南省\"},{\"areaID\":124503,\"areaName\":\"江西省\"},{\"areaID\":119645,\"areaName\":\"吉林省\"},{\"areaID\":119143,"
                    +"\"areaName\":\"辽宁省\"},{\"areaID\":123500,\"areaName\":\"天津市\"},{\"areaID\":123509,\"areaName\":\"云南省\"},{\"areaID\":121224,"
                    +"\"areaName\":\"青海省\"},{\"areaID\":121756,\"areaName\":\"山西省\"},{\"areaID\":124318,\"areaName\":\"四川省\"},{\"areaID\":125361,"
                    +"\"areaName\":\"湖北省\"},{\"areaID\":119991,\"areaName\":\"内蒙古自治区\"},{\"areaID\":120503,\"areaName\":\"海南省\"},{\"areaID\":123319,"
                    +"\"areaName\":\"北京市\"},{\"areaID\":122560,\"areaName\":\"广西自治区\"},{\"areaID\":123078,\"areaName\":\"陕西省\"},{\"areaID\":120015,"
                    +"\"areaName\":\"黑龙江\"},{\"areaID\":122066,\"areaName\":\"河南省\"},{\"areaID\":120556,\"areaName\":\"河北省\"},{\"areaID\":119534,"
                    +"\"areaName\":\"甘肃省\"},{\"areaID\":119535,\"areaName\":\"宁夏自治区\"},{\"areaID\":119536,\"areaName\":\"广东省\"},{\"areaID\":122102,"
                    +"\"areaName\":\"浙江省\"},{\"areaID\":122103,\"areaName\":\"福建省\"},{\"areaID\":122622,\"areaName\":\"安徽省\"}]}";
            // provinceData is a field initialiser declared further down, but it already exists
            // here because field initialisers run before onCreate.
            JSONArray provinceArray = new JSONObject(strP).getJSONArray("data");
            for(int i = 0; i < provinceArray.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject province = provinceArray.getJSONObject(i);
                Iterator<?> it = province.keys();
                while (it.hasNext()) {
                    String key = String.valueOf(it.next());
                    String value = province.optString(key);
                    // org.json's optString turns a JSON null into the text "null", so it is mapped
                    // to an empty string. The same conversion is repeated in every list parser
                    // below.
                    if (value.equals("null")) value = "";
                    map.put(key, value);
                }
                // Each map holds every key of the JSON object, including areaID and areaName,
                // which the SimpleAdapter in initPopuWindow1 binds.
                provinceData.add(map);
            }
        } catch(JSONException e) {
        }
    }

    /**
     * 检查手机号码
     */
    private void CheckPhone() {
        // Checks the format on the client first so no request is made for an empty or badly formed
        // number.
        if (phoneNumber.getText() == null
                || phoneNumber.getText().toString().equals("")
                || !NumberUtils.isMobileNO(phoneNumber.getText().toString())) {
            Toast.makeText(getApplicationContext(), "电话号码格式不正确",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("loginName", phoneNumber.getText().toString());
        params.put("random", Math.random());

        String url = getString(R.string.address_base)
                + getString(R.string.address_pwdmgr_checkphone);

        // First step of sending a code; catchVerifyCode runs only from this callback, never
        // straight from the button.
        RestClient.asyPost(RegisterActivity.this, url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try{
                            JSONObject data = response.getJSONObject("data");
                            // A data.success of true means the number is already registered, so a
                            // toast is shown and no SMS is requested. A missing success key counts
                            // as false and lets the SMS request go ahead.
                            boolean state = data.optBoolean("success");
                            if (state)
                                Toast.makeText(RegisterActivity.this, "您的手机号已注册逛大集",
                                        Toast.LENGTH_SHORT).show();
                            else
                                catchVerifyCode();
                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT).show();
                        }

                    }

                    // The two onFailure overloads cover error responses that parse as JSON and
                    // those that do not; both show the same generic message.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 验证码
     */
    private void catchVerifyCode() {

        // Enforces at most one SMS request per 120 seconds, using a timestamp kept in
        // SharedPreferences so the limit still holds after the screen is reopened.
        Long ctm = System.currentTimeMillis();
        SharedPreferences sp = getSharedPreferences("data_file",
                Context.MODE_APPEND);

        // With no saved time, the default is 220 s in the past, so the first request always
        // passes. Example: a code sent at t = 1,000,000 ms and a new tap at 1,060,000 gives 60,000
        // < 120,000, so the request is refused.
        Long pctm = sp.getLong("currentTimeMillis", ctm - 1000 * 220);
        if ((ctm - pctm) < 1000 * 120) {
            Toast.makeText(getApplicationContext(),
                    "您的操作太频繁了,请于2分钟后再尝试接收短信验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The same format check as in CheckPhone, repeated because the field can be edited while
        // the first request is in flight.
        if (phoneNumber.getText() == null
                || phoneNumber.getText().toString().equals("")
                || !NumberUtils.isMobileNO(phoneNumber.getText().toString())) {
            Toast.makeText(getApplicationContext(), "电话号码格式不正确",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("mobile", phoneNumber.getText().toString());
        params.put("random", Math.random());

        String url = getString(R.string.address_base)
                + getString(R.string.address_pwdmgr_verifycode);

        // The SMS endpoint is called with GET, while the phone check and registration use POST.
        RestClient.asyGet(RegisterActivity.this, url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {

                        // Whatever the server returns in data is shown to the user as a long
                        // toast.
                        String data = response.optString("data");
                        Toast.makeText(getApplicationContext(), data,
                                Toast.LENGTH_LONG).show();

                        // The timestamp is saved and the countdown started only when data is not
                        // the literal text "null". A missing data key gives an empty string, which
                        // still passes this check.
                        if (!data.equals("null")) {
                            Long ctm = System.currentTimeMillis();
                            SharedPreferences sp = getSharedPreferences(
                                    "data_file", Context.MODE_APPEND);
                            Editor editor = sp.edit();
                            editor.putLong("currentTimeMillis", ctm);
                            editor.commit();

                            // From here onTick disables the button, so the code cannot be
                            // requested again until onFinish.
                            countDown.start();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {

                        Toast toast = Toast.makeText(RegisterActivity.this,
                                getString(R.string.text_error_exception),
                                Toast.LENGTH_SHORT);
                        // These failure toasts are placed 150 px above the bottom edge, unlike
                        // those in CheckPhone.
                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                        toast.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {

                        Toast toast = Toast.makeText(RegisterActivity.this,
                                getString(R.string.text_error_exception),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                        toast.show();
                    }
                });
    }

    /**
     * 倒计时
     */
    class CountDown extends CountDownTimer {

        /**
         * Built once in init with a 120,000 ms total and 1,000 ms ticks, and reused for every code
         * request.
         */
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down; for example 119,400 ms shows 119.
            verifyCodeBtn.setText((millisUntilFinished / 1000) + "秒后重新发送");
            // Cleared on every tick so taps during the countdown do nothing.
            verifyCodeBtn.setOnClickListener(null);
        }

        @Override
        public void onFinish() {
            verifyCodeBtn.setText(getString(R.string.text_findpwd_verfiyCode_btn));
            // Restores the shared click handler so the next tap goes through CheckPhone again.
            verifyCodeBtn.setOnClickListener(clickEvent);
        }
    }

    /**
     * 注册
     */
    private void registerUser() {

        // The checks run in a fixed order (phone present, phone format, code, password,
        // confirmation, match) and stop at the first failure, so the user sees one message at a
        // time.
        if (phoneNumber.getText() == null
                || phoneNumber.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.error_phone_null_tag), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (!NumberUtils.isMobileNO(phoneNumber.getText().toString())) {
            Toast.makeText(getApplicationContext(), "电话号码格式不正确",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (verifyCode.getText() == null
                || verifyCode.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入验证码",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (pwdFirst.getText() == null
                || pwdFirst.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入密码",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (pwdSecond.getText() == null
                || pwdSecond.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请确认输入密码",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Both password fields are also sent to the server as password and repeatPassword.
        if (!pwdFirst.getText().toString()
                .equals(pwdSecond.getText().toString())) {
            Toast.makeText(getApplicationContext(), "两次密码输入不一致",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("username", phoneNumber.getText().toString());
        params.put("verifyCode", verifyCode.getText().toString());
        params.put("password", pwdFirst.getText().toString());
        params.put("repeatPassword", pwdSecond.getText().toString());
        // Only a station picked through the station list adds this parameter; the key's spelling
        // is what gets sent.
        if(! mStationID.isEmpty()) {
            params.put("serviceStatioinID", mStationID);
        }

        String url = getString(R.string.address_base)
                + getString(R.string.address_register);

        // The verification code is not checked here on the client; the server's reply decides
        // success.
        RestClient.asyPost(RegisterActivity.this, url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // A missing success key reads as false, so the message field is shown,
                        // which is empty if the server sent none.
                        boolean success = response.optBoolean("success");
                        if (success) {
                            RegisterActivity.this.finish();
                            Toast.makeText(RegisterActivity.this, "注册成功!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegisterActivity.this,
                                    response.optString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {

                        // A JSON error body supplies its own message; without one, the generic
                        // error text is used.
                        Toast toast = Toast.makeText(RegisterActivity.this,
                                errorResponse != null ? errorResponse.optString("message")
                                        : getString(R.string.text_error_exception),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                        toast.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {

                        Toast toast = Toast.makeText(RegisterActivity.this,
                                getString(R.string.text_error_exception),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                        toast.show();
                    }
                });
    }

    /**
     * Selection state for the address popup: each level keeps the chosen code, its display name
     * and the rows loaded for that level. The codes are the ids that getPoint sends.
     */
    private String provinceCode = "";
    private String provinceName = "";
    /**
     * Filled once in init and bound directly to listView1 each time the popup is built.
     */
    private List<Map<String, String>> provinceData = new ArrayList<Map<String, String>>();
    private String cityCode = "";
    private String cityName = "";
    private List<Map<String, String>> cityData = new ArrayList<Map<String, String>>();
    private String areaCode = "";
    private String areaName = "";
    private List<Map<String, String>> areaData = new ArrayList<Map<String, String>>();
    private String streetCode = "";
    private String streetName = "";
    private List<Map<String, String>> streetData = new ArrayList<Map<String, String>>();
    private Map<String, String> addressData;
    /**
     * Rows for the station list; each carries an isCheck flag, set to "0" when parsed, for
     * ReceivePointAdapterPlus.
     */
    private ArrayList<Map<String, String>> receivePoint = new ArrayList<Map<String, String>>();

    @SuppressLint("InflateParams")
    private void initPopuWindow1() {
        // A null parent means the layout's root parameters are ignored; the popup's own
        // MATCH_PARENT size applies instead.
        View contentView1 = LayoutInflater.from(this).inflate(R.layout.layout_pop_address_plus, null);
        popuWindow1 = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);
        popuWindow1.setOutsideTouchable(true);
        // Focusable and touchable outside, so back or a tap outside dismisses the popup and fires
        // the listener that restores the window alpha.
        popuWindow1.setFocusable(true);

        TextView iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (popuWindow1 != null && popuWindow1.isShowing())
                    popuWindow1.dismiss();
            }
        });

        // tv_notice and listView1 to listView5 are reassigned to the new popup's views each time
        // it is built, so later callbacks update the newest popup.
        tv_notice = (TextView) contentView1.findViewById(R.id.tv_notice);
        listView1 = (ListView) contentView1.findViewById(R.id.listView1);
        listView2 = (ListView) contentView1.findViewById(R.id.listView2);
        listView3 = (ListView) contentView1.findViewById(R.id.listView3);
        listView4 = (ListView) contentView1.findViewById(R.id.listView4);
        listView5 = (ListView) contentView1.findViewById(R.id.listView5);
        // SimpleAdapter puts areaName into R.id.title and areaID into R.id.id; the click handlers
        // read both back from those TextViews, not from the list data.
        SimpleAdapter sa = new SimpleAdapter(this, provinceData, R.layout.layout_address_item, new String[]{"areaName", "areaID"}, new int[]{R.id.title, R.id.id});
        listView1.setAdapter(sa);
        listView1.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tid = (TextView) view.findViewById(R.id.id);
                TextView title = (TextView) view.findViewById(R.id.title);
                // The city request starts before the view switch. Its callback fills listView2,
                // which is already visible but empty until the response arrives.
                getCity(tid.getText().toString());
                listView1.setVisibility(View.GONE);
                listView2.setVisibility(View.VISIBLE);
                provinceCode = tid.getText().toString();
                provinceName = title.getText().toString();
                tv_notice.setText(provinceName);
            }
        });
        // Shown at offset 0,0 from the top-left of the main layout, filling the window.
        popuWindow1.showAtLocation(layout_main, Gravity.NO_GRAVITY, 0, 0);
        popuWindow1.update();

        Handler handler = new Handler();
        // Dims the activity window to half opacity 600 ms after showing the popup; the dismiss
        // listener sets it back to fully opaque.
        handler.postDelayed(new Runnable() {
            public void run() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
            }
        }, 600);
        popuWindow1.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Opens the existing address popup straight on the station list and leaves the address levels
     * hidden.
     */
    private void showPop1() {
        popuWindow1.showAtLocation(layout_main, Gravity.NO_GRAVITY, 0, 0);
        listView1.setVisibility(View.GONE);
        listView2.setVisibility(View.GONE);
        listView3.setVisibility(View.GONE);
        listView4.setVisibility(View.GONE);
        listView5.setVisibility(View.VISIBLE);
        // Reloads stations on every open, so the list follows the latest province, city and area
        // codes.
        getPoint();
    }

    @SuppressLint("InflateParams")
    private void initPopuWindow2() {
        // A second popup using the single-list layout; it reuses tv_notice and loads streets for
        // the current areaCode.
        View contentView1 = LayoutInflater.from(this).inflate(R.layout.layout_pop_address, null);
        popuWindow2 = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popuWindow2.setAnimationStyle(R.style.mypopaddress_anim_style);
        popuWindow2.setOutsideTouchable(true);
        popuWindow2.setFocusable(true);

        TextView iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popuWindow2.dismiss();
            }
        });

        // Reassigns the same tv_notice field that popuWindow1 uses, so later address callbacks
        // write to this popup's label.
        tv_notice = (TextView) contentView1.findViewById(R.id.tv_notice);
        lvTown = (ListView) contentView1.findViewById(R.id.listView1);

        // getStreet puts its results into listView4 and popuWindow1, not into lvTown.
        getStreet(areaCode);

        popuWindow2.showAtLocation(layout_main, 0x77, 0, 0);
        popuWindow2.update();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
            }
        }, 600);
        popuWindow2.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * city
     *
     */
    private void getCity(String id) {
        // Shows the busy dialog; every path of the callback, including the JSON error catch,
        // closes it.
        showDialog();
        // Cleared before the request so the list from the previous province does not linger.
        cityData.clear();
        // The same endpoint serves cities, areas and streets; the parent id in the path decides
        // which children come back.
        String url = getString(R.string.address_base) + "/api/query/area/" + id;
        RestClient.asyGet(this, url, null, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A missing or non-array data field throws and is handled by the catch below.
                    JSONArray cityArray = response.getJSONArray("data");
                    for (int i = 0; i < cityArray.length(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject city = cityArray.getJSONObject(i);
                        Iterator<?> it = city.keys();
                        while (it.hasNext()) {
                            String key = String.valueOf(it.next());
                            String value = city.optString(key);
                            if (value.equals("null"))
                                value = "";
                            map.put(key, value);
                        }
                        cityData.add(map);
                    }

                    // A new adapter is built per response instead of notifying an old one, since
                    // cityData is filled inside this callback.
                    SimpleAdapter sa = new SimpleAdapter(RegisterActivity.this, cityData, R.layout.layout_address_item, new String[]{"areaName", "areaID"}, new int[]{R.id.title, R.id.id});
                    listView2.setAdapter(sa);

                    // The listener is set again on each response; only the newest one stays on
                    // listView2.
                    listView2.setOnItemClickListener(new OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            TextView tid = (TextView) view.findViewById(R.id.id);
                            TextView title = (TextView) view.findViewById(R.id.title);
                            // Moves on to the area level with the chosen city id; the switch from
                            // list 2 to list 3 happens before the result arrives.
                            getArea(tid.getText().toString());

                            listView2.setVisibility(View.GONE);
                            listView3.setVisibility(View.VISIBLE);
                            cityCode = tid.getText().toString();
                            cityName = title.getText().toString();
                            // The notice label builds up the path chosen so far, separated by
                            // spaces.
                            tv_notice.setText(provinceName + " " + cityName);
                        }
                    });

                    // Reached only when parsing succeeds; the catch closes the dialog on the other
                    // path.
                    closeDialog();
                } catch (JSONException ex) {
                    Toast toast = Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 150);
                    toast.show();
                    closeDialog();
                }
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast toast = Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.show();
                closeDialog();
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast toast = Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.show();
                closeDialog();
            }
        });
    }

    /**
     * area
     *
     */
    private void getArea(String id) {
        // Same pattern as getCity, but fills areaData and listView3.
        showDialog();
        // Cleared before the request so rows from a previously chosen city are dropped.
        areaData.clear();
        String url = getString(R.string.address_base) + "/api/query/area/" + id;
        RestClient.asyGet(RegisterActivity.this, url, null, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray areaArray = response.getJSONArray("data");
                    for (int i = 0; i < areaArray.length(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject area = areaArray.getJSONObject(i);
                        Iterator<?> it = area.keys();
                        while (it.hasNext()) {
                            String key = String.valueOf(it.next());
                            String value = area.optString(key);
                            if (value.equals("null"))
                                value = "";
                            map.put(key, value);
                        }
                        areaData.add(map);
                    }

                    SimpleAdapter sa = new SimpleAdapter(RegisterActivity.this, areaData, R.layout.layout_address_item, new String[]{"areaName", "areaID"}, new int[]{R.id.title, R.id.id});
                    listView3.setAdapter(sa);

                    listView3.setOnItemClickListener(new OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            TextView tid = (TextView) view.findViewById(R.id.id);
                            TextView title = (TextView) view.findViewById(R.id.title);
                            // Area is the last level getPoint needs, so the station list can be
                            // loaded once this is set.
                            areaCode = tid.getText().toString();
                            areaName = title.getText().toString();
                            tv_notice.setText(provinceName + " " + cityName + " " + areaName);
                            // Clears any street picked earlier so the main label and later
                            // requests do not keep a street from the old area.
                            streetCode = "";
                            streetName = "";
                            TextView provinceSpinner_view = (TextView) findViewById(R.id.provinceSpinner_view);
                            // The main-screen label joins the names with no separator; streetName
                            // is empty at this point.
                            provinceSpinner_view.setText(provinceName + cityName + areaName + streetName);
                            // Continues to the street level; getStreet may close the popup if the
                            // area has no streets.
                            getStreet(areaCode);
                        }
                    });

                    closeDialog();
                } catch (JSONException ex) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT).show();
                    closeDialog();
                }
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT).show();
                closeDialog();
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT).show();
                closeDialog();
            }
        });
    }

    /**
     * street
     *
     */
    private void getStreet(String id) {
        // No showDialog here, so this request runs without the busy indicator; the closeDialog
        // calls below are harmless if nothing is showing.
        streetData.clear();
        String url = getString(R.string.address_base) + "/api/query/area/" + id;
        RestClient.asyGet(RegisterActivity.this, url, null, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray streetArray = response.getJSONArray("data");
                    for (int i = 0; i < streetArray.length(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject street = streetArray.getJSONObject(i);
                        Iterator<?> it = street.keys();
                        while (it.hasNext()) {
                            String key = String.valueOf(it.next());
                            String value = street.optString(key);
                            if (value.equals("null"))
                                value = "";
                            map.put(key, value);
                        }
                        streetData.add(map);
                    }

                    // An empty street list closes the popup at once; the area choice already made
                    // is enough for the station lookup.
                    if (streetData.isEmpty()) {
                        tv_notice.setText("暂无街道!");
                        // getStreet also runs from initPopuWindow2, and this dismiss always
                        // targets popuWindow1.
                        popuWindow1.dismiss();
                    }
                    // The list switch runs even after the dismiss above, so the popup's view state
                    // is left on the street level.
                    listView3.setVisibility(View.GONE);
                    listView4.setVisibility(View.VISIBLE);

                    SimpleAdapter sa = new SimpleAdapter(RegisterActivity.this, streetData, R.layout.layout_address_item, new String[]{"areaName", "areaID"}, new int[]{R.id.title, R.id.id});
                    listView4.setAdapter(sa);
                    // Picking a street completes the address, updates the main label and closes
                    // the popup.
                    listView4.setOnItemClickListener(new OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            TextView tid = (TextView) view.findViewById(R.id.id);
                            TextView title = (TextView) view.findViewById(R.id.title);
                            streetCode = tid.getText().toString();
                            streetName = title.getText().toString();
                            TextView provinceSpinner_view = (TextView) findViewById(R.id.provinceSpinner_view);
                            provinceSpinner_view.setText(provinceName + cityName + areaName + streetName);
                            // Dismissing fires the listener set in initPopuWindow1, which restores
                            // the window alpha.
                            popuWindow1.dismiss();
                        }
                    });
                } catch (JSONException ex) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT).show();
                    closeDialog();
                }
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast toast = Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.show();
                closeDialog();
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT).show();
                closeDialog();
            }
        });
    }

    private void getPoint() {
        // The street code is not required, so the lookup can run on an area with no streets.
        if (provinceCode.equals("") || cityCode.equals("") || areaCode.equals("")) {
            Toast.makeText(getApplicationContext(), "请先编辑收货地址!", Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();
        // Cleared before loading so stations from a previous address are not shown.
        receivePoint.clear();
        String url = getString(R.string.address_base) + "/api/query/list/stationAddress";
        // Province, city and area ids are sent in the URL query string, and the request is passed
        // null params.
        url += "?provinceID=" + provinceCode + "&cityID=" + cityCode + "&countyID=" + areaCode;
        RequestParams param = new RequestParams();
        param.put("provinceID", provinceCode);
        param.put("cityID", cityCode);
        param.put("countyID", areaCode);
        param.put("townID", streetCode);
        RestClient.asyGet(this, url, null, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    System.out.println("关联逛逛小站:" + response.toString());
                    JSONArray pointArray = response.getJSONArray("data");
                    for (int i = 0; i < pointArray.length(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject point = pointArray.getJSONObject(i);
                        Iterator<?> it = point.keys();
                        while (it.hasNext()) {
                            String key = String.valueOf(it.next());
                            String value = point.optString(key);
                            if (value.equals("null"))
                                value = "";
                            map.put(key, value);
                        }
                        // Every parsed station starts unchecked for the adapter.
                        map.put("isCheck", "0");
                        receivePoint.add(map);
                    }
                    // With no stations, the list keeps its previous adapter and the popup stays
                    // open.
                    if (receivePoint.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "暂无服务站!", Toast.LENGTH_SHORT).show();
                    } else {
                        adapter = new ReceivePointAdapterPlus(RegisterActivity.this, receivePoint);
                        listView5.setAdapter(adapter);
                        // Reads the id and name back from the row's own views and stores the id
                        // for registerUser.
                        listView5.setOnItemClickListener(new OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                TextView pointID = (TextView) view.findViewById(R.id.pointID);
                                TextView pointName = (TextView) view.findViewById(R.id.pointName);
                                TextView tv_station = (TextView) findViewById(R.id.tv_station);
                                tv_station.setText(pointName.getText().toString());
                                // This is the only place mStationID is set, so registration
                                // includes a station only if one was tapped here.
                                mStationID = pointID.getText().toString();
                                popuWindow1.dismiss();
                            }
                        });
                    }
                    closeDialog();
                } catch (Exception ex) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT).show();
                    closeDialog();
                }
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT).show();
                closeDialog();
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(RegisterActivity.this, getString(R.string.text_error_exception), Toast.LENGTH_SHORT).show();
                closeDialog();
            }
        });
    }

    public void showDialog() {
        // Guards against a second show when lookups overlap.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void closeDialog() {
        // Null-checked so it is harmless before init has built the dialog, and it only cancels if
        // the dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
