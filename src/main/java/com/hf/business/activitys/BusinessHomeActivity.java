/*
 * Builds the bottom-tab home screen: a two-tab layout for driver accounts and a five-tab layout
 * for everyone else, chosen from the userType stored in SprefsUtil. It keeps a cart-count badge on
 * the cart tab in step with the server. Each refresh goes through getCartCount, which asks
 * CartLogic for the cart; GetCartJsonStringCallback then writes the item count into the shared
 * CartHelper.cartCount, and freshCount redraws the badge from it. Other screens reach this one
 * through the UpdateUIListener registered in onCreate and the static instance and tabHost fields.
 * Company choices given to saveOrgRelation are saved locally first, then sent to the server
 * through ParamReqLogic, and GetJsonStringCallback clears the saved names when that reply fails.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.custom.CartHelper;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.interfaces.UpdateUIListener;
import com.hf.business.logic.CartLogic;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.request.OfflineCartStoreItem;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessHomeActivity extends TabActivity {
    private String TAG = "BusinessHomeActivity";
    /**
     * Set to the newest instance in onCreate so other classes can reach the running home screen;
     * nothing in this class clears it again.
     */
    public static BusinessHomeActivity instance = null;

    /**
     * Badge view inside the cart tab's indicator; it stays null until setTabItemView builds
     * position 3, and freshCount does nothing while it is null.
     */
    private TextView cartCountTextView;

    /**
     * Tab labels that also serve as tab tags; initView and initView_driver each replace the array,
     * so its length and order decide which intent, icon and click rule each tab gets.
     */
    public static String[] bottomMenuTexts = null;
    /**
     * Icons indexed by tab position for the five-tab layout, in the same order as the labels set
     * in initView.
     */
    private int[] bottomMenuImages = { R.drawable.bi_tab_88, R.drawable.bi_tab_2, R.drawable.bi_tab_1,
            R.drawable.bi_tab_3, R.drawable.bi_tab_4 };
    /**
     * Icons for the two-tab driver layout, matching the two labels set in initView_driver.
     */
    private int[] bottomMenuImages_driver = { R.drawable.bi_tab_2, R.drawable.bi_tab_4 };
    /**
     * Created in onCreate before any tab is built; both indicator builders inflate through it.
     */
    private LayoutInflater layoutInflater;
    /**
     * Static so setTabByTag and the click listeners share the host that initView or
     * initView_driver took from getTabHost.
     */
    private static TabHost tabHost;
    private int cartCount = 0;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private long exitTime = 0;
    /**
     * Used to register this activity in onCreate and, in exitLogin, to finish every registered
     * activity.
     */
    ActivityManager actManager = ActivityManager.getActivityManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Log.e(TAG, "BusinessHomeActivity启动");
        instance = this;

        AppManager.getInstance().addActivity(this);

        // Registering here lets exitLogin close this screen along with the others through
        // finishAllActivity.
        actManager.pushActivity(this);
        layoutInflater = LayoutInflater.from(this);

        /** 添加接口监听 **/
        ListenerManager.addUpdateUIListener(new UpdateUIListener() {
            /** 更新HomeActivity **/
            public void updateHomeActivity(String s) {
                // The tag must match one of the current bottomMenuTexts entries, since the labels
                // double as tab tags.
                setTabByTag(s);
            }

            public void updateCartCount(int count) {
                // The passed count is ignored; the badge is refreshed from a new server request
                // instead.
                getCartCount();
            }

            @Override
            public void saveOrgRelation(Map<String, String> map) {
                // Each value is stored as its string form, or as an empty string when the key is
                // missing, before the selection is sent. On a failed reply GetJsonStringCallback
                // clears only the two name entries, so the IDs and isCenterSettle stay saved.
                SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitName",
                        map.get("storageOrgUnitName") != null ? map.get("storageOrgUnitName").toString() : "");
                SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitName",
                        map.get("financeOrgUnitName") != null ? map.get("financeOrgUnitName").toString() : "");
                SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitID",
                        map.get("financeOrgUnitID") != null ? map.get("financeOrgUnitID").toString() : "");
                SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitID",
                        map.get("storageOrgUnitID") != null ? map.get("storageOrgUnitID").toString() : "");
                SprefsUtil.saveData(getApplicationContext(), "isCenterSettle",
                        map.get("isCenterSettle") != null ? map.get("isCenterSettle").toString() : "");

                Log.i("saveDate", "storageOrgUnitName" + (null != map.get("storageOrgUnitName")?map.get("storageOrgUnitName").toString():""));
                Log.i("saveDate", "financeOrgUnitName" + (null != map.get("financeOrgUnitName")?map.get("financeOrgUnitName").toString():""));

                // 发送到服务器保存设置的公司
                getJson(R.string.osp_main_selectStorageOrgUnit,
                        getResources().getString(R.string.osp_main_selectStorageOrgUnit), map);
            }
        });

        // Both default to an empty string when nothing is stored, which leads to the non-driver
        // branch below.
        String userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
        String isOrder = SprefsUtil.getData(getApplicationContext(), "isOrder", "").toString();

        Log.w(TAG, "isOrder:" + isOrder);

        // Drivers get the two-tab layout and query the cart only when isOrder is "1". Every other
        // user gets five tabs and a cart query here, on top of the one setTabItemView starts while
        // building the cart tab.
        if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {
            initView_driver();
            if ("1".equals(isOrder)) {
                getCartCount();
            }
        } else {
            initView();
            getCartCount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the indicator for a tab position, which must be within bottomMenuTexts and
     * bottomMenuImages. Position 3, the cart tab in the five-tab layout, uses the layout with a
     * number badge, keeps the badge view in cartCountTextView and starts a cart query to fill it.
     */
    @SuppressLint("InflateParams")
    private View setTabItemView(int position) {
        View view = null;
        if (3 == position) {
            view = layoutInflater.inflate(R.layout.tab_item_view_with_number, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            imageView.setImageResource(bottomMenuImages[position]);

            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText(bottomMenuTexts[position]);

            cartCountTextView = (TextView) view.findViewById(R.id.number_textview);
            // Started only after the badge view is stored, so the reply's freshCount has a view to
            // write to.
            getCartCount();
        } else {
            view = layoutInflater.inflate(R.layout.tab_item_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            imageView.setImageResource(bottomMenuImages[position]);

            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText(bottomMenuTexts[position]);
        }
        return view;
    }

    /**
     * Shows CartHelper.cartCount on the badge with the text capped: 5 shows "5", 150 shows "99+",
     * and 0 or a negative count hides the badge.
     */
    public void freshCount() {
        // 没有购物车角标时无需刷新
        if (cartCountTextView == null) {
            return;
        }
        if (CartHelper.cartCount > 0) {
            cartCountTextView.setVisibility(View.VISIBLE);
            if (CartHelper.cartCount > 99) {
                cartCountTextView.setText("99+");
            } else {
                cartCountTextView.setText("" + CartHelper.cartCount);
            }

        } else {
            cartCountTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry for refreshing the badge. It only starts the cart request; the badge changes
     * later, when GetCartJsonStringCallback handles the reply.
     */
    public void getCartCount() {
        getJson();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending OkHttpUtils requests whose tag is this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Sends mapBody to the server through ParamReqLogic. GetJsonStringCallback acts only on the id
     * R.string.osp_main_selectStorageOrgUnit, which is what saveOrgRelation passes. Without a
     * network only a toast is shown and nothing is sent, and exceptions while starting the call
     * are printed, not rethrown.
     */
    private void getJson(int requestID, String requestName, Map<String, String> mapBody) {
        /** 加载接口 **/
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                ParamReqLogic.Instance(getApplicationContext()).getJson(requestID, requestName, mapBody,
                        new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil
                    .showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    /**
     * 购物车
     */
    private void getJson() {
        // Without a network the badge keeps its last value and only a toast is shown.
        // R.string.osp_getCartInfo is the only id GetCartJsonStringCallback.onResponse acts on.
        if (HttpUtil.isNetworkAvailable(this)) {
            try {
                CartLogic cartLogic = CartLogic.Instance(this);
                cartLogic.getJson(R.string.osp_getCartInfo, new GetCartJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil
                    .showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    /**
     * Turns the cart reply into CartHelper.cartCount and redraws the badge; a request error also
     * ends the session.
     */
    public class GetCartJsonStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w(TAG, "{onError}e=" + e.toString());
            // A failed cart request clears the badge, then goes to the login screen after
            // finishing every activity registered with ActivityManager, this one included.
            CartHelper.cartCount = 0;
            freshCount();
            exitLogin();
        }

        @Override
        public void onResponse(String response, int id) {
            // Only replies for the cart request id are handled; any other id falls to the default
            // and is ignored.
            switch (id) {
                case R.string.osp_getCartInfo:
                    try {
                        // An empty body shows a toast and leaves the count and badge as they were.
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(
                                    OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                            return;
                        }

                        // A body that is not a JSON object throws JSONException here, which the
                        // outer catch turns into a toast without touching the badge.
                        JSONObject jsonObject = new JSONObject(response);
                        try {
                            String code = jsonObject.optString("code");
                            // optBoolean yields false when the success key is missing, which sends
                            // the reply to the else branch that hides the badge.
                            boolean isLoginSucc = jsonObject.optBoolean("success");
                            if (isLoginSucc == true) {
                                Log.w(TAG, "购物车获取");
                                // The count is reset and the badge redrawn before the data is
                                // read, so a reply without code 200 or without a data object ends
                                // with the badge hidden.
                                CartHelper.cartCount = 0;

                                String userType = SprefsUtil.getData(getApplicationContext(), "userType", "")
                                        .toString();
                                String isOrder = SprefsUtil.getData(getApplicationContext(), "isOrder", "").toString();
                                Log.w(TAG, "isOrder:" + isOrder);

                                // Non-drivers always redraw; drivers redraw only when isOrder is
                                // "1", the same rule onCreate uses for starting the query.
                                if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {

                                } else {
                                    freshCount();
                                }

                                if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {
                                    if ("1".equals(isOrder)) {
                                        freshCount();
                                    }
                                }
                                // Example: success true, code "200" and data holding a result
                                // array of three objects sets the count to 3, and the badge shows
                                // "3". A data object without a result array throws on the next
                                // lines; the inner catch drops that error silently and leaves the
                                // badge hidden.
                                if (jsonObject.optString("code").equals("200")) {
                                    if (jsonObject.optJSONObject("data") != null) {
                                        JSONArray wareList = new JSONArray();
                                        wareList = jsonObject.getJSONObject("data").getJSONArray("result");

                                        // The count goes to the custom CartHelper, which freshCount
                                        // reads; an empty result leaves it at 0, so the badge hides.
                                        CartHelper.cartCount = wareList.length();

                                        Log.w(TAG, "购物车数量" + wareList.length());
                                        OfflineCartStoreItem item = new OfflineCartStoreItem();

                                        if (wareList.length() > 0) {
                                            CartHelper.cartCount = wareList.length();
                                        }

                                        Log.w(TAG, "isOrder:" + isOrder);

                                        // Same driver rule as above, applied now that the count
                                        // holds the result length.
                                        if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {

                                        } else {
                                            freshCount();
                                        }
                                        if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {
                                            if ("1".equals(isOrder)) {
                                                freshCount();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A reply with success false also hides the badge but, unlike
                                // onError, does not log the user out.
                                CartHelper.cartCount = 0;
                                freshCount();
                            }
                        } catch (Exception e) {
                            // 处理购物车数据出错时不提示
                        }
                    } catch (JSONException e) {
                        // Reached when the body cannot be parsed as a JSON object; errors while
                        // reading an already parsed object are swallowed by the inner catch
                        // instead.
                        ToastUtil.showShortToast(
                                OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(
                                OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * Handles the server's reply to the company selection sent from saveOrgRelation: success is
     * only logged, and a failed reply clears the saved company names so the user picks again.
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
            // Errors are only logged, so a failed request leaves the locally saved company choice
            // in place, unlike an empty or unparsable reply.
            Log.w(TAG, "{onError}e=" + e.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                case R.string.osp_main_selectStorageOrgUnit:
                    // 设置发货公司
                    try {
                        // An empty body counts as failure: the two names saved by saveOrgRelation
                        // are blanked, while their IDs and isCenterSettle are kept.
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast("未成功设置发货公司，请重新选择");
                            SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitName", "");
                            SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitName", "");
                            return;
                        }

                        // Any body that parses as a JSON object is treated as success; none of its
                        // fields are checked.
                        JSONObject jsonObject = new JSONObject(response);

                        try {
                            Log.w(TAG, "www设置服务端公司成功" + response.toString());
                        } catch (Exception e) {
                            ToastUtil.showShortToast("设置付款公司失败，请重新操作!");
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast("未成功设置发货公司，请重新选择");
                        SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitName", "");
                        SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitName", "");
                    } catch (Exception e) {
                        ToastUtil.showShortToast("未成功设置发货公司，请重新选择");
                        SprefsUtil.saveData(getApplicationContext(), "storageOrgUnitName", "");
                        SprefsUtil.saveData(getApplicationContext(), "financeOrgUnitName", "");
                    }
                    break;

                default:
                    break;
            }

        }
    }

    // 退出登陆
    private void exitLogin() {
        // 跳转至登陆页
        actManager.finishAllActivity();
        // Within this class this is reached only from a failed cart request; every registered
        // activity is already finished when the login screen starts.
        Intent mainIntent = new Intent(this, BusinessLoginActivity.class);
        this.startActivity(mainIntent);
    }

    /**
     * Driver version of setTabItemView using bottomMenuImages_driver. initView_driver passes only
     * positions 0 and 1, so the badge branch is never taken, cartCountTextView stays null and
     * freshCount returns early for drivers.
     */
    @SuppressLint("InflateParams")
    private View setTabItemView_driver(int position) {
        View view = null;
        if (3 == position) {
            view = layoutInflater.inflate(R.layout.tab_item_view_with_number, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            imageView.setImageResource(bottomMenuImages_driver[position]);

            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText(bottomMenuTexts[position]);

            cartCountTextView = (TextView) view.findViewById(R.id.number_textview);
            cartCountTextView.setText("3");

        } else {
            view = layoutInflater.inflate(R.layout.tab_item_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            imageView.setImageResource(bottomMenuImages_driver[position]);

            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText(bottomMenuTexts[position]);
        }

        return view;
    }

    /**
     * Builds the five tabs, each label acting as its tag; index i pairs label i, icon i and intent
     * i. The click listeners then take over the tab widget's own switching.
     */
    private void initView() {
        // Position 3 must stay the cart tab, because setTabItemView attaches the badge to that
        // position and OfflineCartActivity is the fourth intent.
        bottomMenuTexts = new String[] { "首页", "付款", "订货", "购物车", "我的" };

        tabHost = this.getTabHost();

        Intent mainIntent = new Intent(this, BussinessIndexActivity.class);
        Intent investmentIntent = new Intent(this, BusinessPayActivity.class);
        Intent findIntent = new Intent(this, BusinessActivity.class);
        Intent myaccountIntent = new Intent(this, OfflineCartActivity.class);
        Intent moreIntent = new Intent(this, MyBusinessActivity.class);

        // The list order must match bottomMenuTexts, because the loop below pairs them by index.
        ArrayList<Intent> intentList = new ArrayList<Intent>();
        intentList.add(mainIntent);
        intentList.add(investmentIntent);
        intentList.add(findIntent);
        intentList.add(myaccountIntent);
        intentList.add(moreIntent);
        for (int i = 0; i < bottomMenuTexts.length; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(bottomMenuTexts[i]).setIndicator(setTabItemView(i));
            tabHost.addTab(spec.setContent(intentList.get(i)));
            // getChildAt(i) returns the indicator only after addTab has run, so the background is
            // set inside the loop after each add.
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.home_tab_background_selector);
        }
        // A click listener on an indicator replaces the tab's normal switching, so each tab
        // changes only through the setCurrentTabByTag call in its listener. The first four tabs
        // are refused with a long toast when userType is exactly the string ["assortPerson"].
        tabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
                if (!userType.equals("[\"assortPerson\"]")) {
                    tabHost.setCurrentTabByTag(bottomMenuTexts[0]);
                } else {
                    Toast.makeText(getApplicationContext(), "协调员账户不具备此权限", Toast.LENGTH_LONG).show();
                }
            }
        });
        tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
                if (!userType.equals("[\"assortPerson\"]")) {
                    tabHost.setCurrentTabByTag(bottomMenuTexts[1]);
                } else {
                    Toast.makeText(getApplicationContext(), "协调员账户不具备此权限", Toast.LENGTH_LONG).show();
                }
            }
        });
        tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
                if (!userType.equals("[\"assortPerson\"]")) {
                    tabHost.setCurrentTabByTag(bottomMenuTexts[2]);
                } else {
                    Toast.makeText(getApplicationContext(), "协调员账户不具备此权限", Toast.LENGTH_LONG).show();
                }
            }
        });
        tabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
                if (!userType.equals("[\"assortPerson\"]")) {
                    tabHost.setCurrentTabByTag(bottomMenuTexts[3]);
                } else {
                    Toast.makeText(getApplicationContext(), "协调员账户不具备此权限", Toast.LENGTH_LONG).show();
                }
            }
        });
        tabHost.getTabWidget().getChildAt(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The last tab opens only when a clientSessionForBP value is stored; otherwise the
                // tap does nothing and shows no message.
                String userName = SprefsUtil.getData(getApplicationContext(), "clientSessionForBP", "").toString();
                if (!userName.equals("")) {

                    tabHost.setCurrentTabByTag(bottomMenuTexts[4]);

                }
            }
        });

        // The last tab is shown at start; selecting it here bypasses its click listener, so the
        // stored-session check does not apply.
        tabHost.setCurrentTabByTag(bottomMenuTexts[4]);

        // Called on every tab change, including ones made in code through setTabByTag.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // 关闭虚拟键盘
                InputMethodManager imm = (InputMethodManager) BusinessHomeActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard left open by the previous tab, but only when some view
                // holds focus.
                View focusView = BusinessHomeActivity.this.getCurrentFocus();
                if (focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (tabId.equals(bottomMenuTexts[0])) {

                } else if (tabId.equals(bottomMenuTexts[1])) {

                } else if (tabId.equals(bottomMenuTexts[2])) {

                } else if (tabId.equals(bottomMenuTexts[3])) {

                } else if (tabId.equals(bottomMenuTexts[4])) {
                    tabHost.setCurrentTabByTag(bottomMenuTexts[4]);
                }
            }
        });
    }

    /**
     * Builds the two driver tabs with the same label-as-tag pairing as initView. It adds no
     * per-tab click rules, so the tab widget switches tabs itself.
     */
    private void initView_driver() {
        bottomMenuTexts = new String[] { "付款", "我的" };

        tabHost = this.getTabHost();

        Intent investmentIntent = new Intent(this, BusinessPayActivity.class);
        Intent moreIntent = new Intent(this, MyBusinessActivity.class);

        ArrayList<Intent> intentList = new ArrayList<Intent>();
        intentList.add(investmentIntent);
        intentList.add(moreIntent);

        for (int i = 0; i < bottomMenuTexts.length; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(bottomMenuTexts[i]).setIndicator(setTabItemView_driver(i));
            tabHost.addTab(spec.setContent(intentList.get(i)));
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.home_tab_background_selector);
        }

        // The second tab is shown first; bottomMenuTexts now has two entries, so callers of
        // setTabByTag must use one of those two labels.
        tabHost.setCurrentTabByTag(bottomMenuTexts[1]);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // 关闭虚拟键盘
                InputMethodManager imm = (InputMethodManager) BusinessHomeActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View focusView = BusinessHomeActivity.this.getCurrentFocus();
                if (focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (tabId.equals(bottomMenuTexts[0])) {

                } else if (tabId.equals(bottomMenuTexts[1])) {

                } else {

                }
            }
        });
    }

    /**
     * 修改tab
     *
     * @param tabtag
     */
    public void setTabByTag(String tabtag) {
        // tabHost is static and set only by initView or initView_driver, so this needs one of them
        // to have run.
        tabHost.setCurrentTabByTag(tabtag);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        // A back key-down never reaches super here. A second press within 2000 ms opens the home
        // screen, putting the app in the background. Example: presses at 10000 and 11500 ms differ
        // by 1500, so the second goes home; a press at 12500 ms instead differs by 2500 and shows
        // the hint again.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.press_again_to_exit),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    public void showPopwindowShadow() {
        // Dims the whole window to half opacity while a popup is shown; each call needs a matching
        // hidePopwindowShadow, or the window stays dimmed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    public void hidePopwindowShadow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Restores full opacity set back after showPopwindowShadow.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }
}
