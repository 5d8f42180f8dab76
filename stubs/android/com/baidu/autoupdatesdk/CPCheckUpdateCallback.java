// Plain stand-in for the Baidu app-update service (com.baidu.autoupdatesdk), which is not rebuilt: it never finds an update.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    /** Both null: no update. */
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
