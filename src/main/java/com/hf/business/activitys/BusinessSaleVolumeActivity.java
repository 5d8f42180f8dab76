/*
 * Lets the user choose a date range and one of six groupings in a full-screen popup, asks the
 * server for sales volume totals grouped that way, and lists one row per group with grand totals
 * above the list. onCreate opens the popup by itself. Confirming it runs SearchResult, which
 * resets paging and sends the first page under one request id. Pulling up the list runs addWare,
 * which sends later pages under the id 90001. GetJsonStringCallback turns each response row into a
 * string map in data, which the adapter renders, and tapping a row opens
 * BusinessSaleVolumeResultActivity with that row's keys and the query dates. The fields searchtag,
 * preSearchtag, page and totalcount carry the query state between the popup, the two request paths
 * and the callback.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.R;
import com.hf.business.adapter.BusinessSaleVolumeAdapter;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.AppManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CommonTools;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessSaleVolumeActivity extends Activity
{
    private String TAG = "SaleVolumeActivity";
    private PullToRefreshGridView warelist;
    private TextView tv_find, tv_starttime, tv_endtime;
    private RelativeLayout total_sales;//成品合计数据
    private TextView alldun, allbzdun, alladun, allYwyadun, alladunTxt, allYwyadunTxt;
    /**
     * page counts pages already handled. SearchResult sets it to 1 before the first request (page
     * index 0), and the next-page branch of the callback raises it after each appended page, so
     * addWare can send it unchanged as the next zero-based index. psize is the row count asked for
     * per page. searchtag is the chosen grouping: 1 to 6 as in getsSearchResult, or -1 while none
     * is chosen.
     */
    private int page = 0, psize = 200, searchtag = -1;
    /**
     * Row count reported by the first-page response. The next-page branch compares against it
     * without reading it again.
     */
    private int totalcount = 0;
    /**
     * Grouping in force before the popup opened. tv_find saves it here, and both the exit button
     * and the popup's dismiss listener copy it back into searchtag, so closing the popup without
     * searching keeps the old grouping.
     */
    private int preSearchtag;
    /**
     * Dates of the query the list currently shows, copied from the popup text inside SearchResult.
     * addWare and row taps reuse them.
     */
    private String bgDate, edDate;
    /**
     * Shared zero-padded year-month-day format. dateCompare relies on that padding, since
     * fixed-width digits make string order match date order.
     */
    SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
    private LinearLayout emptyView, nonetworklayout;
    /**
     * Rows shown by the adapter, one map per server row. The callback appends to it, SearchResult
     * clears it, and item clicks read it by position, so list positions and indexes here must stay
     * in step.
     */
    protected ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
    private TextView reloadbtn;
    private ImageView backBtn;
    private JSONArray returnSaleArray;
    /**
     * A new popup with fresh views is built each time the find button opens it, so the tag views
     * below refer to the latest popup.
     */
    private PopupWindow popuWindow1;
    private TextView iv_ok, iv_exit;
    private TextView tv_searchtag_customer, tv_searchtag_sale_person, tv_searchtag_material, tv_searchtag_customer_and_material;
    private TextView tv_searchtag_customer_and_alias, tv_searchtag_sale_person_and_material;
    private TextView isCusAbtn;//是否查观客户资源,0:不查询，1：查询
    private TextView isPerAbtn;//是否查观非客户资源，0：不查询，1：查询

    protected  BusinessSaleVolumeAdapter  adapter;

    /**
     * Activity stack tracker. exitLogin asks it to finish the activities it holds, which includes
     * this one from onCreate.
     */
    ActivityManager actManager = ActivityManager.getActivityManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_sale_volume);
        // Registered with actManager so that the finishAllActivity call in exitLogin covers this
        // screen too.
        actManager.pushActivity(this);
        AppManager.getInstance().addActivity(this);
        init();
        // The find button is locked, then after 500 ms unlocked and clicked in code, so the search
        // popup opens by itself once the screen is up. initPopuWindow1 offsets the popup by the
        // height of search_top_layout, which reads 0 until that view has been laid out, so the
        // popup is not opened straight from onCreate.
        tv_find.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_find.setClickable(true);
                tv_find.performClick();
            }
        }, 500);
    }

    private void init() {
        alldun = (TextView) findViewById(R.id.alldun);
        allbzdun = (TextView) findViewById(R.id.allbzdun);
        alladun = (TextView) findViewById(R.id.alladun);
        allYwyadun = (TextView) findViewById(R.id.allYwyadun);
        alladunTxt = (TextView) findViewById(R.id.adunText);
        allYwyadunTxt = (TextView) findViewById(R.id.ywyadunText);
        reloadbtn = (TextView) findViewById(R.id.reloadbtn);
        reloadbtn.setOnClickListener(clickEvent);
        backBtn = (ImageView) findViewById(R.id.iv_back);
        backBtn.setOnClickListener(clickEvent);
        tv_find = (TextView) findViewById(R.id.tv_find);
        tv_find.setOnClickListener(clickEvent);
        total_sales = (RelativeLayout) findViewById(R.id.total_sales);
        // Grand totals stay hidden until a first-page response arrives, and SearchResult hides
        // them again for each new search.
        total_sales.setVisibility(View.INVISIBLE);
        nonetworklayout = (LinearLayout) findViewById(R.id.nonetworkView);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        warelist = (PullToRefreshGridView) findViewById(R.id.warelist);
        // Pull-to-load stays off until SearchResult switches it to PULL_FROM_END. It is turned off
        // again once all rows are loaded or the result is empty.
        warelist.setMode(PullToRefreshBase.Mode.DISABLED);

        GridView gv = warelist.getRefreshableView();
        // One column, so the grid behaves as a plain list of rows.
        gv.setNumColumns(1);

        // Pulling from the end fetches the next page with the current query. addWare locks the
        // find button so a new search can't start mid-page, and the delayed task below unlocks it
        // after three seconds, whatever happens to the request.
        warelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
             @Override
                 public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                    // 上拉加载下一页
                    addWare(bgDate, edDate, searchtag);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_find.setClickable(true);
                        }
                    }, 3000);
            }
        });

        // Hands the tapped row to the detail screen. salePersonID is the row's FID for every
        // grouping, and gorupByValue holds the key of the chosen grouping. The label and total
        // strings are passed exactly as this list shows them. index is the adapter position and is
        // used directly on data.
        warelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                Intent intent = new Intent(getApplicationContext(), BusinessSaleVolumeResultActivity.class);
                intent.putExtra("bgDate", bgDate);
                intent.putExtra("edDate", edDate);
                intent.putExtra("salePersonID", data.get(index).get("FID"));
                intent.putExtra("gorupByType", searchtag);
                intent.putExtra("gorupByValue", getGroupByValue(index));
                intent.putExtra("searchresult", data.get(index).get("searchresult"));
                intent.putExtra("totalshuliang", data.get(index).get("totalshuliang"));
                intent.putExtra("totalBzd", data.get(index).get("totalBzd"));
                intent.putExtra("totalAdun", data.get(index).get("totalAdun"));
                intent.putExtra("totalYwyAdun", data.get(index).get("totalYwyAdun"));
                startActivity(intent);
            }
        });

        // Binds five map keys to five views of the row layout in the same order: searchresult to
        // the label, then totalshuliang, totalBzd, totalAdun and totalYwyAdun to their total
        // views.
        adapter = new BusinessSaleVolumeAdapter(this, data, R.layout.layout_business_sale_volume_item, new String[]{"searchresult", "totalshuliang", "totalBzd", "totalAdun", "totalYwyAdun"}, new int[]{R.id.searchresult, R.id.tv_totalshuliang, R.id.tv_totalbzdshuliang, R.id.tv_totalashuliang, R.id.tv_totalywyashuliang});
        warelist.setAdapter(adapter);
    }

    /**
     * 比较时间字符串
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static int dateCompare(String startTime, String endTime) {
        // Plain lexical comparison: negative when startTime sorts first, 0 when the two are equal,
        // positive when it sorts after. It orders dates correctly only for equal-width zero-padded
        // strings such as those from formate, where -09- sorts before -10-. startTime must not be
        // null.
        return startTime.compareTo(endTime);
    }

    /**
     * 查询结果描述
     */
    private String getsSearchResult(JSONObject data) {
        // Builds the row label from the current searchtag as one or two name fields joined by a
        // newline. Any tag outside 1 to 6 gives an empty label. The parameter data is the JSON row
        // and hides the list field of the same name inside this method. optString gives an empty
        // string for a missing field, so a missing name shows as a bare label.
        String searchresult = "";
        switch (searchtag) {
            case 1://按客户
                searchresult = "客户:" + data.optString("KEHU");
                break;
            case 2://按业务员
                searchresult = "业务员:" + data.optString("YEWUYUAN");
                break;
            case 3://按物料
                searchresult = "物料简称:" + data.optString("JIANCHENG");
                break;
            case 4://客户+物料
                searchresult = "客户:" + data.optString("KEHU") + "\n简称:" + data.optString("JIANCHENG");

                break;
            case 5://客户+别名
                searchresult = "客户:" + data.optString("KEHU") + "\n别名:" + data.optString("FALIAS");
                break;

            case 6://业务员+物料
                searchresult = "业务员:" + data.optString("YEWUYUAN") + "\n物料简称:" + data.optString("JIANCHENG");

                break;
        }
        return searchresult;
    }

    /**
     * 按什么分组查询
     */
    private String getGroupByValue(int index) {
        // Returns the group key for the row at index under the current searchtag. Single groupings
        // return the raw key. The combined ones (4 to 6) join two keys with a comma, and each part
        // passes through decodeExceptSym, which URL-encodes it while keeping / as is. The comma is
        // encoded along with the second key, so KEHUID 12 and BIANMA "M 1" give 12%2CM+1. Tags
        // outside 1 to 6 give an empty string.
        String gorupByValue = "";
        switch (searchtag) {
            case 1://按客户
                gorupByValue = data.get(index).get("KEHUID");
                break;
            case 2://按业务员
                gorupByValue = data.get(index).get("FID");
                break;
            case 3://按物料
                gorupByValue = data.get(index).get("BIANMA");
                break;
            case 4://客户+物料
                gorupByValue = decodeExceptSym(data.get(index).get("KEHUID"), "/") + decodeExceptSym("," + data.get(index).get("BIANMA"), "/");
                break;
            case 5://客户+别名
                gorupByValue = decodeExceptSym(data.get(index).get("KEHUID"), "/") + decodeExceptSym("," + data.get(index).get("FALIAS"), "/");
                break;
            case 6://业务员+物料
                gorupByValue = decodeExceptSym(data.get(index).get("FID"), "/") + decodeExceptSym("," + data.get(index).get("BIANMA"), "/");
                break;
        }
        return gorupByValue;
    }

    /**
     * 监听控件
     **/
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reloadbtn://重新加载
                    SearchResult();
                    break;
                case R.id.iv_back://回退
                    finish();
                    break;
                case R.id.tv_find:
                    // Opening the popup saves the current grouping in preSearchtag and clears
                    // searchtag. initPopuWindow1 then sets it to 1 as its default, and the dismiss
                    // listener puts the saved value back unless a search replaced it.
                    preSearchtag = searchtag;
                    searchtag = -1;//重置查询条件，取消时恢复
                    // When the popup is already up nothing is rebuilt, though the reset above has
                    // still cleared searchtag.
                    if (popuWindow1 != null && popuWindow1.isShowing()) {

                    } else {
                        initPopuWindow1();
                    }
                    break;
                case R.id.iv_exit:
                    // Cancel restores the previous grouping before dismissing, and the dismiss
                    // listener restores it again.
                    searchtag = preSearchtag;
                    popuWindow1.dismiss();
                    break;
                case R.id.iv_ok:
                    // The OK button is locked while SearchResult runs. If a check fails, the popup
                    // stays open and the button is unlocked for another try. When the search
                    // starts, the popup is dismissed and the button stays locked, since the next
                    // popup is built with a new button.
                    iv_ok.setClickable(false);
                    long start = System.currentTimeMillis();
                    SearchResult();
                    if (popuWindow1.isShowing()) iv_ok.setClickable(true);
                    long end = System.currentTimeMillis();
                    Log.w(TAG, "程序运行时间： " + (end - start) + "ms");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 初始化查询，控件
     */
    @SuppressLint("InflateParams")
    private void initPopuWindow1() {
        // Builds a new full-screen popup for the search options, sets it to the default query
        // (customer grouping, both flags on, dates from the first of this month to today), wires
        // its controls and shows it over the top bar.
        View contentView1 = LayoutInflater.from(this).inflate(R.layout.layout_pop_search_sales, null);
        popuWindow1 = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popuWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Focusable with a background drawable set, so the back key can dismiss the popup, which
        // then runs the dismiss listener below.
        popuWindow1.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popuWindow1.setOutsideTouchable(true);
        popuWindow1.setFocusable(true);
        popuWindow1.setTouchable(true);
        popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);
        iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(clickEvent);
        iv_ok = (TextView) contentView1.findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(clickEvent);


        tv_searchtag_customer = (TextView) contentView1.findViewById(R.id.tv_searchtag_customer);
        tv_searchtag_sale_person = (TextView) contentView1.findViewById(R.id.tv_searchtag_sale_person);
        tv_searchtag_material = (TextView) contentView1.findViewById(R.id.tv_searchtag_material);
        tv_searchtag_customer_and_material = (TextView) contentView1.findViewById(R.id.tv_searchtag_customer_and_material);
        tv_searchtag_customer_and_alias = (TextView) contentView1.findViewById(R.id.tv_searchtag_customer_and_alias);
        tv_searchtag_sale_person_and_material = (TextView) contentView1.findViewById(R.id.tv_searchtag_sale_person_and_material);
        isCusAbtn = (TextView) contentView1.findViewById(R.id.isCusAvalue);
        isPerAbtn = (TextView) contentView1.findViewById(R.id.isSalepersonAvalue);
        // Tags hold selection as the strings "0" and "1". freshSearchState paints from them,
        // clickSearch and clickSearchA toggle them, and SearchResult reads the two flag tags.
        tv_searchtag_customer.setTag("0");
        tv_searchtag_sale_person.setTag("0");
        tv_searchtag_material.setTag("0");
        tv_searchtag_customer_and_material.setTag("0");
        tv_searchtag_customer_and_alias.setTag("0");
        tv_searchtag_sale_person_and_material.setTag("0");

        // Defaults: customer grouping selected and both flags on. This matches searchtag = 1
        // below, so the highlighted grouping and the query agree.
        tv_searchtag_customer.setTag("1");
        isPerAbtn.setTag("1");
        isCusAbtn.setTag("1");

        searchtag = 1;

        freshSearchState();//刷新标签状态
        // The codes passed here are the searchtag values used by getsSearchResult, getGroupByValue
        // and the gorupByType request parameter.
        clickSearch(tv_searchtag_customer, 1);
        clickSearch(tv_searchtag_sale_person, 2);
        clickSearch(tv_searchtag_material, 3);
        clickSearch(tv_searchtag_customer_and_material, 4);
        clickSearch(tv_searchtag_customer_and_alias, 5);
        clickSearch(tv_searchtag_sale_person_and_material, 6);
        clickSearchA(isPerAbtn);
        clickSearchA(isCusAbtn);

        RelativeLayout rl_starttime = contentView1.findViewById(R.id.rl_starttime);
        Calendar calStart = Calendar.getInstance();
        // The start date defaults to the first day of the current month. The year and month lines
        // leave the calendar unchanged, and only the day is set.
        calStart.set(Calendar.YEAR, calStart.get(Calendar.YEAR));// 年
        calStart.set(Calendar.MONTH, (calStart.get(Calendar.MONTH)) + 0);// 月
        calStart.set(Calendar.DAY_OF_MONTH, 1);// 日
        tv_starttime = (TextView) contentView1.findViewById(R.id.tv_starttime);
        tv_starttime.setText(formate.format(calStart.getTime()));
        // bgDate and edDate are filled with today's date only while still null. SearchResult reads
        // the popup's text fields, not these fields.
        if (bgDate == null) bgDate = formate.format(new Date());

        rl_starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.showDatePicker(BusinessSaleVolumeActivity.this, tv_starttime);
            }
        });

        RelativeLayout rl_endtime = contentView1.findViewById(R.id.rl_endtime);
        tv_endtime = (TextView) contentView1.findViewById(R.id.tv_endtime);
        tv_endtime.setText(formate.format(new Date()));
        if (edDate == null) edDate = formate.format(new Date());
        rl_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.showDatePicker(BusinessSaleVolumeActivity.this, tv_endtime);
            }
        });


        RelativeLayout search_top_layout = (RelativeLayout) findViewById(R.id.search_top_layout);
        // A negative y offset equal to the anchor's height makes the popup start at the anchor's
        // top edge, covering the bar instead of dropping below it.
        popuWindow1.showAsDropDown(search_top_layout, 0, -(search_top_layout.getHeight()));
        popuWindow1.update();
        // The screen behind is dimmed to half opacity after 600 ms, and only if the popup is still
        // showing, so a popup closed quickly doesn't leave the screen dimmed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!popuWindow1.isShowing()) return;
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
            }
        }, 600);

        // On every dismissal (cancel, back key, or a started search), searchtag returns to
        // preSearchtag and full opacity is restored. SearchResult sets preSearchtag to the new
        // grouping just before dismissing, so a started search keeps its grouping while a cancel
        // falls back to the old one.
        popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                searchtag = preSearchtag;
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * 选择查询结束时间
     */
    private void choseEndTime() {
        Calendar endtime_cal = Calendar.getInstance(Locale.CHINA);
        Date endtime_myDate = null;
        edDate = tv_endtime.getText().toString();
        if (!edDate.equals("")) {
            try {
                endtime_myDate = formate.parse(edDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            endtime_myDate = new Date();
        }
        endtime_cal.setTime(endtime_myDate);
        int endtime_year = endtime_cal.get(Calendar.YEAR);
        int endtime_month = endtime_cal.get(Calendar.MONTH);
        int endtime_day = endtime_cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog endtime_dlg = new DatePickerDialog(BusinessSaleVolumeActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String month;
                if (monthOfYear < 9) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = Integer.toString(monthOfYear + 1);
                }
                String day;
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = Integer.toString(dayOfMonth);
                }
                try {
                    Date date1 = formate.parse(tv_starttime.getText().toString());
                    Date date2 = formate.parse(Integer.toString(year) + "-" + month + "-" + day);
                    if (date1.after(date2)) {
                        Toast.makeText(getApplicationContext(), "结束时间不能在开始时间之前!", Toast.LENGTH_SHORT).show();
                    } else {
                        tv_endtime.setText(Integer.toString(year) + "-" + month + "-" + day);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, endtime_year, endtime_month, endtime_day);
        endtime_dlg.show();
    }

    /**
     * 监听查询标签
     *
     * @param index (查询标签)
     */
    private void clickSearch(TextView tv, int index) {
        // Makes the six grouping tags act as one choice that can also be empty. Each tap reads the
        // tapped tag's old state, clears all six, then flips the tapped one. Tapping an unselected
        // tag selects only it and sets searchtag to its code. Tapping the selected tag leaves none
        // selected and searchtag at -1, which SearchResult rejects.
        final int index_local = index;
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tvstate = tv.getTag().toString();
                tv_searchtag_customer.setTag("0");
                tv_searchtag_sale_person.setTag("0");
                tv_searchtag_material.setTag("0");
                tv_searchtag_customer_and_material.setTag("0");
                tv_searchtag_customer_and_alias.setTag("0");
                tv_searchtag_sale_person_and_material.setTag("0");
                if (tvstate.equals("0")) {
                    tv.setTag("1");
                } else if (tvstate.equals("1")) {
                    tv.setTag("0");
                }
                searchtag = "1".equals(tv.getTag()) ? index_local : -1;//标记查询类型

                freshSearchState();
            }

        });


    }

    /**
     * 监听查询标签
     */
    private void clickSearchA(TextView tv) {
        // Toggles one of the two flag tags on its own, independent of the grouping and of the
        // other flag. searchtag is not touched.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tvstate = tv.getTag().toString();
                if (tvstate.equals("0")) {
                    tv.setTag("1");
                } else if (tvstate.equals("1")) {
                    tv.setTag("0");
                }
                freshSearchState();
            }
        });

    }

    //刷新查询标签状态
    private void freshSearchState() {
        // Repaints all eight tags from their tag strings: "0" gets the black background and black
        // text, "1" the red background and base colour. A tag holding anything else keeps its
        // current look. Each tag must already be set, since equals is called on getTag's result.
        if (tv_searchtag_customer.getTag().equals("0")) {
            tv_searchtag_customer.setBackgroundResource(R.drawable.text_black_tag_bg);
            tv_searchtag_customer.setTextColor(getResources().getColor(R.color.black));
        } else if (tv_searchtag_customer.getTag().equals("1")) {
            tv_searchtag_customer.setBackgroundResource(R.drawable.text_red_tag_bg);
            tv_searchtag_customer.setTextColor(getResources().getColor(R.color.color_base));
        }

        if (tv_searchtag_sale_person.getTag().equals("0")) {
            tv_searchtag_sale_person.setBackgroundResource(R.drawable.text_black_tag_bg);
            tv_searchtag_sale_person.setTextColor(getResources().getColor(R.color.black));
        } else if (tv_searchtag_sale_person.getTag().equals("1")) {
            tv_searchtag_sale_person.setBackgroundResource(R.drawable.text_red_tag_bg);
            tv_searchtag_sale_person.setTextColor(getResources().getColor(R.color.color_base));
        }
        if (tv_searchtag_material.getTag().equals("0")) {
            tv_searchtag_material.setBackgroundResource(R.drawable.text_black_tag_bg);
            tv_searchtag_material.setTextColor(getResources().getColor(R.color.black));
        } else if (tv_searchtag_material.getTag().equals("1")) {
            tv_searchtag_material.setBackgroundResource(R.drawable.text_red_tag_bg);
            tv_searchtag_material.setTextColor(getResources().getColor(R.color.color_base));
        }
        if (tv_searchtag_customer_and_material.getTag().equals("0")) {
            tv_searchtag_customer_and_material.setBackgroundResource(R.drawable.text_black_tag_bg);
            tv_searchtag_customer_and_material.setTextColor(getResources().getColor(R.color.black));
        } else if (tv_searchtag_customer_and_material.getTag().equals("1")) {
            tv_searchtag_customer_and_material.setBackgroundResource(R.drawable.text_red_tag_bg);
            tv_searchtag_customer_and_material.setTextColor(getResources().getColor(R.color.color_base));
        }
        if (tv_searchtag_customer_and_alias.getTag().equals("0")) {
            tv_searchtag_customer_and_alias.setBackgroundResource(R.drawable.text_black_tag_bg);
            tv_searchtag_customer_and_alias.setTextColor(getResources().getColor(R.color.black));
        } else if (tv_searchtag_customer_and_alias.getTag().equals("1")) {
            tv_searchtag_customer_and_alias.setBackgroundResource(R.drawable.text_red_tag_bg);
            tv_searchtag_customer_and_alias.setTextColor(getResources().getColor(R.color.color_base));
        }

        if (tv_searchtag_sale_person_and_material.getTag().equals("0")) {
            tv_searchtag_sale_person_and_material.setBackgroundResource(R.drawable.text_black_tag_bg);
            tv_searchtag_sale_person_and_material.setTextColor(getResources().getColor(R.color.black));
        } else if (tv_searchtag_sale_person_and_material.getTag().equals("1")) {
            tv_searchtag_sale_person_and_material.setBackgroundResource(R.drawable.text_red_tag_bg);
            tv_searchtag_sale_person_and_material.setTextColor(getResources().getColor(R.color.color_base));
        }

        if (isCusAbtn.getTag().equals("0")) {
            isCusAbtn.setBackgroundResource(R.drawable.text_black_tag_bg);
            isCusAbtn.setTextColor(getResources().getColor(R.color.black));
        } else if (isCusAbtn.getTag().equals("1")) {

            isCusAbtn.setBackgroundResource(R.drawable.text_red_tag_bg);
            isCusAbtn.setTextColor(getResources().getColor(R.color.color_base));
        }

        if (isPerAbtn.getTag().equals("0")) {
            isPerAbtn.setBackgroundResource(R.drawable.text_black_tag_bg);
            isPerAbtn.setTextColor(getResources().getColor(R.color.black));
        } else if (isPerAbtn.getTag().equals("1")) {

            isPerAbtn.setBackgroundResource(R.drawable.text_red_tag_bg);
            isPerAbtn.setTextColor(getResources().getColor(R.color.color_base));
        }
    }

    /**
     * 查询
     */
    private void SearchResult() {
        // Checks run in order and only the first failure is reported: no grouping, empty start
        // text, empty end text, then start after end. Any failure leaves the popup open and the
        // current rows in place.
        if (searchtag == -1) {
            Toast.makeText(getApplicationContext(), "请选择查询条件!", Toast.LENGTH_SHORT).show();
        } else if (tv_starttime.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请选择开始时间!", Toast.LENGTH_SHORT).show();
        } else if (tv_endtime.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请选择结束时间!", Toast.LENGTH_SHORT).show();
        } else {
            // The dates are copied from the popup only after the grouping and blank checks pass,
            // so those failures leave bgDate and edDate untouched.
            bgDate = tv_starttime.getText().toString();
            edDate = tv_endtime.getText().toString();
            if (dateCompare(bgDate, edDate) > 0) {
                Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();

            } else {
                // A new search starts from scratch. Totals are hidden, page is set to 1, and rows
                // are cleared with the adapter told at once, so old rows vanish before the
                // response. Pull-to-load is enabled for later pages.
                total_sales.setVisibility(View.GONE);
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();//刷新适配器
                emptyView.setVisibility(View.GONE);
                warelist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                // Saved before the dismiss so the dismiss listener, which restores preSearchtag,
                // keeps this search's grouping.
                preSearchtag = searchtag;
                popuWindow1.dismiss();
                Log.w(TAG, "isCusAbtn" + isCusAbtn.getTag().toString());
                Log.w(TAG, "isPerAbtn" + isPerAbtn.getTag().toString());
                // The two flags are stored under sale_iscus and sale_isper and decide which total
                // columns show: a flag of "0" hides its Adun total and label, and anything else
                // shows them.
                SprefsUtil.saveData(getApplicationContext(), "sale_iscus", isCusAbtn.getTag().toString());
                SprefsUtil.saveData(getApplicationContext(), "sale_isper", isPerAbtn.getTag().toString());
                String iscus = isCusAbtn.getTag().toString();
                String isper = isPerAbtn.getTag().toString();
                if (isper != null && isper.equals("0")) {
                    allYwyadunTxt.setVisibility(View.GONE);
                    allYwyadun.setVisibility(View.GONE);
                } else {
                    allYwyadunTxt.setVisibility(View.VISIBLE);
                    allYwyadun.setVisibility(View.VISIBLE);
                }
                if (iscus != null && iscus.equals("0")) {
                    alladunTxt.setVisibility(View.GONE);
                    alladun.setVisibility(View.GONE);
                } else {
                    alladunTxt.setVisibility(View.VISIBLE);
                    alladun.setVisibility(View.VISIBLE);
                }
                // Request parameters carry only the date range, the grouping code, the zero-based
                // page index and the page size.
                Map<String, String> params = new HashMap<String, String>();
                params.put("bgDate", bgDate);
                params.put("edDate", edDate);
                params.put("gorupByType", searchtag + "");
                // With page just set to 1 this sends index 0. addWare later sends page itself.
                params.put("pindex", (page - 1) + "");
                params.put("psize", psize + "");
                long start = System.currentTimeMillis();

                // The string resource id doubles as the request id the callback switches on, and
                // its text is the request URL.
                getJson(R.string.osp_getDreportType, getString(R.string.osp_getDreportType), params);
                long end = System.currentTimeMillis();
                Log.w(TAG, "getjson程序运行时间： " + (end - start) + "ms");
            }

        }
    }

    /**
     * Handles responses for both request paths. onBefore and onAfter bracket each request with the
     * shared progress dialog, and onResponse picks the first-page or next-page branch by request
     * id.
     */
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            CustomProcessDialog.showCustomProgrssDialog(BusinessSaleVolumeActivity.this);
        }

        @Override
        public void onAfter(int id) {
            CustomProcessDialog.hideCustomProgressDialog();
        }

        /**
         * On failure, the no-network layout becomes the grid's empty view, the plain empty view is
         * hidden, and any pull in progress is ended. Rows already in data are kept.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w(TAG, "{onError}" + "e=" + e.toString());
            warelist.setEmptyView(nonetworklayout);
            emptyView.setVisibility(View.GONE);
            warelist.onRefreshComplete();

        }

        @Override
        public void onResponse(String response, int id) {
            // R.string.osp_getDreportType is the id SearchResult passes for a new search, and
            // 90001 is the id addWare passes for the next page. Other ids fall through with no
            // effect.
            switch (id) {

                case R.string.osp_getDreportType:

                    try {
                        // A null or empty body shows the null-response toast. A body that isn't
                        // valid JSON, or that lacks data, resultData or totalCount under code 200,
                        // ends in the JSON-error toast through the catches below.
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            // Any parsed body hides the no-network view and shows the totals, even
                            // when the code is not 200.
                            nonetworklayout.setVisibility(View.GONE);
                            total_sales.setVisibility(View.VISIBLE);

                            // Codes: 200 carries the data, 201 logs out through exitLogin, and 202
                            // shows the server's message above the bottom edge. Any other code is
                            // ignored.
                            if (allData.optString("code").equals("200")) {
                                JSONObject jo = (JSONObject) allData.getJSONObject("data");
                                returnSaleArray = jo.getJSONArray("resultData");
                                // totalCount sits at the top level, while the totals and rows sit
                                // under data. It is kept in totalcount for the next-page branch.
                                totalcount = allData.getInt("totalCount");
                                alldun.setText(jo.optString("totalTun"));
                                allbzdun.setText(jo.optString("totalBZD"));
                                alladun.setText(jo.optString("totalAdun"));
                                allYwyadun.setText(jo.optString("totalYwyAdun"));
                                // Nothing found: the empty view is set and pulling is turned off,
                                // since there is no later page.
                                if (totalcount == 0 || returnSaleArray.length() == 0) {
                                    warelist.setEmptyView(emptyView);
                                    warelist.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    // Each server row becomes a map holding the ids
                                    // getGroupByValue needs, the four totals the adapter shows,
                                    // and the label from getsSearchResult. optString turns missing
                                    // fields into empty strings.
                                    for (int i = 0; i < returnSaleArray.length(); i++) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        JSONObject saleItem = returnSaleArray.getJSONObject(i);
                                        map.put("kehu", saleItem.optString("KEHU"));
                                        map.put("KEHUID", saleItem.optString("KEHUID"));
                                        map.put("FID", saleItem.optString("FID"));
                                        map.put("BIANMA", saleItem.optString("BIANMA"));
                                        map.put("FALIAS", saleItem.optString("FALIAS"));
                                        map.put("totalshuliang", saleItem.optString("TOTALSHULIANG"));
                                        map.put("totalBzd", saleItem.optString("totalBzd"));
                                        map.put("totalYwyAdun", saleItem.optString("totalYwyAdun"));
                                        map.put("totalAdun", saleItem.optString("totalAdun"));
                                        map.put("searchresult", getsSearchResult(saleItem));
                                        data.add(map);
                                    }
                                    Log.w(TAG, data.toString());
                                    // Loaded count is (page - 1) * psize plus this page's rows,
                                    // which with page 1 is just the rows received. For example,
                                    // 200 rows of a totalCount of 450 shows 200/450. Pulling is
                                    // turned off only when that count equals totalCount exactly.
                                    // page is not raised here, since index 0 was sent as page - 1.
                                    Toast.makeText(BusinessSaleVolumeActivity.this, (page - 1) * psize + returnSaleArray.length() + "/" + totalcount, Toast.LENGTH_SHORT).show();
                                    if (((page - 1) * psize + returnSaleArray.length()) == totalcount) {
                                        warelist.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }
                                    adapter.notifyDataSetChanged();//刷新适配器

                                }
                            } else if (allData.optString("code").equals("201")) {
                                // 201 leaves this screen for the login screen through exitLogin.
                                exitLogin();
                            } else if (allData.optString("code").equals("202")) {
                                Toast toast = Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM, 0, 150);
                                toast.show();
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


                // Next page, sent by addWare with pindex equal to page. Before page is raised,
                // page * psize counts the rows already loaded. With totalCount 450, page 1 gives
                // 200 + 200 = 400 and page becomes 2. Then page 2 gives 400 + 50 = 450, which
                // equals totalCount and turns pulling off.
                case 90001:
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            if (allData.optString("code").equals("200")) {
                                JSONArray resultArray = allData.getJSONObject("data").getJSONArray("resultData");
                                System.out.println(resultArray.toString());
                                // An empty page ends the pull and sets the empty view while loaded
                                // rows stay. page is not raised, so the next pull asks for the
                                // same index again.
                                if (resultArray.length() == 0) {
                                    warelist.onRefreshComplete();
                                    warelist.setEmptyView(emptyView);
                                } else {
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        JSONObject saleItem = resultArray.getJSONObject(i);
                                        // Same row map as the first-page branch, so both paths
                                        // give the adapter and getGroupByValue the same keys.
                                        map.put("kehu", saleItem.optString("KEHU"));
                                        map.put("KEHUID", saleItem.optString("KEHUID"));
                                        map.put("FID", saleItem.optString("FID"));
                                        map.put("BIANMA", saleItem.optString("BIANMA"));
                                        map.put("FALIAS", saleItem.optString("FALIAS"));
                                        map.put("searchresult", getsSearchResult(saleItem));
                                        map.put("totalshuliang", saleItem.optString("TOTALSHULIANG"));
                                        map.put("totalBzd", saleItem.optString("totalBzd"));
                                        map.put("totalAdun", saleItem.optString("totalAdun"));
                                        map.put("totalYwyAdun", saleItem.optString("totalYwyAdun"));
                                        data.add(map);
                                    }
                                    Toast.makeText(BusinessSaleVolumeActivity.this, (page * psize + resultArray.length()) + "/" + totalcount, Toast.LENGTH_SHORT).show();
                                    if ((page * psize + resultArray.length()) == totalcount) {
                                        warelist.setMode(PullToRefreshBase.Mode.DISABLED);

                                    }
                                    adapter.notifyDataSetChanged();//刷新适配器
                                    // page is raised only after a non-empty page is appended, so
                                    // it stays equal to the next zero-based index addWare should
                                    // send.
                                    page++;
                                    warelist.onRefreshComplete();
                                }
                            } else if (allData.optString("code").equals("201")) {
                                exitLogin();
                            } else if (allData.optString("code").equals("202")) {
                                Toast toast = Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM, 0, 150);
                                toast.show();
                            }
                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    // Ends the pull indicator after every outcome of this branch, including the
                    // error toasts. The first-page branch has no such call, since a new search
                    // does not come from a pull.
                    warelist.onRefreshComplete();
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Progress is only logged.
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels any OkHttpUtils requests whose tag is the application
        // context.
        OkHttpUtils.getInstance().cancelTag(getApplicationContext());
    }


    private void getJson(int id, String url, Map<String, String> params) {
        // Sends the request only when the network is available. Otherwise, or when the request
        // call throws, a toast or stack trace results and the pull indicator is ended, so the list
        // doesn't stay in its loading state.
        if (HttpUtil.isNetworkAvailable(BusinessSaleVolumeActivity.this)) {
            try {
                ParamReqLogic.Instance(BusinessSaleVolumeActivity.this).getJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e1) {
                e1.printStackTrace();
                warelist.onRefreshComplete();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
            warelist.onRefreshComplete();
        }
    }

    private void addWare(String bgDate, String edDate, int searchtag) {
        // Locks the find button while a page loads, and the pull listener unlocks it after three
        // seconds. The parameters shadow the fields of the same names and are passed those fields.
        tv_find.setClickable(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("bgDate", bgDate);
        params.put("edDate", edDate);
        params.put("gorupByType", searchtag + "");
        // pindex is page itself, the next zero-based index. After a first search page is 1, so the
        // second page is requested as index 1.
        params.put("pindex", (page) + "");
        params.put("psize", psize + "");
        getJson(90001, getString(R.string.osp_getDreportType), params);
    }

    private void exitLogin() {
        // Finishes the activities actManager holds, this one included, and then opens the login
        // screen.
        actManager.finishAllActivity();
        Intent intent = new Intent(BusinessSaleVolumeActivity.this, BusinessLoginActivity.class);
        startActivity(intent);
    }

    /**
     * URL-encodes each part of str between occurrences of symbol, keeps the symbols themselves,
     * and drops the one trailing character added after the last part. split treats symbol as a
     * regular expression, and symbol must be one character long for that trailing removal to be
     * exact. str must not be null. Example with /: "a b/c" gives a+b/c. split drops trailing empty
     * parts, so "a/" comes back as a, and an empty str gives an empty string.
     */
    public String decodeExceptSym(String str, String symbol) {
        StringBuffer decodeStr = new StringBuffer();
        String[] splitStr = str.split(symbol);
        for (String eachStr : splitStr) {
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run. If it did, that part would be left out of the result.
                decodeStr.append(URLEncoder.encode(eachStr, "UTF-8") + symbol);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return decodeStr.toString().substring(0, decodeStr.length() - 1);
    }
}
