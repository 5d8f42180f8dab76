/*
 * Shows one product's detail screen and lets the user favorite it or add it to the cart. onCreate
 * reads the product and storage IDs from the launching Intent, sends a lookup request and finds
 * the views. The shared GetJsonStringCallback fills the texts from the response, stores the fields
 * later sent by the favorite and cart requests, and builds the banner images, indicator dots and
 * looping pager adapter. A thread started in onResume advances the pager every two seconds until
 * onDestroy clears isRunning. onResponse picks its branch by matching the callback id against the
 * string resource IDs given to getJson and getWXJson.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.common.OSPApplication;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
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

/**
 * Implements OnPageChangeListener so that onPageSelected can move the highlighted indicator dot as
 * the banner pager changes page.
 */
public class BusinessDetailActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * 图片资源集合
     */
    private ArrayList bannerImgList = new ArrayList();

    /**
     * Holds one ImageView per banner URL, built by initData; MyAdapter reads it with page
     * positions taken modulo its size, so the list must not be empty once the adapter is set.
     */
    private ArrayList<ImageView> imageViewList;

    //对应图片集合的点
    private LinearLayout ll_point_container;

    //对应上一个页面所选中的点
    private int previousSelectedPosition = 0;

    //返回按钮
    private ImageView iv_back;

    //商品代码
    private TextView codeName;

    //规格
    private TextView modelName;

    //品牌及编号
    private TextView signNumName;

    //销量
    private TextView saleNumName;

    //分类
    private TextView goodTypeName;

    /**
     * Receives the main product picture, whose path comes from the detail response rather than
     * from the banner URL list.
     */
    private ImageView detailImg;

    //商品代码
    private String materialShortName;

    //规格
    private String materialModel;

    //品牌
    private String materialSign;

    /**
     * Filled from the response key "materialCode" and sent only with the add-favorite request.
     */
    private String materialNo;

    /**
     * Assigned only when the detail response is parsed; onCreate uses its own local variable of
     * the same name. Until the response arrives, this and the other material fields are null, and
     * HashMap accepts those nulls as request parameters.
     */
    private String materialID;

    //去购物车
    private TextView goCart;

    //保存按钮 要处理按钮改变事件
    private TextView saveGoods;

    //添加到购物车
    private TextView addCart;

    //立即购买
    private TextView buyGoods;

    //定时发送循环消息
    boolean isRunning = false;

    /**
     * Created in onCreate before any other use. Its loading is paused in onPause, resumed in
     * onResume, and its cache is closed in onDestroy.
     */
    private FinalBitmap finalBitmap;

    /**
     * Kept in step with the favorite button's icon and text. initViews sets it before any click
     * can arrive, so the unboxing in onClick does not see null.
     */
    private Boolean isSaved;
    /**
     * 是否显示进度对话框
     */
    private boolean isShow = false;

    /**
     * The lookup request is sent before initViews runs. This works because the response arrives
     * asynchronously through the callback, after setContentView and the view lookups have
     * finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);

        Intent intent = getIntent();
        String materialID = intent.getStringExtra("materialID");
        String storageCompanyID = intent.getStringExtra("storageCompanyID");

        Map<String, String> param = new HashMap<>();
        // The stored header key defaults to an empty string when nothing is saved, so the request
        // map always gets a non-null HeaderKey.
        String HeaderKey = SprefsUtil.getData(this, "HeaderKey", "").toString();
        param.put("HeaderKey",HeaderKey);
        param.put("materialID", materialID);
        param.put("storageOrgUnitID", storageCompanyID);
        Log.w("PushDemoActivity", "验证OSPWX平台用户osp_goodFind: materialID=" + materialID
                + ", storageOrgUnitID=" + storageCompanyID);
        // Only this detail lookup goes through getWXJson; its id, R.string.osp_goodFind, selects
        // the parsing branch in onResponse.
        getWXJson(R.string.osp_goodFind, getString(R.string.osp_goodFind), param);

        // FinalBitmap must exist before onResume runs, because onResume calls setExitTasksEarly on
        // it.
        finalBitmap = new FinalBitmap(this).init();
        initViews();
    }

    /**
     * Resumes image loading. The isRunning guard keeps a second resume from starting another
     * scroll thread. onPause does not stop the thread; only onDestroy does.
     */
    @Override
    protected void onResume() {
        super.onResume();
        finalBitmap.setExitTasksEarly(false);
        init();

        if (isRunning) {
            return;
        }
        isRunning = true;
        //发送延时循环任务, 自动让图片滚动, 每2秒切换一次
        new Thread() {
            @Override
            public void run() {
                while (isRunning) {
                    try {
                        // An interrupt is only printed, and the loop goes on to the next page
                        // change.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // ViewPager may only be changed on the UI thread, so each step is posted
                    // there. Because the adapter reports Integer.MAX_VALUE pages, adding one each
                    // tick moves forward without wrapping back to zero.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("设置当前位置: " + viewPager.getCurrentItem());
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    });
                }

            }
        }.start();
    }


    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        //给viewPager设置滑动监听事件
        viewPager.setOnPageChangeListener(this);

        ll_point_container = (LinearLayout) findViewById(R.id.ll_point_container);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The back button, the cart link and the favorite and add-to-cart buttons all share
        // clickEvent, which tells them apart by view ID.
        iv_back.setOnClickListener(clickEvent);

        //商品代码
        codeName = (TextView) findViewById(R.id.codeName);

        //规格
        modelName = (TextView) findViewById(R.id.modelName);

        //品牌及编号
        signNumName = (TextView) findViewById(R.id.sign_num);

        //销量
        saleNumName = (TextView) findViewById(R.id.sale_num);

        //分类
        goodTypeName = (TextView) findViewById(R.id.good_type);

        //产品图
        detailImg = (ImageView) findViewById(R.id.detailImg);

        //去购物车
        goCart = (TextView) findViewById(R.id.cartText);
        goCart.setOnClickListener(clickEvent);

        //收藏按钮
        saveGoods = (TextView) findViewById(R.id.savText);
        saveGoods.setOnClickListener(clickEvent);

        //加入购物车
        addCart = (TextView) findViewById(R.id.addCarText);
        addCart.setOnClickListener(clickEvent);

        //立即购买
        buyGoods = (TextView) findViewById(R.id.buyText);
        // The buy button has no case of its own in clickEvent, so its clicks reach the default
        // branch and do nothing.
        buyGoods.setOnClickListener(clickEvent);



        //判断是否已经收藏
        Intent intent = getIntent();
        String favorID = intent.getStringExtra("favorID");
        String favorEntryID = intent.getStringExtra("favorEntryID");
        // The product counts as already favorited only when both extras are present and neither
        // equals the fixed marker string. For example, a null favorEntryID, or a favorID equal to
        // the marker, gives the plain "收藏" state.
        if (favorID != null && !"897b9080389b0384".equals(favorID) &&  favorEntryID != null  && !"897b9080389b0384".equals(favorEntryID)) {
            Drawable dwLeft = getResources().getDrawable(R.drawable.proonfavorite);
            // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set
            // first to the drawable's own minimum size. The icon is placed on top of the text.
            dwLeft.setBounds(0, 0, dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
            saveGoods.setCompoundDrawables(null, dwLeft, null, null);
            saveGoods.setText("已收藏");
            isSaved = true;
        } else {
            Drawable dwLeft = getResources().getDrawable(R.drawable.productfavorite);
            dwLeft.setBounds(0, 0, dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
            saveGoods.setCompoundDrawables(null, dwLeft, null, null);
            saveGoods.setText("收藏");
            isSaved = false;
        }
    }

    /**
     * Shared by every clickable view on this screen. Favorite and cart requests go through
     * getJson, so their results arrive in GetJsonStringCallback under their own resource ids.
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cartText:
                    //点击关闭页面去购物车
                    finish();
                    // The activity finishes first, then the home screen is told to switch to the
                    // fourth bottom menu entry, at index 3.
                    ListenerManager.updateUIListener.updateHomeActivity(BusinessHomeActivity.bottomMenuTexts[3]);
                    break;
                case R.id.savText:
                    //已收藏则删除收藏, 否则加入收藏
                    if (isSaved) {
                        Intent intent = getIntent();
                        String favorID = intent.getStringExtra("favorID");
                        String favorEntryID = intent.getStringExtra("favorEntryID");
                        Map<String, String> params = new HashMap<>();
                        // The favorite IDs come from the launching Intent, not from the response.
                        // Each "/"-separated segment is URL-encoded on its own.
                        params.put("faverInfoID", encodeExceptSym(favorID, "/"));
                        params.put("faverInfoEntryID", encodeExceptSym(favorEntryID, "/"));
                        getJson(R.string.osp_deleteFavorites, getString(R.string.osp_deleteFavorites), params);
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("materialShortName", materialShortName);
                        params.put("materialModel", materialModel);
                        params.put("materialSign", materialSign);
                        // Quantity is always sent as "1". Add-to-cart likewise sends an amount of
                        // "1".
                        params.put("materialQty", "1");
                        params.put("materialNo", materialNo);
                        params.put("materialID", materialID);
                        getJson(R.string.osp_addFavorites, getString(R.string.osp_addFavorites), params);
                    }
                    break;
                case R.id.addCarText:
                    //点击添加至购物车
                    Map<String, String> params = new HashMap<>();
                    params.put("shortName", materialShortName);
                    params.put("model", materialModel);
                    params.put("materialSign", materialSign);
                    params.put("materialAmount", "1");
                    params.put("materialID", materialID);
                    getJson(R.string.osp_addCart, getString(R.string.osp_addCart), params);
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    //处理收藏id 特殊字符问题的方法
    public String encodeExceptSym(String str, String symbol) {
        // Splits str on symbol, which String.split treats as a regular expression. It then
        // URL-encodes each piece as UTF-8 and joins the pieces with "/" whatever symbol was
        // passed. Example: "a b/c" gives "a+b/" and "c/", and the result is "a+b/c". Trailing
        // empty pieces are dropped by split, so "x/y/" becomes "x/y". An empty string yields one
        // empty piece, so the result is "". A null str throws NullPointerException.
        StringBuffer decodeStr = new StringBuffer();
        String[] splitStr = str.split(symbol);
        for (String eachStr : splitStr) {
            try {
                decodeStr.append(URLEncoder.encode(eachStr, "UTF-8") + "/");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        decodeStr.toString().substring(0, decodeStr.length() - 1);
        // Drops the "/" appended after the last piece.
        return decodeStr.toString().substring(0, decodeStr.length() - 1);
    }

    /**
     * Sends a request through ParamReqLogic.getJson only when the network is available; otherwise
     * it shows the "network unavailable" string as a toast. Exceptions raised while sending are
     * printed, and no callback runs for them.
     */
    private void getJson(int stringID, String action, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                ParamReqLogic.Instance(getApplicationContext()).getJson(stringID, action, params,
                        new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                    R.string.network_enable));
        }
    }

    private void init() {

    }

    /**
     * setExitTasksEarly(true) makes FinalBitmap stop pending image work while the screen is
     * hidden. cancelTag cancels OkHttp requests tagged with the application context, which can
     * mean a response never reaches the callback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 退出时候 停止请求任务
        finalBitmap.setExitTasksEarly(true);
        OkHttpUtils.getInstance().cancelTag(getApplicationContext());
    }

    /**
     * Clearing isRunning ends the scroll loop at its next check, which is at most about two
     * seconds later, after the current sleep and page step.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭定时任务
        isRunning = false;
        // 销毁FinalBitmap, 清理
        finalBitmap.closeCache();
    }

    /**
     * 访问OSP
     */
    private void getWXJson(int stringID, String action, Map<String, String> params) {
        // Same network check and error handling as getJson, but it calls ParamReqLogic.getWXJson;
        // the only caller is the detail lookup in onCreate.
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                ParamReqLogic.Instance(getApplicationContext()).getWXJson(stringID, action, params,
                        new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                    R.string.network_enable));
        }
    }

    /**
     * Must run after bannerImgList has been filled from the response and before initAdapter, which
     * reads the first dot and the image list. It creates one image view and one indicator dot per
     * URL.
     */
    private void initData() {

        imageViewList = new ArrayList<>();

        //添加图片控件, 和加小圆点
        for (int i = 0; i < bannerImgList.size(); i++) {
            //准备图片
            ImageView imageView = new ImageView(this);
            // FinalBitmap loads the URL into the view asynchronously, so the view may be added to
            // the pager before its picture arrives.
            finalBitmap.display(imageView, bannerImgList.get(i).toString());
            //加到集合
            imageViewList.add(imageView);


            //创建一个小圆点, 添加到容器中
            View pointView = new View(this);
            // The dot's background is a drawable whose look depends on the enabled state. Dots
            // start disabled, and onPageSelected enables one at a time.
            pointView.setBackgroundResource(R.drawable.selected_mark);
            //创建布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bannerImgList.size(), bannerImgList.size());


            if (i != 0) {
                layoutParams.leftMargin = 0;
            }


            //默认 不可用
            pointView.setEnabled(false);

            //带有布局参数 的 添加到容器中
            ll_point_container.addView(pointView, layoutParams);

        }


    }

    /**
     * Lights dot 0 and resets previousSelectedPosition to match. With no images, getChildAt(0)
     * returns null, and the resulting exception is caught in onResponse, which shows the JSON
     * error toast.
     */
    private void initAdapter() {
        //首次显示第一个(引导)点
        ll_point_container.getChildAt(0).setEnabled(true);
        previousSelectedPosition = 0;
        viewPager.setAdapter(new MyAdapter());
        //能够整除 imageViewList.size()的较大值
        int i = 0;
        //i % imageViewList.size() = 0
        i = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % imageViewList.size();
        // Starting far from zero lets the user swipe backwards as well. The first image shown is
        // 5000000 % size; for example, with 3 images 5000000 % 3 = 2.
        viewPager.setCurrentItem(5000000);
    }

    /**
     * Makes the banner look endless by reporting a huge page count and folding each position back
     * onto imageViewList with the modulo operator.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            //设置成一个较大的值, 考虑到滑动的过程中能走完即可(大一些)
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the view itself as the page key, so key and view are matched
            // by identity.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // container : ViewPager 控件; position : 实际加载 item(position)

            System.out.println("instantiateItem初始化: " + position);
            //将position 1234 =》 0,1,2,3的问题
            position = position % imageViewList.size();


            ImageView imageView = imageViewList.get(position);

            // ViewPager keeps neighbouring pages alive, so two live positions can map to one
            // image. With 2 images, pages 4999999 and 5000001 both map to index 1. A view can have
            // only one parent, and adding it twice would throw, so a second view is loaded from
            // the same URL.
            if (imageView.getParent() != null) {
                // Still shown by another page: this page gets its own view.
                imageView = new ImageView(BusinessDetailActivity.this);
                finalBitmap.display(imageView, bannerImgList.get(position).toString());
            }
            container.addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //object 是 instantiateItem()的返回值对象
            System.out.println("destroyItem销毁: " + position);
            // Removing the view detaches it from the pager, so the cached ImageView in
            // imageViewList can be added again for a later position.
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Folds the huge pager position back onto an image index, then moves the highlight between
     * dots. Example with 3 images: position 5000001 % 3 = 0, so dot 0 is enabled and the previous
     * dot is disabled.
     */
    @Override
    public void onPageSelected(int position) {
        System.out.println("onPageSelected: " + position);
        //变成我们需要的位置值
        position = position % imageViewList.size();
        //把上一个选中的点,变为没有选中的
        ll_point_container.getChildAt(previousSelectedPosition).setEnabled(false);
        //更新点状态 , 并保存
        ll_point_container.getChildAt(position).setEnabled(true);

        // Saved so the next page change knows which dot to switch off.
        previousSelectedPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handles every response on this screen. The progress dialog is shown and hidden only when
     * isShow is true, and isShow is false in this class.
     */
    public class GetJsonStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            if (isShow) {
                CustomProcessDialog.showCustomProgrssDialog(BusinessDetailActivity.this);
            }
        }

        @Override
        public void onAfter(int id) {
            if (isShow) {
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Failures are only logged, so the user sees no message and the screen keeps its
            // current state.
            Log.w("PushDemoActivity", "{onError}e=" + e.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                //查询商品详情
                case R.string.osp_goodFind:
                    try {
                        // A null or empty body shows the "null result" toast and leaves the screen
                        // unfilled.
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                    R.string.login_null_exception));
                        } else {
                            JSONObject allData = new JSONObject(response);
                            // getJSONObject and getString throw when a key is missing. The outer
                            // catch then shows the JSON error toast, and any views already set
                            // keep their new text.
                            JSONObject data = allData.getJSONObject("data");

                            JSONObject goodInfo = data.getJSONObject("goodInfo");

                            JSONArray urls = goodInfo.getJSONArray("urlList");

                            Log.w("PushDemoActivity", "验证OSPWX平台用户osp_goodFind:" + allData);

                            // Each URL object's "url" string is appended to bannerImgList before
                            // initData reads that list.
                            for (int i = 0; i < urls.length(); i++) {
                                JSONObject urlInfo = urls.getJSONObject(i);
                                bannerImgList.add(urlInfo.getString("url"));
                            }

                            codeName.setText("代号：" + data.getString("materialShortName"));
                            // The pack specification is shown with a fixed "KG" suffix.
                            modelName.setText("规格：" + data.getString("packSpec") + "KG");
                            signNumName.setText(data.getString("registeredmark") + "|" + data.getString("materialNumber"));
                            saleNumName.setText("销量：" + goodInfo.getString("volume"));
                            goodTypeName.setText("分类：" + data.getString("groupName"));
                            finalBitmap.display(detailImg, data.getString("resQiniuPath"));

                            // These values feed the favorite and cart requests. The model sent
                            // comes from "materialModel", while the screen shows "packSpec".
                            materialID = data.getString("materialID");
                            materialShortName = data.getString("materialShortName");
                            materialModel = data.getString("materialModel");
                            materialSign = data.getString("registeredmark");
                            materialNo = data.getString("materialCode");

                            //初始化ViewPager
                            initData();
                            //设置适配器
                            initAdapter();

                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    }
                    break;
                //加入购物车
                case R.string.osp_addCart:
                    // Add-to-cart results follow this scheme: code "200" with success true shows a
                    // success toast. Code "200" without success shows the code itself. Code "202"
                    // shows the message, or "未知错误!" when there is none. Code "201" and any other
                    // code show nothing.
                    try {
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                    R.string.login_null_exception));
                        } else {
                            JSONObject allData = new JSONObject(response);
                            try {
                                String code = allData.optString("code");
                                boolean success = allData.optBoolean("success");
                                if (allData.optString("code").equals("200")) {
                                    if (allData.optBoolean("success")) {
                                        Toast.makeText(getApplicationContext(), "加入购物车成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), allData.optString("code"), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (allData.optString("code").equals("201")) {
                                } else if (allData.optString("code").equals("202")) {
                                    String message = allData.optString("message", "未知错误!");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                            }

                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    }
                    break;
                //加入收藏夹
                case R.string.osp_addFavorites:
                    // Same code scheme as the cart branch, but success also switches the button to
                    // the favorited icon and text and sets isSaved. A missing "message" makes
                    // getString throw, and the outer catch shows the JSON error toast.
                    try {
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                    R.string.login_null_exception));
                        } else {
                            JSONObject allData = new JSONObject(response);
                            if (allData.optString("code").equals("200")) {
                                if (allData.optBoolean("success")) {
                                    Toast.makeText(getApplicationContext(), "加入收藏夹成功", Toast.LENGTH_SHORT).show();
                                    //修改收藏按钮为已收藏
                                    Drawable dwLeft = getResources().getDrawable(R.drawable.proonfavorite);
                                    dwLeft.setBounds(0, 0, dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
                                    saveGoods.setCompoundDrawables(null, dwLeft, null, null);
                                    saveGoods.setText("已收藏");
                                    isSaved = true;
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else if (allData.optString("code").equals("201")) {

                            } else if (allData.optString("code").equals("202")) {
                                Toast toast = Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT);
                                //setGravity方法用于设置位置，此处为底部显示
                                toast.setGravity(Gravity.BOTTOM, 0, 150);
                                toast.show();
                            }


                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    }
                    break;
                //删除收藏
                case R.string.osp_deleteFavorites:
                    try {
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                    R.string.login_null_exception));
                        } else {
                            JSONObject allData = new JSONObject(response);
                            try {
                                if (allData.getString("code").equals("200")) {
                                    if (allData.optBoolean("success")) {
                                        Toast.makeText(getApplicationContext(), "删除收藏夹成功", Toast.LENGTH_SHORT).show();
                                        //修改收藏按钮为收藏
                                        Drawable dwLeft = getResources().getDrawable(R.drawable.productfavorite);
                                        dwLeft.setBounds(0, 0, dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
                                        saveGoods.setCompoundDrawables(null, dwLeft, null, null);
                                        saveGoods.setText("收藏");
                                        // Clearing isSaved means the next favorite click sends an
                                        // add request instead of a delete request.
                                        isSaved = false;
                                    } else {
                                        Toast toast = Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                } else if (allData.getString("code").equals("202")) {
                                    Toast.makeText(getApplicationContext(), allData.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                        R.string.login_json_exception));
                            }

                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(
                                R.string.login_json_exception));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Upload or download progress is only logged; nothing on screen reflects it.
            Log.e("PushDemoActivity", "inProgress:" + progress);
        }
    }
}
