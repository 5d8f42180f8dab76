// Plain stand-in for the Baidu app-update service (com.baidu.autoupdatesdk), which is not rebuilt: it never finds an update.
package com.baidu.autoupdatesdk;

/** A new version on offer; this stand-in never makes one. */
public final class AppUpdateInfo {
    private int appVersionCode;
    private String appVersionName;
    private String appPath;
    private String appUrl;
    private String appChangeLog;

    private AppUpdateInfo() {
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppPath() {
        return appPath;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
