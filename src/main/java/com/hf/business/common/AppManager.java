/*
 * A thin singleton facade: adding an activity just registers it with the ActivityManager
 * singleton, so both work on one shared list.
 */
package com.hf.business.common;

import android.app.Activity;

/**
 * Activity栈管理：与 ActivityManager 是同一个登记，交给它保存
 */
public class AppManager {

    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈（退出登录时由 ActivityManager.finishAllActivity 关闭）
     */
    public void addActivity(Activity activity) {
        // pushActivity ignores an activity that is already registered.
        ActivityManager.getActivityManager().pushActivity(activity);
    }
}
