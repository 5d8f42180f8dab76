// Plain stand-in for the Baidu app-update service (com.baidu.autoupdatesdk), which is not rebuilt: it never finds an update.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BDAutoUpdateSDK {
    private BDAutoUpdateSDK() {
    }

    /** Reports "no update" (null, null) on the main thread. */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }

    /** No update is ever found, so there is nothing to download: the callback is not called. */
    public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
    }

    /** No update is ever found, so there is nothing to install. */
    public static void cpUpdateInstall(Context context, String installPath) {
    }
}
