/*
 * Application subclass that, when created, stores itself and its application context in static
 * fields, installs multidex, sets up the shared OkHttp client and initializes the UmsPayManager
 * payment SDK. getInstance and getAppContext return null until onCreate has run, since both fields
 * start unset. The static uid and token strings start empty. getPointList rebuilds a list of
 * screen points from the private "pointinfo" preferences, using a stored count and indexed x/y
 * keys.
 */
package com.hf.business.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.multidex.MultiDex;

import com.chinaums.mpos.aar.UmsPayManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import zuo.biao.library.base.BaseApplication;

public class OSPApplication extends BaseApplication {
    private static OSPApplication instance = null;
    private static Context mAppContext;
    public static ActivityManager actManagerBase = ActivityManager.getActivityManager();
    public static List<Point> pointlist = null;
    public static String uid = "";
    public static String token = "";
    private String TAG = OSPApplication.class.getSimpleName();


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static OSPApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);//将multidex添加到程序的文件中
        instance = this;
        mAppContext = getApplicationContext();
        initOkHttp();

        //初始化银联sdk
        UmsPayManager.getInstance().init(this);
    }

    /**
     * 全局获取ApplicationContext的static方法
     *
     * @return
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    // SSL认证

    private void initOkHttp() {
        // Connect 5 s, read 300 s, write 10 s; the long read timeout lets slow responses finish
        // before failing. Registering this client through OkHttpUtils.initClient makes every
        // OkHttpUtils.get()/post() call in the logic classes use these settings and the logging
        // interceptor.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(300L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .addInterceptor(new LoggerInterceptor("TAG"))
                .build();
        OkHttpUtils.initClient(okHttpClient);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 获取SharedPreferences中保存的坐标
     */
    public List<Point> getPointList() {
        // Reads the count first, then one x/y pair per index: for example, pointinfo_count = 2
        // yields points from pointinfo_x0/pointinfo_y0 and pointinfo_x1/pointinfo_y1. A missing
        // count gives 0 and an empty list, and a missing coordinate defaults to 0.
        SharedPreferences preferences = this.getSharedPreferences("pointinfo", MODE_PRIVATE);
        List<Point> lp = new ArrayList<Point>();
        // 取得坐标信息
        int pointcount = preferences.getInt("pointinfo_count", 0);
        for (int i = 0; i < pointcount; i++) {
            Point pt = new Point();
            pt.x = preferences.getInt("pointinfo_x" + i, 0);
            pt.y = preferences.getInt("pointinfo_y" + i, 0);
            lp.add(pt);
        }
        return lp;
    }
}
