/*
 * Merchant home screen that loads notices, banners, navigation entries, a market list and hot
 * content from the OSP service and shows them in a text switcher, an endless image carousel, icons
 * and a list. onCreate reads the stored HeaderKey and, if it is empty, logs in with the saved
 * credentials. initViews sends the five data requests, and every reply reaches
 * GetJsonStringCallback.onResponse, which uses the string resource id to pick a branch. Each
 * branch appends to a field list and then calls init, or initData and initAdapter, to rebuild the
 * views. onResume starts a thread that advances the pager every two seconds, and onPause stops it
 * by clearing the thread field.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.LoginLogic;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.views.CustomTextSwitcher;
import com.hf.business.widgets.LProgrssDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户端首页
 */
public class BussinessIndexActivity extends Activity implements ViewPager.OnPageChangeListener {
    /**
     * Session key read from preferences in onCreate and sent as the "HeaderKey" parameter of each
     * data request in initViews. A successful login reply replaces it.
     */
    private String HeaderKey;
    private ViewPager viewPager;
    private LinearLayout ll_point_container;
    /**
     * Index of the indicator dot that is currently enabled. onPageSelected disables this child
     * before enabling the new one, and initAdapter resets it to 0 whenever the pager gets a new
     * adapter.
     */
    private int previousSelectedPosition = 0;
    /**
     * Carousel loop flag. The thread sets it to true when it starts, and onDestroy sets it to
     * false.
     */
    boolean isRunning = false;
    /**
     * The carousel thread now running. Its loop checks that this field still points at itself, so
     * setting null in onPause, or assigning a new thread in the next onResume, makes the older
     * thread exit after its current sleep.
     */
    private volatile Thread carouselThread;
    /**
     * Read only by onBefore and onAfter of GetJsonStringCallback. Nothing here assigns it, so data
     * requests show no CustomProcessDialog; the login request uses its own LProgrssDialog.
     */
    private boolean isShow = false; // 是否显示加载框

    // 公告信息集合
    protected ArrayList<Map<String, String>> noticeList = new ArrayList<Map<String, String>>();
    // 行情集合
    protected ArrayList<Map<String, String>> hqList = new ArrayList<Map<String, String>>();

    private ListView listView;
    private ImageView navIcon0;
    private TextView hotMore, hqMore;
    private ImageView firstImg, secondImg, bigImg;
    private TextView firstText, secondText, navText0, navText1, navText2, navText3;
    private LinearLayout firstHot, secondHot;
    /**
     * Notice titles, converted to an array for the text switcher; contentList holds the matching
     * contents in the same order.
     */
    private ArrayList titleList = new ArrayList<>();
    private ArrayList contentList = new ArrayList<>();
    private ImageView navIcon1, navIcon2, navIcon3;
    /**
     * Banner image URLs, one per carousel page. Nothing clears these lists, so every response
     * appends to them.
     */
    private ArrayList bannerImgList = new ArrayList<>();
    /**
     * navTitleList and navIconList are filled in step from the same navigation entries, so index i
     * of each describes the same entry.
     */
    private ArrayList navTitleList = new ArrayList<>();
    private ArrayList navIconList = new ArrayList<>();
    /**
     * Hot content maps from the content search; init and clickEvent read only entries 1 and 2.
     */
    private ArrayList hotList = new ArrayList<>();
    /**
     * Saved login credentials, used only for the automatic login in onCreate.
     */
    private String wxNum, wxPwd;

    /**
     * Image loader created at the end of initViews. onResume and onPause toggle its early exit,
     * and onDestroy closes its cache.
     */
    private FinalBitmap finalBitmap;

    /**
     * Shared activity stack; exitLogin finishes everything on it before opening the login screen.
     */
    ActivityManager actManager = ActivityManager.getActivityManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bussiness_index);
        // The default "" means an empty key stands for "no session", which is what the length
        // check below tests.
        HeaderKey = SprefsUtil.getData(BussinessIndexActivity.this, "HeaderKey", "").toString();
        // Logs only whether a key exists, not the key itself.
        Log.w("PushDemoActivity", "验证OSPWX平台用户HeaderKey:" + (HeaderKey.length() == 0 ? "" : "***"));


        // 获取之前保存的账号密码 如果HeaderKey为空 则自动登录
        wxNum = SprefsUtil.getData(BussinessIndexActivity.this, "usernameText", "").toString();
        wxPwd = SprefsUtil.getData(BussinessIndexActivity.this, "userpwdwx", "").toString();
        // initViews still runs right after this with the empty key; the login branch of onResponse
        // calls initViews again once the new key is stored.
        if (HeaderKey.length() == 0) {
            this.postWXLoginJson(wxNum, wxPwd);
        }

        // Must run before onResume, which uses finalBitmap and viewPager, both set up here.
        initViews();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Turns image loading back on after onPause stopped it.
        finalBitmap.setExitTasksEarly(false);
        // Rebuilds the carousel and the sections from whatever data has arrived; if no responses
        // have come yet the lists are empty, and each later response calls these builders again.
        initData();
        initAdapter();
        init();
        // 开个线程 定时切换轮播图
        carouselThread = new Thread() {
            public void run() {
                isRunning = true;
                // Also ends when onDestroy clears isRunning.
                while (isRunning && carouselThread == this) {
                    try {
                        // Pages advance every 2000 ms; an interrupt is only logged and the loop
                        // goes on.
                        Thread.sleep(2000);// sleep 时间可以自己调整
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 回到主线程切换到下一页
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("设置当前位置: " + viewPager.getCurrentItem());
                            // Always moves forward by one. Because the adapter count is huge and
                            // positions are taken modulo the image count, this cycles through the
                            // images without reaching an end.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    });

                }
            }
        };
        // A new thread starts on every resume; the previous one stops because the field no longer
        // refers to it.
        carouselThread.start();

    }


    /**
     * Clears the activity stack and shows the login screen.
     */
    private void exitLogin() {
        actManager.finishAllActivity();
        Intent intent = new Intent(this, BusinessLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Looks up and binds the views, then fills the navigation, market and hot sections. It runs
     * from onResume and after the navigation, hot content and market responses, so it can bind the
     * same views and set a fresh list adapter several times.
     */
    private void init() {

        // 实例化控件
        navText0 = (TextView) findViewById(R.id.yzTextView);
        navText1 = (TextView) findViewById(R.id.hTextView);
        navText2 = (TextView) findViewById(R.id.tdTextView);
        navText3 = (TextView) findViewById(R.id.hfTextView);

        firstHot = (LinearLayout) findViewById(R.id.firstHot);
        firstHot.setOnClickListener(clickEvent);

        secondHot = (LinearLayout) findViewById(R.id.secondHot);
        secondHot.setOnClickListener(clickEvent);

        hotMore = (TextView) findViewById(R.id.hotMore);
        hotMore.setOnClickListener(clickEvent);

        hqMore = (TextView) findViewById(R.id.hqMore);
        hqMore.setOnClickListener(clickEvent);

        navIcon0 = (ImageView) findViewById(R.id.yzImgView);
        navIcon0.setOnClickListener(clickEvent);
        navIcon1 = (ImageView) findViewById(R.id.hImgView);
        navIcon1.setOnClickListener(clickEvent);
        navIcon2 = (ImageView) findViewById(R.id.tdImgView);
        navIcon2.setOnClickListener(clickEvent);
        navIcon3 = (ImageView) findViewById(R.id.hfImgView);
        navIcon3.setOnClickListener(clickEvent);
        // Everything below needs exactly four navigation entries. With any other count, for
        // example 0 before the navigation reply, the market list and hot items stay unbound even
        // if their data has arrived. If market data comes first, the navigation reply's call to
        // init binds both.
        if (navIconList.size() == 4) {
            navText0.setText(navTitleList.get(0).toString());
            navText1.setText(navTitleList.get(1).toString());
            navText2.setText(navTitleList.get(2).toString());
            navText3.setText(navTitleList.get(3).toString());
            finalBitmap.display(navIcon0, navIconList.get(0).toString());
            finalBitmap.display(navIcon1, navIconList.get(1).toString());
            finalBitmap.display(navIcon2, navIconList.get(2).toString());
            finalBitmap.display(navIcon3, navIconList.get(3).toString());


            // 行情数据

            listView = (ListView) findViewById(R.id.myListView);

            // Each hqList map shows its "title" and "release_time" values in the names and dates
            // TextViews of one row.
            SimpleAdapter simpleAdapter = new SimpleAdapter(this,
                    hqList,//数据来源
                    R.layout.activity_index_lastitems,//ListItem的XML实现
                    //动态数组与ListItem对应的子项
                    new String[]{"title", "release_time"},
                    //ListItem的XML文件里面的两个TextView ID
                    new int[]{R.id.names, R.id.dates});
            //添加并且显示
            listView.setAdapter(simpleAdapter);

            //添加消息处理
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent;
                    Map<String, String> map = new HashMap<String, String>();
                    //当点击的时候应该获取该position对应下的值
                    map = hqList.get(position);
                    //请求的链接地址
                    Log.w("PushDemoActivity", "请求数据打印" + map);
                    // The "detail" value is the page the web view opens, passed as the "urlStr"
                    // extra.
                    String urlStr = map.get("detail");
                    intent = new Intent(BussinessIndexActivity.this, HFBusinessWebViewActivity.class);
                    intent.putExtra("urlStr", urlStr);
                    startActivity(intent);
                }
            });

            firstText = (TextView) findViewById(R.id.firstTexts);
            secondText = (TextView) findViewById(R.id.secTexts);
            firstImg = (ImageView) findViewById(R.id.firstImg);
            secondImg = (ImageView) findViewById(R.id.secImg);
            // 使用第二、第三个热点
            if (hotList.size() > 2) {
                firstText.setText(((Map<String, String>) hotList.get(1)).get("abstract").toString());
                secondText.setText(((Map<String, String>) hotList.get(2)).get("abstract").toString());
                finalBitmap.display(firstImg, ((Map<String, String>) hotList.get(1)).get("grouppic").toString().replace("[\"", "").replace("\"]", "").replace("\\", ""));
                finalBitmap.display(secondImg, ((Map<String, String>) hotList.get(2)).get("grouppic").toString().replace("[\"", "").replace("\"]", "").replace("\\", ""));
            }
        }

    }

    /**
     * One listener for all clickable views on the screen; it routes each click by view id.
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.yzImgView:
                    intent = new Intent(getApplicationContext(), BusinessYZActivity.class);
                    String cid = "70";
                    intent.putExtra("cid", cid);
                    startActivity(intent);
                    break;
                case R.id.secondHot:
                    // Guards the index 2 read below; with two or fewer hot entries the tap does
                    // nothing.
                    if (hotList.size() < 3) break;
                    // 点击圈子第二个图片
                    // 参数是第二个热点
                    String secondUrlStr = ((Map<String, String>) hotList.get(2)).get("detail").toString();
                    intent = new Intent(BussinessIndexActivity.this, HFBusinessWebViewActivity.class);
                    intent.putExtra("urlStr", secondUrlStr);
                    startActivity(intent);

                    break;
                case R.id.firstHot:
                    // Index 1 is read below, so at least two entries are needed.
                    if (hotList.size() < 2) break;
                    // 点击圈子第一个图片
                    // 参数是第一个热点
                    String urlStr = ((Map<String, String>) hotList.get(1)).get("detail").toString();
                    intent = new Intent(BussinessIndexActivity.this, HFBusinessWebViewActivity.class);
                    intent.putExtra("urlStr", urlStr);
                    startActivity(intent);

                    break;
                case R.id.hotMore:
                    // 圈子里面的查看更多
                    intent = new Intent(getApplicationContext(), BusinessYZActivity.class);
                    startActivity(intent);
                    break;
                case R.id.hqMore:
                    // 行情里面的查看更多
                    intent = new Intent(getApplicationContext(), HFHQListActivity.class);
                    startActivity(intent);
                    break;
                // Opens the same market list screen as hqMore.
                case R.id.hImgView:
                    // 查看更多
                    intent = new Intent(getApplicationContext(), HFHQListActivity.class);
                    startActivity(intent);
                    break;
                // Passes the same "orgUnitRelationList" extra as the tdImgView case below.
                case R.id.hfImgView:
                    // 查看更多
                    intent = new Intent(getApplicationContext(), BusinessYZActivity.class);
                    String istStr = "71";
                    intent.putExtra("orgUnitRelationList", istStr);
                    startActivity(intent);
                    break;
                case R.id.tdImgView:
                    // 查看更多
                    intent = new Intent(getApplicationContext(), BusinessYZActivity.class);
                    String stStr = "71";
                    intent.putExtra("orgUnitRelationList", stStr);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses image loading and cancels in-flight OkHttp calls that carry the application
        // context as their tag.
        finalBitmap.setExitTasksEarly(true);
        OkHttpUtils.getInstance().cancelTag(getApplicationContext());
        // The carousel loop sees the field changed and exits after its current sleep.
        carouselThread = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any carousel loop still running and releases the image cache.
        isRunning = false;
        finalBitmap.closeCache();
    }

    /**
     * OSP平台通用网络请求方式post
     *
     * @param userName
     * @param password
     */
    private void postWXLoginJson(String userName, String password) {
        // When offline, only a toast is shown: no request is sent, so no callback runs and the
        // progress dialog is not opened.
        if (HttpUtil.isNetworkAvailable(this)) {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", userName);
                params.put("password", password);
                // Opened only for login; onError and onResponse close it when the id is
                // osp_wxLogin.
                showCustomProgrssDialog();
                // The resource id serves as the request id, and its string as the URL; onResponse
                // switches on that id to choose the parser.
                LoginLogic.Instance(this).postWXJson(R.string.osp_wxLogin, getString(R.string.osp_wxLogin), params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    /**
     * OSP微信服务相关平台通用网络请求方式
     */
    private void getWXJson(int id, String url, Map<String, String> params) {
        // Same pattern as the login request: the id passed here is the one onResponse switches on.
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                ParamReqLogic.Instance(getApplicationContext()).getWXJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    /**
     * UI初始化
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // This activity handles page changes, so onPageSelected updates the dots.
        viewPager.setOnPageChangeListener(this);
        ll_point_container = (LinearLayout) findViewById(R.id.ll_point_container);
        // 公告接口
        Map<String, String> param = new HashMap<String, String>();
        param.put("HeaderKey", HeaderKey);
        // Looked up before the notice request so that the notice reply can bind titles to it.
        tvDownUpTextSwitcher = (CustomTextSwitcher) findViewById(R.id.tvDownUpTextSwitcher);
        // The same param map is used for the notice, banner and navigation requests.
        this.getWXJson(R.string.osp_getNotice, getString(R.string.osp_getNotice), param);
        // BANNER数据
        this.getWXJson(R.string.osp_wxBanner, getString(R.string.osp_wxBanner), param);

        // 导航
        this.getWXJson(R.string.osp_getNavigation, getString(R.string.osp_getNavigation), param);

        // 行情
        Map<String, String> hqParam = new HashMap<String, String>();
        hqParam.put("HeaderKey", HeaderKey);
        // Paging and search options are sent as literal bracketed strings, not as separate
        // parameters.
        String strtemp = "[count=100 ,page=1,pagesize=100]";
        hqParam.put("page", strtemp);
        this.getWXJson(R.string.osp_hq_getDatas, getString(R.string.osp_hq_getDatas), hqParam);

        // 圈子
        Map<String, String> hotsParam = new HashMap<String, String>();
        hotsParam.put("HeaderKey", HeaderKey);
        String hotStr = "[cid=71]";
        hotsParam.put("search", hotStr);
        String pageSizeStr = "[pagesize=3]";
        hotsParam.put("page", pageSizeStr);
        this.getWXJson(R.string.osp_contentFind, getString(R.string.osp_contentFind), hotsParam);


        // Created again on every initViews call, so the second call after login replaces the first
        // loader.
        finalBitmap = new FinalBitmap(this).init();


    }

    /**
     * Scrolling notice titles, bound in the notice branch of onResponse.
     */
    CustomTextSwitcher tvDownUpTextSwitcher;

    /**
     * One ImageView per banner, rebuilt by initData. MyAdapter and onPageSelected take positions
     * modulo its size.
     */
    private ArrayList<ImageView> imageViewList;

    /**
     * 根据轮播图数据动态生成图片和指示点
     */

    private void initData() {
        // Clears the dot row first so that repeated calls do not stack dots. imageViewList is
        // replaced, and one ImageView and one dot are created per banner URL, so both have the
        // same length.
        Log.w("PushDemoActivity", "验证OSPWX平台用户BANNER:" + bannerImgList.size());
        imageViewList = new ArrayList<ImageView>();
        ll_point_container.removeAllViews();


        for (int i = 0; i < bannerImgList.size(); i++) {

            ImageView imageView = new ImageView(this);
            finalBitmap.display(imageView, bannerImgList.get(i).toString());
            imageViewList.add(imageView);
            View pointView = new View(this);
            pointView.setBackgroundResource(R.drawable.selected_mark);
            // Each dot is square, and its side in pixels equals the banner count; three banners
            // give 3×3 dots.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bannerImgList.size(), bannerImgList.size());
            if (i != 0) {
                layoutParams.leftMargin = 0;
            }
            // All dots start disabled; onPageSelected enables the dot for the current page.
            pointView.setEnabled(false);

            ll_point_container.addView(pointView, layoutParams);
        }
    }

    // 初始化ViewPager数据
    private void initAdapter() {
        // Reset together with the new adapter so that onPageSelected does not disable a dot index
        // from the previous set.
        previousSelectedPosition = 0;
        viewPager.setAdapter(new MyAdapter());

        int currentItem = Integer.MAX_VALUE / 2;
        currentItem = currentItem - (imageViewList.isEmpty() ? 0 : currentItem % imageViewList.size());


        // Starting far from 0 lets the user swipe backward as well as forward. With three banners,
        // 5000000 % 3 = 2, so the first page shown is image 2.
        viewPager.setCurrentItem(5000000);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 当某个页面被选择时调用
    @Override
    public void onPageSelected(int position) {
        System.out.println("onPageSelected: " + position);
        // Maps the virtual position to an image index; with three images, position 5000001 becomes
        // 0.
        position %= imageViewList.size();
        // This works because the dot row and imageViewList are built in the same loop and have the
        // same length.
        ll_point_container.getChildAt(previousSelectedPosition).setEnabled(false); // 把上一个点至为默认
        ll_point_container.getChildAt(position).setEnabled(true); // 把当前点设置为选中

        previousSelectedPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // ViewPager适配器
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {

            // Integer.MAX_VALUE when any image exists, otherwise 0, so instantiateItem is not
            // asked for pages while the list is empty.
            return imageViewList.isEmpty() ? 0 : Integer.MAX_VALUE; // 计算可以得到一个非常大的整数，因此就可以运行非常多次，这不就相当于无限循环了。
        }

        // 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 滑出缓存范围的页面会调用这个方法，将图片销毁
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("destroyItem销毁: " + position);
            container.removeView((View) object);
        }

        // 当要显示的图片可以进行缓存的时候，会调用这个方法进行显示图片的初始化，我们将要显示的ImageView加入到ViewGroup中，然后作为返回值返回即可
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            System.out.println("instantiateItem初始化: " + position);
            // Every position congruent to an index modulo the image count reuses that same
            // ImageView object.
            position %= imageViewList.size();
            ImageView imageView = imageViewList.get(position);
            container.addView(imageView);
            return imageView;
        }
    }

    /**
     * OSP所有接口回调处理类
     */
    public class GetJsonStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            if (isShow)
                CustomProcessDialog.showCustomProgrssDialog(BussinessIndexActivity.this);
        }

        @Override
        public void onAfter(int id) {
            if (isShow)
                CustomProcessDialog.hideCustomProgressDialog();
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e("PushDemoActivity", "inProgress:" + progress);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("PushDemoActivity", "{onError}" + "e=" + e.toString());
            // Only the login request opened the dialog, so only its failure closes it here.
            if (id == R.string.osp_wxLogin) hideCustomProgressDialog();
        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                case R.string.osp_getNavigation: // 获取导航信息

                    try {
                        // A null or empty body shows a toast and leaves the lists unchanged.
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            // Navigation entries are a top-level array under "data"; the other
                            // branches read "data.list".
                            JSONArray array = allData.getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject usersInfo = array.getJSONObject(i);
                                navTitleList.add(usersInfo.getString("title"));
                                navIconList.add(usersInfo.getString("icon"));
                            }
                            init();

                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    }
                    break;
                case R.string.osp_contentFind: // 获取咨询信息
                    JSONArray array;
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            // If "data" is absent, optJSONObject returns null and the next call
                            // throws; the generic catch swallows it.
                            array = allData.optJSONObject("data").getJSONArray("list");
                            Log.w("PushDemoActivity", "验证OSPWX平台用户hqqqqqqqqqqqqqqq:" + allData);

                            for (int i = 0; i < array.length(); i++) {
                                Map<String, String> map = new HashMap<String, String>();

                                JSONObject usersInfo = array.getJSONObject(i);
                                map.put("title", usersInfo.getString("title"));
                                map.put("id", usersInfo.getString("id"));
                                map.put("release_time", usersInfo.getString("release_time"));
                                map.put("abstract", usersInfo.getString("abstract"));
                                map.put("detail", usersInfo.getString("detail"));
                                map.put("grouppic", usersInfo.getString("grouppic"));
                                hotList.add(map);

                            }
                            Log.w("PushDemoActivity", "验证OSPWX平台用户hqwwwwwwwwwwwwwwwwwq:" + hotList);
                            init();
                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    }
                    break;
                case R.string.osp_wxBanner: // 获取轮播信息
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            array = allData.optJSONObject("data").getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject usersInfo = array.getJSONObject(i);
                                bannerImgList.add(usersInfo.getString("image"));
                            }
                            Log.w("PushDemoActivity", "验证OSPWX平台用户BANNER:" + allData);
                            // Rebuilds the pages and dots and installs a new adapter so the pager
                            // shows the added banners.
                            initData();
                            initAdapter();
                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    }
                    break;
                case R.string.osp_getNotice: // 获取公告信息
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            array = allData.optJSONObject("data").getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject usersInfo = array.getJSONObject(i);
                                map.put("title", usersInfo.getString("title"));
                                map.put("id", usersInfo.getString("id"));
                                map.put("content", usersInfo.getString("content"));
                                noticeList.add(map);
                                titleList.add(usersInfo.getString("title"));
                                contentList.add(usersInfo.getString("content"));
                            }
                            // The titles collected so far go to the switcher, which changes the
                            // shown title every 1000 ms.
                            String[] textItems = (String[]) titleList.toArray(new String[titleList.size()]);
                            tvDownUpTextSwitcher.setInAnimation(R.anim.animation_down_up_in_animation)
                                    .setOutAnimation(R.anim.animation_down_up_out_animation)
                                    .bindData(textItems)
                                    .startSwitch(1000l);
                            // Taps on the switcher are consumed and do nothing.
                            tvDownUpTextSwitcher.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    }
                    break;
                case R.string.osp_hq_getDatas: // 获取行情列表信息
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            array = allData.optJSONObject("data").getJSONArray("list");
                            Log.w("PushDemoActivity", "验证OSPWX平台用户行情列表:" + array);
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject usersInfo = array.getJSONObject(i);
                                map.put("title", usersInfo.getString("title"));
                                map.put("id", usersInfo.getString("id"));
                                map.put("release_time", usersInfo.getString("release_time"));
                                map.put("abstract", usersInfo.getString("abstract"));
                                map.put("detail", usersInfo.getString("detail"));
                                hqList.add(map);

                            }
                            // Rebinds the market list; it appears only once the four navigation
                            // entries are present.
                            init();
                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    }
                    break;
                case R.string.osp_wxLogin:
                    // Closes the login dialog before parsing, so it closes even if parsing fails.
                    hideCustomProgressDialog();
                    try {
                        if (response != null && !"".equals(response)) {
                            JSONObject allData = new JSONObject(response);
                            // optString gives "" when the key is missing, and that empty value is
                            // stored, so the next onCreate tries logging in again.
                            String headerKey = allData.optJSONObject("data").optString("HeaderKey");
                            Log.w("PushDemoActivity", "验证OSPWX平台用户:" + response.length());
                            SprefsUtil.saveData(getApplicationContext(), "HeaderKey", headerKey);
                            HeaderKey = headerKey;
                            // Sends the data requests again with the new key.
                            initViews();


                        }
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }

        }

    }


    /**
     * 自定义进度条
     */
    private LProgrssDialog m_customProgrssDialog;

    final void showCustomProgrssDialog() {
        if (m_customProgrssDialog == null) {
            m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
        }
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.show();
            // Taps outside or the back key cannot close the dialog; only hideCustomProgressDialog
            // does.
            m_customProgrssDialog.setCancelable(false);
        }
    }

    /**
     * 隐藏进度条
     *
     */
    final void hideCustomProgressDialog() {
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.dismiss();
            // Cleared so the next show creates a fresh dialog.
            m_customProgrssDialog = null;
        }
    }
}
