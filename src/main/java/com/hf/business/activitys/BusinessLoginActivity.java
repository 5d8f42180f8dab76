/*
 * Runs the login screen. It restores the saved username and hashed password from shared
 * preferences and lets the user tick or untick remembering the password. On login it checks the
 * input, hashes the password and saves the credentials, then sends a platform-login request and a
 * chat-login request. One callback class handles both replies, telling them apart by request id. A
 * successful platform login resets the session and user preference keys and, for four accepted
 * user types, starts the update check. One progress dialog is shown before each request and
 * dismissed by the callbacks, and pressing Back twice within two seconds sends the user to the
 * home screen.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.LoginLogic;
import com.hf.business.utils.BaiduUpdateUtils;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.MD5Password;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.LProgrssDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessLoginActivity extends Activity {
    private static final String TAG = "BusinessLoginActivity";

    /**
     * Shared activity stack; this screen adds itself in onCreate so that exitLogin's
     * finishAllActivity can close it with the rest.
     */
    ActivityManager actManager = ActivityManager.getActivityManager();

    private TextView login_btn;
    private TextView register_btn;
    private TextView forgetpassword_btn;
    private EditText login_username;
    private ImageView clear_account_num;
    private EditText login_pwd;
    private RelativeLayout rl_save_pwd;
    private ImageView iv_save_pwd;
    /**
     * State of the remember-password box: set when a saved password is restored, flipped by
     * rl_save_pwd, and reset to false on every username edit.
     */
    private boolean clickState = false;

    /**
     * Together with clickState, decides in checkLogin whether the hashed password is kept under
     * "pwdText".
     */
    private boolean isAutoOnLoad = false;    //是否自动登陆

    /**
     * Created on first show and set back to null on hide, so the next show after a hide builds a
     * new dialog.
     */
    private LProgrssDialog m_customProgrssDialog;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_loginnew);

        actManager.pushActivity(this);

        initView();
    }

    @Override
    public void onPause() {
        // Requests tagged with this activity are cancelled here, so their callbacks do not run
        // against a paused screen.
        super.onPause();

        //OKHttp在onPause的时候对请求进行取消处理
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        login_btn = (TextView) findViewById(R.id.login_btn);
        register_btn = (TextView) findViewById(R.id.register_btn);
        forgetpassword_btn = (TextView) findViewById(R.id.forgetpassword_btn);

        login_btn.setOnClickListener(clickEvent);
        register_btn.setOnClickListener(clickEvent);
        forgetpassword_btn.setOnClickListener(clickEvent);

        login_username = (EditText) findViewById(R.id.login_username);
        // Every username change clears the password field, so a stored password is never sent with
        // a different username.
        login_username.addTextChangedListener(editTextWatcher);
        login_username.setOnFocusChangeListener(focusChangeEvent);
        clear_account_num = (ImageView) findViewById(R.id.clear_account_num);
        clear_account_num.setOnClickListener(clickEvent);
        iv_save_pwd = (ImageView) findViewById(R.id.iv_save_pwd);
        rl_save_pwd = (RelativeLayout) findViewById(R.id.rl_save_pwd);
        rl_save_pwd.setOnClickListener(clickEvent);

        login_pwd = (EditText) findViewById(R.id.login_pwd);
        login_pwd.setOnEditorActionListener(editorActionListener); //传递新建的Listener对象
        // Setting the username at 106 fires editTextWatcher, which blanks the password and unticks
        // the box, so the password must be restored after it.
        login_pwd.requestFocus();

        login_username.setText(SprefsUtil.getData(
                this, "usernameText", "").toString());
        login_pwd.setText(SprefsUtil.getData(this, "pwdText", "")
                .toString());

        // A non-empty restored password means the box was ticked at the last login, because
        // checkLogin otherwise stores "" under "pwdText"; the box is therefore ticked again here.
        String loginPwd = login_pwd.getText().toString();
        if (!loginPwd.equals("")) {
            clickState = true;
            changeSavePwdImg(iv_save_pwd, clickState);
            // 光标移到末尾
            login_pwd.setSelection(loginPwd.length());
        }
    }

    /**
     * Only shows the update check; any step after a successful login is left to BaiduUpdateUtils.
     */
    private void login() {
        BaiduUpdateUtils.showUpDate(this);
    }

    private void checkLogin(String usernameText, String pwdText) {

        if (usernameText != null && !usernameText.equals("")) {
            if (pwdText != null && !pwdText.equals("")) {
                String pwdMD5;
                // Input under 30 characters is treated as typed plaintext and hashed, for example
                // "abc123" (6 characters). Longer input, such as a hash restored from "pwdText",
                // is passed through unchanged, and a typed password of 30 or more characters takes
                // that same path.
                if (pwdText.length() < 30) {
                    pwdMD5 = MD5Password.getInstance().getMD5String4(pwdText);
                } else {
                    pwdMD5 = pwdText;
                }
                // "verifyWord" always gets the hash, whether or not the box is ticked.
                SprefsUtil.saveData(getApplicationContext(), "verifyWord", pwdMD5);

                // The hash is kept for the next launch only when remembering is on. Otherwise ""
                // is stored, and the next launch starts with an empty password and an unticked
                // box.
                if (clickState || isAutoOnLoad) {
                    SprefsUtil.saveData(getApplicationContext(), "pwdText", pwdMD5);
                } else {
                    SprefsUtil.saveData(getApplicationContext(), "pwdText", "");
                }

                SprefsUtil.saveData(getApplicationContext(), "usernameText", usernameText);
                // Chat login takes the plaintext. When the input was a restored hash, the
                // plaintext saved under "userpwdwx" at an earlier typed login is used instead.
                String wxPwd = pwdText;
                if (pwdText.length() < 30) {
                    SprefsUtil.saveData(getApplicationContext(), "userpwdwx", pwdText);
                } else {
                    wxPwd = SprefsUtil.getData(getApplicationContext(), "userpwdwx", "").toString();
                }

                //访问登录
                getLoginJson(usernameText, pwdMD5);

                //微信聊天先登录
                postWXLoginJson(usernameText, wxPwd);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_passWord_null_tag), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_userName_null_tag), Toast.LENGTH_SHORT).show();
        }
    }

    private void getLoginJson(String userName, String password) {
        // Returns before the dialog is shown, so an offline attempt leaves no dialog open.
        if (!HttpUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
            return;
        }
        try {
            showCustomProgrssDialog();
            // R.string.osp_login is the id that onResponse switches on to pick the platform-login
            // branch.
            LoginLogic.Instance(this).getJson(R.string.osp_login, userName, password, new GetLoginJsonStringCallback());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postWXLoginJson(String userName, String password) {
        if (!HttpUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("username", userName);
            params.put("password", password);

            // Called right after getLoginJson showed the dialog; the field is still set, so the
            // same dialog is shown again.
            showCustomProgrssDialog();
            LoginLogic.Instance(this).postWXJson(R.string.osp_wxLogin, getString(R.string.osp_wxLogin), params, new GetLoginJsonStringCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the replies to both requests; onError dismisses the dialog for either one.
     */
    public class GetLoginJsonStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w(TAG, "{onError}e=" + e.toString());
            hideCustomProgressDialog();
        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                case R.string.osp_login:
                    // An empty reply and an unparseable reply each dismiss the dialog, show their
                    // own toast and break before the parsing block below.
                    if (response == null || "".equals(response)) {
                        hideCustomProgressDialog();
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        break;
                    }
                    JSONObject allData;
                    try {
                        allData = new JSONObject(response);
                    } catch (Exception e) {
                        hideCustomProgressDialog();
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                        break;
                    }
                    try {
                        Log.w(TAG, "验证OSP平台用户");
                        // The dialog is dismissed before success is checked. If success is true
                        // but "data" is missing, the null access that follows is swallowed by the
                        // outer catch and nothing more happens.
                        hideCustomProgressDialog();
                        String code = allData.optString("code");
                        boolean success = allData.optBoolean("success");

                        if (allData.optBoolean("success")) {
                            JSONObject data = allData.optJSONObject("data");
                            String clientSession = data.optString("sessionId");
                            //清空以前数据
                            SprefsUtil.saveData(getApplicationContext(), "clientSession", "");
                            SprefsUtil.saveData(getApplicationContext(), "clientSessionForBP", "");

                            if (clientSession == null || clientSession.equals("")) {
                                Toast.makeText(getApplicationContext(), "Session数据异常!", Toast.LENGTH_SHORT).show();
                            } else {
                                SprefsUtil.saveData(getApplicationContext(), "clientSession", clientSession);
                                SprefsUtil.saveData(getApplicationContext(), "clientSessionForBP", clientSession);

                                SprefsUtil.saveData(getApplicationContext(), "userType", data.optString("userType"));

                                // User-specific keys are reset to empty on every successful login.
                                SprefsUtil.saveData(getApplicationContext(), "customerID", "");
                                SprefsUtil.saveData(getApplicationContext(), "customerName", "");
                                SprefsUtil.saveData(getApplicationContext(), "PayPhoneNo", "");
                                SprefsUtil.saveData(getApplicationContext(), "showPrice", "");
                                SprefsUtil.saveData(getApplicationContext(), "salePersonID", "");
                                SprefsUtil.saveData(getApplicationContext(), "companyID", "");
                                SprefsUtil.saveData(getApplicationContext(), "userNo", "");
                                try {
                                    // Reads isOrder from the first entry of "persons". A missing
                                    // or empty array throws JSONException, which is caught, so
                                    // login goes on and "isOrder" keeps its earlier value.
                                    JSONObject jo = (JSONObject)data.getJSONArray("persons").get(0);
                                    SprefsUtil.saveData(getApplicationContext(), "isOrder", jo.optString("isOrder"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // userType is compared as literal JSON array text with exactly one
                                // element, such as ["driver"]. A value like ["customer","driver"]
                                // matches none of the four and gets the PC-only toast.
                                if (data.optString("userType").equals("[\"customer\"]")
                                        || data.optString("userType").equals("[\"salePerson\"]")
                                        || data.optString("userType").equals("[\"assortPerson\"]")
                                        || data.optString("userType").equals("[\"driver\"]")) {
                                    login();
                                } else {
                                    Toast.makeText(getApplicationContext(), "移动端不支持该账户权限,请到pc端登录使用", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // On failure the server's "message" text is shown as is.
                            Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // 解析成功后的异常不提示
                    }
                    break;
                case R.string.osp_wxLogin:
                    try {
                        // An empty chat reply breaks without dismissing, leaving the dialog to the
                        // platform-login reply.
                        if (response == null || "".equals(response)) {
                            break;
                        }
                        hideCustomProgressDialog();
                        allData = new JSONObject(response);
                        JSONObject data = allData.optJSONObject("data");
                        String HeaderKey = data.optString("HeaderKey");
                        // Stores the chat reply's HeaderKey in preferences under the same name.
                        SprefsUtil.saveData(getApplicationContext(), "HeaderKey", HeaderKey);
                    } catch (JSONException e) {
                        Log.w(TAG, "{wxLogin}e=" + e.toString());
                    } catch (Exception e) {
                        Log.w(TAG, "{wxLogin}e=" + e.toString());
                    } finally {
                    }
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }


    ////////////////////// 焦点，事件监听 ////////////////////////////
    private android.view.View.OnFocusChangeListener focusChangeEvent = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only login_username is registered with this listener, so its case is the only one
            // handled.
            switch (v.getId()) {
                case R.id.login_username:
                    if (hasFocus) {
                        clear_account_num.setVisibility(View.VISIBLE);
                    } else {
                        clear_account_num.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private TextWatcher editTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Also fires on programmatic setText, including the restore in initView and the clear
            // button, so each of these blanks the password and unticks the box.
            login_pwd.setText("");
            clickState = false;
            changeSavePwdImg(iv_save_pwd, clickState);
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
                case R.id.login_pwd:
                    String usernameText = login_username.getText().toString();
                    String pwdText = login_pwd.getText().toString();
                    break;
            }
            // Returning false leaves the editor action to the default handling.
            return false;
        }
    };

    private void exitLogin() {
        // Closes every activity in the shared stack, then opens a new login screen.
        actManager.finishAllActivity();

        Intent intent = new Intent(this, BusinessLoginActivity.class);
        startActivity(intent);
    }

    //记住密码勾选图标
    private void changeSavePwdImg(ImageView iv, boolean clickState) {
        if (clickState){
            iv.setImageResource(R.drawable.cart_selectall_yes);
        }else {
            iv.setImageResource(R.drawable.cart_selectall_no);
        }
    }


    private long exitTime = 0;

    /**
     * 连续点击两次Back才退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // exitTime starts at 0, so the first Back press always shows the toast and records the
            // time. For example, a press at t and another at t+1500 ms goes home, while a second
            // press at t+2500 ms shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();

            } else {
                // Opens the home screen in a new task instead of finishing, so this activity stays
                // alive in the background.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
            return consume;
        }
        // Keys other than Back, and Back key-up events, fall through to the default handling.
        consume = super.onKeyDown(keyCode, event);
        return consume;
    }

    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_btn:
                    String usernameText = login_username.getText().toString();
                    String pwdText = login_pwd.getText().toString();

                    checkLogin(usernameText, pwdText);

                    break;

                case R.id.register_btn:
                    Intent it = new Intent(getApplicationContext(), BusinessChoseRegisterWayActivity.class);
                    startActivity(it);

                    break;
                case R.id.forgetpassword_btn:
                    // Forgot-password opens the same screen as register.
                    Intent itForget = new Intent(getApplicationContext(), BusinessChoseRegisterWayActivity.class);
                    startActivity(itForget);

                    break;
                case R.id.clear_account_num:
                    // Clearing the text fires editTextWatcher, so the password and the remember
                    // box are reset as well.
                    login_username.setText("");

                    break;
                case R.id.rl_save_pwd:
                    clickState = !clickState;
                    changeSavePwdImg(iv_save_pwd, clickState);

                    break;
            }
        }
    };


    // 显示自定义进度条
    final void showCustomProgrssDialog() {
        if (m_customProgrssDialog == null) {
            m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
        }

        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.show();
            // Made non-cancelable so the user cannot dismiss it while a request is pending; only
            // the callbacks hide it.
            m_customProgrssDialog.setCancelable(false);
        }
    }

    // 隐藏自定义进度条
    final void hideCustomProgressDialog() {
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.dismiss();
            // Clearing the field makes a later hide a no-op, so a second reply after the first has
            // hidden the dialog does nothing.
            m_customProgrssDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
