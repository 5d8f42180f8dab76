/*
 * Shows the signed-in user's favorite goods in a list and lets rows delete a favorite or add an
 * item to the cart. Every request goes through getJson, which checks the network and hands a
 * string resource id as the request model to ParamReqLogic with one shared GetJsonStringCallback.
 * onResponse switches on the callback id, using those same resource ids, to tell a favorites load,
 * an add-to-cart and a delete apart. The shared data list is refilled from the favorites response
 * and shown through the adapter. A successful delete reloads the list, and a 201 delete reply
 * sends the user back to login.
 */
package com.hf.business.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.business.R;
import com.hf.business.adapter.FavBusinessAdapter;
import com.hf.business.base.BaseFragmentActivity;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.custom.CartHelper;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.Base64;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessFavoriteActivity extends BaseFragmentActivity {

    /**
     * Pull-to-refresh list that hosts the adapter; the callback swaps its empty view between the
     * no-network layout and the empty-list layout depending on whether the last request failed or
     * parsed.
     */
    private PullToRefreshListView mPullToRefreshGridView;
    protected FavBusinessAdapter adapter;
    /**
     * Backing rows for the adapter; each map is keyed by the adapter's from-keys, and the same
     * list instance is cleared and refilled in place, so notifyDataSetChanged is enough to redraw.
     */
    protected ArrayList<Map<String, String>> data;
    private Bundle bundle;
    private FinalBitmap finalBitmap;
    private LinearLayout nonetworklayout, emptyView;
    /**
     * Row count captured just before a pull-up load-more starts.
     */
    protected int y;
    private ImageView backBtn;
    /**
     * Analytics page name used both as the event id and as the page start/end key, so onResume and
     * onPause must use the same value.
     */
    private String mPageName = "event_activity_care_wares";

    /**
     * Activity stack this screen pushes itself onto; exitLogin finishes everything on it.
     */
    ActivityManager actManager = ActivityManager.getActivityManager();
    private Context mContext;

    private ProgressDialog dialog;
    private String TAG = BusinessFavoriteActivity.class.getSimpleName();
    /**
     * Row view passed to the last delFav call; only a successful delete reply re-enables it.
     */
    View deleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_bi_favwarelist);
        actManager.pushActivity(this);
        finalBitmap = new FinalBitmap(this).init();
        // Extras may be absent, so an empty Bundle stands in to keep later reads non-null.
        bundle = getIntent().getExtras();

        if (bundle == null) {
            bundle = new Bundle();
        }
        // init creates data and adapter, so it must run before loadWare, which clears that list.
        init();
        loadWare();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the image loader to stop pending work while hidden; onResume turns it back on.
        finalBitmap.setExitTasksEarly(true);
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
        // Drops OkHttp requests tagged with this context, so callbacks from a left screen are
        // cancelled where the tag matches.
        OkHttpUtils.getInstance().cancelTag(mContext);
    }

    private void getJson(int model, String url, Map<String, String> params) {
        // When offline the method returns before any request is made, so none of the callback's
        // hooks run and the list keeps whatever state loadWare left it in.
        if (!HttpUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
            return;
        }
        try {
            ParamReqLogic.Instance(mContext).getJson(model, url, params, new GetJsonStringCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        finalBitmap.setExitTasksEarly(false);
        MobclickAgent.onEvent(this, mPageName);
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the image cache created in onCreate; the FinalBitmap is unusable after this.
        finalBitmap.closeCache();
    }

    private void init() {
        backBtn = (ImageView) findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        nonetworklayout = (LinearLayout) findViewById(R.id.nonetworkView);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        TextView reloadbtn = (TextView) findViewById(R.id.reloadbtn);

        reloadbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadWare();
            }
        });
        mPullToRefreshGridView = (PullToRefreshListView) findViewById(R.id.warelist);
        // With mode DISABLED neither pull gesture starts, so the refresh listener below only runs
        // if the mode is changed elsewhere.
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A header pull means refresh from the top, anything else is treated as load-more
                // from the bottom.
                if (refreshView.isHeaderShown()) {
                    new GetDataTask().execute();
                } else {
                    // Row count before load-more, e.g. 10 rows gives y = 10.
                    y = data.size();
                    new GetBottomDataTask().execute();
                }
            }
        });
        data = new ArrayList<Map<String, String>>();
        // Keys map to view ids by position, so "name" fills R.id.wareName, "id" fills R.id.wareId
        // and so on; both arrays must keep the same length and order.
        adapter = new FavBusinessAdapter(this, data, R.layout.layout_favorite_business_item, new String[] { "name",
                "id", "img", "price", "spec", "priceid", "materialID", "materialCode", "time", "faverInfoID",
                "faverInfoEntryID" }, new int[] { R.id.wareName, R.id.wareId, R.id.tv_img, R.id.warePrice,
                R.id.wareSpec, R.id.tv_priceid, R.id.tv_id, R.id.tv_code, R.id.time, R.id.tv_faverInfoID,
                R.id.tv_faverInfoEntryID }, finalBitmap);
        mPullToRefreshGridView.setAdapter(adapter);
    }

    /**
     * Does nothing in the background and reloads the whole list on the UI thread in onPostExecute.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadWare();
        }
    }

    /**
     * loadmore
     */
    private class GetBottomDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private void loadWare() {
        // The list is emptied before the request and the adapter is notified at once, so the
        // screen matches the data even if the network check fails or the response is rejected.
        data.clear();
        adapter.notifyDataSetChanged();
        // The favorites list is requested with no parameters; the resource id doubles as the model
        // that onResponse matches.
        getJson(R.string.osp_getfavoritelist, getString(R.string.osp_getfavoritelist), null);
    }

    @Override
    protected void findViewById() {

    }

    /**
     * 向購物車添加
     */
    public void addOfflineCart(String arg1, String arg2, String arg3, String arg4, String materialID) {
        // Fields are sent under the server's names, e.g. arg3 becomes materialSign and arg4
        // materialAmount.
        Map<String, String> params = new HashMap<String, String>();
        params.put("shortName", arg1);
        params.put("model", arg2);
        params.put("materialSign", arg3);
        params.put("materialAmount", arg4);
        params.put("materialID", materialID);
        getJson(R.string.osp_addCart, getString(R.string.osp_addCart), params);
    }

    public void delFav(String faverInfoID, String faverInfoEntryID,View v) {
        // The favorite id is Base64-encoded first; the entry id is sent as given.
        String url_faverInfoID = Base64.encode(faverInfoID.getBytes());
        Log.w(TAG, "faverInfoID:" + url_faverInfoID);
        Log.w(TAG, "faverInfoEntryID:" + faverInfoEntryID);
        Map<String, String> params = new HashMap<String, String>();
        // Base64 output can contain "/", which encodeExceptSym keeps literal while
        // percent-encoding "+" and "=" in each segment.
        params.put("faverInfoID", encodeExceptSym(url_faverInfoID, "/"));
        params.put("faverInfoEntryID", encodeExceptSym(faverInfoEntryID, "/"));
        Log.w(TAG, "URL_faverInfoID:" + encodeExceptSym(url_faverInfoID, "/"));
        Log.w(TAG, "URL_faverInfoEntryID:" + encodeExceptSym(faverInfoEntryID, "/"));
        // Remembered so the reply handler can re-enable this row's view.
        deleteView=v;
        getJson(R.string.osp_deleteFavorites, getString(R.string.osp_deleteFavorites), params);
    }

    /**
     * One instance serves all three request types; its hooks run around every request made through
     * getJson.
     */
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            // The progress dialog is shown in onBefore and hidden in onAfter, for success and
            // error alike.
            CustomProcessDialog.showCustomProgrssDialog(mContext);
        }

        @Override
        public void onAfter(int id) {
            CustomProcessDialog.hideCustomProgressDialog();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w(TAG, "{onError}e=" + e.toString());
            mPullToRefreshGridView.onRefreshComplete();
            // A failed request shows the no-network layout as the list's empty view and hides the
            // plain empty layout, so only one of them can appear.
            mPullToRefreshGridView.setEmptyView(findViewById(R.id.nonetworkView));
            emptyView.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：response=" + response);
            // Responses with an id outside the three cases are ignored.
            switch (id) {
                case R.string.osp_getfavoritelist:
                    try {
                        // An empty body returns before onRefreshComplete, so a running refresh
                        // indicator is not stopped here.
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                    R.string.login_null_exception));
                            return;
                        }
                        JSONObject dataObject_MainPage;
                        try {
                            dataObject_MainPage = new JSONObject(response);
                            // Once the body parses as JSON, the empty-list layout replaces the
                            // no-network layout even if the code turns out not to be 200.
                            mPullToRefreshGridView.onRefreshComplete();
                            mPullToRefreshGridView.setEmptyView(findViewById(R.id.emptyView));
                            nonetworklayout.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                    R.string.login_json_exception));
                            break;
                        }
                        try {
                            String code = dataObject_MainPage.optString("code");
                            JSONArray dataArray_ProductList = new JSONArray();
                            // Only code "200" fills rows; any other code leaves the list as
                            // cleared by loadWare.
                            if (code.equals("200")) {
                                // A 200 reply without a "data" object is shown as an empty list.
                                if (dataObject_MainPage.optJSONObject("data") == null) {
                                    adapter.notifyDataSetChanged();
                                    return;
                                } else {
                                    dataArray_ProductList = dataObject_MainPage.getJSONObject("data").getJSONArray(
                                            "faverInfo");
                                }
                                for (int i = 0; i < dataArray_ProductList.length(); i++) {
                                    Map<String, String> ware = new HashMap<String, String>();
                                    JSONObject dataObject_ware = dataArray_ProductList.getJSONObject(i);
                                    ware.put("name", dataObject_ware.optString("materialShortName"));
                                    ware.put("id", dataObject_ware.optString("materialNo"));
                                    ware.put(
                                            "spec",
                                            dataObject_ware.optString("materialModel") + " | "
                                                    + dataObject_ware.optString("materialName"));
                                    ware.put("price", dataObject_ware.optString("materialSign"));
                                    ware.put("materialID", dataObject_ware.optString("materialID"));
                                    ware.put("materialCode", dataObject_ware.optString("materialCode"));
                                    ware.put("faverInfoID", dataObject_ware.optString("faverInfoID"));
                                    // Unlike the other fields this uses getString, so an entry
                                    // without resQiniuPath throws and ends the loop; entries added
                                    // before it stay in the list.
                                    ware.put("resQiniuPath", dataObject_ware.getString("resQiniuPath"));
                                    ware.put("faverInfoEntryID", dataObject_ware.optString("faverInfoEntryID"));
                                    // The favorite time is shown with a storage-time label in
                                    // front of it.
                                    ware.put("time", "存放时间: " + dataObject_ware.optString("faverTime"));
                                    data.add(ware);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // malformed list entries are ignored without a message
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    }
                    break;
                case R.string.osp_addCart:
                    try {
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                    R.string.login_null_exception));
                            return;
                        }
                        JSONObject dataObject_MainPage = new JSONObject(response);
                        // getBoolean throws when "success" is missing, which lands in the
                        // JSONException branch and shows the JSON error toast.
                        if (dataObject_MainPage.getBoolean("success")) {
                            // Pushes CartHelper's current count to the registered UI listener;
                            // nothing here changes that count.
                            ListenerManager.updateUIListener.updateCartCount(CartHelper.cartCount);
                            Toast.makeText(getApplicationContext(), "加入购物车成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    dataObject_MainPage.getString("message"), Toast.LENGTH_SHORT);
                            // The failure message from the server is shown near the bottom, 150
                            // pixels up.
                            toast.setGravity(Gravity.BOTTOM, 0, 150);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    }
                    break;
                case R.string.osp_deleteFavorites:
                    try {
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                    R.string.login_null_exception));
                            return;
                        }
                        JSONObject cartObject = new JSONObject(response);
                        // Code 200 with success re-enables the row and reloads; 200 without
                        // success and 202 show the server message; 201 logs out; any other code
                        // does nothing.
                        if (cartObject.getString("code").equals("200")) {
                            if (cartObject.optBoolean("success")) {
                                Toast.makeText(getApplicationContext(), "删除收藏夹成功", Toast.LENGTH_SHORT).show();
                                deleteView.setEnabled(true);
                                loadWare();
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(),
                                        cartObject.getString("message"), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else if (cartObject.getString("code").equals("202")) {
                            Toast.makeText(getApplicationContext(), cartObject.getString("message"), Toast.LENGTH_SHORT)
                                    .show();
                        } else if (cartObject.getString("code").equals("201")) {
                            // Code 201 is treated as a lost session and sends the user to login.
                            exitLogin();
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    }
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    private void exitLogin() {
        // Every activity on the shared stack is finished before the login screen starts, so back
        // does not return to this list.
        actManager.finishAllActivity();
        Intent intent = new Intent(BusinessFavoriteActivity.this, BusinessLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Splits on the symbol, URL-encodes each piece as UTF-8 and rejoins the pieces with "/", e.g.
     * "ab+/c=" gives "ab%2B/c%3D".
     */
    public String encodeExceptSym(String str, String symbol) {
        StringBuffer decodeStr = new StringBuffer();
        // split treats the symbol as a regex and drops trailing empty pieces, so "a/b/" yields
        // only "a" and "b".
        String[] splitStr = str.split(symbol);
        for (String eachStr : splitStr) {
            try {
                decodeStr.append(URLEncoder.encode(eachStr, "UTF-8") + "/");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        decodeStr.toString().substring(0, decodeStr.length() - 1);
        // Each piece was appended with a trailing "/", so the last character is cut off: "a/b+c/"
        // becomes "a/b+c".
        return decodeStr.toString().substring(0, decodeStr.length() - 1);
    }
}
