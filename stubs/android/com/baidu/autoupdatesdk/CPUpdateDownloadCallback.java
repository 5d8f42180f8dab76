// Plain stand-in for the Baidu app-update service (com.baidu.autoupdatesdk), which is not rebuilt: it never finds an update.
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
    void onStart();

    void onStop();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onFail(Throwable error, String content);

    void onDownloadComplete(String apkPath);
}
