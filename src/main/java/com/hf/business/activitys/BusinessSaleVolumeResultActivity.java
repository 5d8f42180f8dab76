/*
 * Shows a paged list of sales-volume detail rows for the salesperson, date range and grouping
 * passed in the launching Intent, above totals that the caller has already computed. init reads
 * the extras, shows or hides two total columns according to stored flags, binds the adapter to the
 * shared data list and requests the first page. Each pull from the list's end calls
 * searchSaleVolume, which goes through getJson to ParamReqLogic with a GetJsonStringCallback. The
 * callback appends rows to data, advances pindex and turns pulling off once every record has
 * arrived. A 201 code clears the activity stack and opens login, and a 202 code shows the server's
 * message.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.R;
import com.hf.business.adapter.BusinessSaleVolumeResultAdapter;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessSaleVolumeResultActivity extends Activity {
    private String TAG = "SaleVolumeResActivity";
    Context mContext = BusinessSaleVolumeResultActivity.this;
    BusinessSaleVolumeResultAdapter adapter;
    /**
     * Backing list the adapter reads from; each response appends to it and nothing here clears it,
     * so rows from all loaded pages add up.
     */
    private ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
    private String totalshuliang;
    private String totalAdun;
    private String totalshuliangBzd;
    private String totalYwyAdun;
    StringBuffer sb_url = new StringBuffer();
    private ImageView iv_back;
    private PullToRefreshGridView sale_result_list;
    /**
     * Page counter starting at 1; each successful page adds 1, but the request sends pindex - 1,
     * so the server gets a zero-based index.
     */
    private int pindex = 1;// 页码
    private int psize = 200; //页容量
    /**
     * Total record count reported by the last response, used to tell when every page has been
     * loaded.
     */
    private int totalCount = 0;  //分页获取数据
    private TextView kehuTv;
    private TextView totalshuliangTv;
    private TextView totalbzdshuliangTv;
    private TextView totalashuliangTv;
    private TextView totalYwyashuliangTv;
    private TextView totalYwyashuliangTvLbl;
    private TextView totalashuliangTvLbl;
    private String kehu;
    private LinearLayout emptyView;
    private String salePersonID;
    private String bgDate;
    private String edDate;
    private LinearLayout nonetworklayout;
    /**
     * Set from the Intent; -1 when the extra is missing, and sent to the server as text.
     */
    private int gorupByType;

    private String gorupByValue;

    ActivityManager actManager = ActivityManager.getActivityManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_sale_volume_result);
        //向Activity集合 压入一个Activity
        actManager.pushActivity(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        bgDate = intent.getStringExtra("bgDate");
        edDate = intent.getStringExtra("edDate");
        gorupByValue = intent.getStringExtra("gorupByValue");
        // Falls back to -1 when the launcher gave no grouping type.
        gorupByType = intent.getIntExtra("gorupByType", -1);
        salePersonID = intent.getStringExtra("salePersonID");
        kehu = intent.getStringExtra("searchresult");
        totalshuliang = intent.getStringExtra("totalshuliang");
        totalshuliangBzd = intent.getStringExtra("totalBzd");
        totalAdun = intent.getStringExtra("totalAdun");
        totalYwyAdun = intent.getStringExtra("totalYwyAdun");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // clienEvent is a field initializer, so it is already built by the time onCreate runs this
        // line.
        iv_back.setOnClickListener(clienEvent);
        kehuTv = (TextView) findViewById(R.id.kehuTv);
        kehuTv.setText(kehu);
        totalshuliangTv = (TextView) findViewById(R.id.totalshuliangTv);
        totalbzdshuliangTv = (TextView) findViewById(R.id.totalbzdshuliangTv);
        totalashuliangTv = (TextView) findViewById(R.id.totalashuliangTv);
        totalYwyashuliangTv = (TextView) findViewById(R.id.totalYwyashuliangTv);
        totalashuliangTvLbl = (TextView) findViewById(R.id.totalashuliangTvLbl);
        totalYwyashuliangTvLbl = (TextView) findViewById(R.id.totalYwyashuliangTvLbl);
        // The stored value defaults to "", so a flag never saved leaves both optional total
        // columns visible; only "0" hides them.
        String iscus = SprefsUtil.getData(mContext,"sale_iscus","").toString();
        String isper = SprefsUtil.getData(mContext,"sale_isper","").toString();
        if (isper != null && isper.equals("0")){
            totalYwyashuliangTv.setVisibility(View.GONE);
            totalYwyashuliangTvLbl.setVisibility(View.GONE);
        }else {
            totalYwyashuliangTv.setVisibility(View.VISIBLE);
            totalYwyashuliangTvLbl.setVisibility(View.VISIBLE);
        }
        if (iscus != null && iscus.equals("0")){
            totalashuliangTv.setVisibility(View.GONE);
            totalashuliangTvLbl.setVisibility(View.GONE);
        }else {
            totalashuliangTv.setVisibility(View.VISIBLE);
            totalashuliangTvLbl.setVisibility(View.VISIBLE);
        }
        totalshuliangTv.setText(totalshuliang);
        totalbzdshuliangTv.setText(totalshuliangBzd);
        totalashuliangTv.setText(totalAdun);
        totalYwyashuliangTv.setText(totalYwyAdun);

        nonetworklayout = (LinearLayout) findViewById(R.id.nonetworkView);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);

        // The from keys and to ids pair by position, so KEHU fills the R.id.YEWUYUAN view and
        // ywyazhi fills R.id.YWYA; the YEWUYUAN value put into each row map is not bound to any
        // view.
        adapter = new BusinessSaleVolumeResultAdapter(BusinessSaleVolumeResultActivity.this, data
                , R.layout.activity_business_sale_volume_result_item
                , new String[]{"KEHU", "FBIZDATE", "JIANCHENG", "GUIGE", "SHULIANG", "AZHI", "BZD", "ywyazhi",}
                , new int[]{R.id.YEWUYUAN, R.id.FBIZDATE, R.id.JIANCHENG, R.id.GUIGE,
                R.id.SHULIANG, R.id.AZHI, R.id.BZD, R.id.YWYA});
        sale_result_list = (PullToRefreshGridView) findViewById(R.id.sale_result_list);
        GridView gv = sale_result_list.getRefreshableView();
        gv.setNumColumns(1);
        // sale_result_list must already be found at this point, because getJson's offline branch
        // calls onRefreshComplete on it.
        searchSaleVolume(); //首次加载 执行
        // PULL_FROM_END means only pulling past the last row loads the next page.
        sale_result_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//添加 上拉模式
        sale_result_list.setAdapter(adapter);
        sale_result_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                searchSaleVolume();// 执行刷新事件
            }
        });
    }

    /****************************************************** 完成基本操作开始 ***********************************************************/
    //基本操作

    private View.OnClickListener clienEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    BusinessSaleVolumeResultActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cancels OkHttpUtils requests tagged with this context, so leaving the screen drops
        // pending page loads.
        OkHttpUtils.getInstance().cancelTag(mContext);
    }

    /****************************************************** 完成基本操作结束 ***********************************************************/
    // 完成基本请求操作开始

    private void getJson(int flag, String url, Map<String, String> params) {
        // Offline, no request is made; the no-network view is shown and the pull indicator is
        // ended so the list can be pulled again.
        if (HttpUtil.isNetworkAvailable(mContext)) {
            try {
                ParamReqLogic.Instance(mContext).getJson(flag, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
            nonetworklayout.setVisibility(View.VISIBLE);
            sale_result_list.onRefreshComplete();//刷新完成
        }
    }

    /**
     * Runs the progress dialog around each request and turns the JSON reply into rows; onAfter
     * ends the refresh however the request finishes.
     */
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            CustomProcessDialog.showCustomProgrssDialog(mContext);
        }


        @Override
        public void onAfter(int id) {
            CustomProcessDialog.hideCustomProgressDialog();
            sale_result_list.onRefreshComplete();//刷新完成
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w(TAG, "{onError}e=" + e.toString());
            // The no-network layout becomes the list's empty view, so it appears only while the
            // list holds no rows.
            sale_result_list.setEmptyView(nonetworklayout);
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：response=" + response);
            // Only the sales-report id is handled; a reply with any other id is logged and
            // ignored.
            switch (id) {
                //服务器返回数据
                case R.string.osp_saleDreport_get_sales:
                    try {
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                            // Leaves the switch, so an empty body adds no rows and leaves pindex
                            // unchanged.
                            break;
                        }
                        JSONObject allData = new JSONObject(response);
                        // optString gives "" when code is absent, so a reply with no code matches
                        // none of the branches and is only logged.
                        if (allData.optString("code").equals("200")) {
                            System.out.println("OSP平台销量:" + response.toString());
                            totalCount = allData.optInt("totalCount");
                            // getJSONArray throws when "data" is missing, which the JSONException
                            // handler reports as a parse error.
                            JSONArray array = allData.getJSONArray("data");
                            Log.w(TAG + "明细信息", array.toString());
                            if (totalCount != 0 && array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    JSONObject jsonObj = array.getJSONObject(i);
                                    map.put("YEWUYUAN", jsonObj.optString("YEWUYUAN"));
                                    map.put("KEHU", jsonObj.optString("KEHU"));
                                    map.put("FBIZDATE", jsonObj.optString("FBIZDATE"));
                                    map.put("JIANCHENG", jsonObj.optString("JIANCHENG"));
                                    map.put("GUIGE", jsonObj.optString("GUIGE"));
                                    map.put("SHULIANG", jsonObj.optString("SHULIANG"));
                                    map.put("AZHI", jsonObj.optString("AZHI"));
                                    map.put("BZD", jsonObj.optString("BZD"));
                                    map.put("ywyazhi", jsonObj.optString("ywyazhi"));
                                    data.add(map);
                                }
                                // Shows loaded/total; with psize 200 and totalCount 450 the pages
                                // show 200/450, 400/450 and 450/450.
                                Toast.makeText(BusinessSaleVolumeResultActivity.this, (pindex - 1) * psize + array.length() + "/" + totalCount, Toast.LENGTH_SHORT).show();
                                // all records loaded: stop pulling for more pages
                                if ((pindex - 1) * psize + array.length() == totalCount) {
                                    sale_result_list.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                                adapter.notifyDataSetChanged();
                                // Advanced only after a page with rows, so a failed or empty reply
                                // asks for the same page again on the next pull.
                                pindex += 1;
                                sale_result_list.onRefreshComplete();//刷新完成
                            } else {
                                CustomProcessDialog.hideCustomProgressDialog();
                                sale_result_list.onRefreshComplete();//刷新完成
                                // A zero totalCount shows the empty view instead of the list.
                                sale_result_list.setEmptyView(emptyView);
                            }
                        } else if (allData.optString("code").equals("201")) {
                            exitLogin();
                        } else if (allData.optString("code").equals("202")) {
                            // getString throws if "message" is absent, and the handler below then
                            // shows the parse-error toast.
                            Toast toast = Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, 150);
                            toast.show();
                        }

                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    // 完成基本请求操作结束

    /**
     * 请求销量明细（分页）
     */
    private void searchSaleVolume() {
        //隐藏网络异常界面（提示点击界面重新加载的界面）
        emptyView.setVisibility(View.GONE);
        // Both placeholder views are hidden before each request, so an earlier empty or offline
        // state does not stay on screen while the next page loads.
        nonetworklayout.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("salePersonID", salePersonID);
        params.put("bgDate", bgDate);
        params.put("edDate", edDate);
        params.put("gorupByType", gorupByType + "");
        params.put("gorupByValue", gorupByValue);
        params.put("pindex", (pindex - 1) + "");
        params.put("psize", psize + "");
        getJson(R.string.osp_saleDreport_get_sales, getString(R.string.osp_saleDreport_get_sales), params);
    }

    /**
     * Finishes every screen the ActivityManager tracks, this one included, and then starts the
     * login screen from this context.
     */
    private void exitLogin() {
        actManager.finishAllActivity();
        Intent intent = new Intent(BusinessSaleVolumeResultActivity.this, BusinessLoginActivity.class);
        startActivity(intent);
    }
}
