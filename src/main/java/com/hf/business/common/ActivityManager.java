/*
 * A lazily created singleton that holds activities by weak reference and finishes them all on
 * request, for example on logout. Registration ignores duplicates, and finishing clears the whole
 * list afterwards.
 */
package com.hf.business.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开的Activity的登记：退出登录时全部关闭
 */
public class ActivityManager {

    private static ActivityManager instance;

    /** 弱引用，已销毁的Activity可以被回收 */
    private final List<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();

    private ActivityManager() {
    }

    /**
     * Synchronized so that two concurrent first calls can't create two instances.
     */
    public static synchronized ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 登记一个Activity（同一个只登记一次）
     */
    public synchronized void pushActivity(Activity activity) {
        // Compares by identity. Collected references return null and never match a live activity.
        for (WeakReference<Activity> ref : activityStack) {
            if (ref.get() == activity) {
                return;
            }
        }
        activityStack.add(new WeakReference<Activity>(activity));
    }

    /**
     * 关闭所有登记过的Activity
     */
    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> ref : activityStack) {
            Activity activity = ref.get();
            // Skips collected activities and ones already finishing, so finish() is called at most
            // once per activity here.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
