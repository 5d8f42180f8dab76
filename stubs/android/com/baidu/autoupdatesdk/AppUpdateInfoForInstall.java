// Plain stand-in for the Baidu app-update service (com.baidu.autoupdatesdk), which is not rebuilt: it never finds an update.
package com.baidu.autoupdatesdk;

/** A downloaded new version ready to install; this stand-in never makes one. */
public final class AppUpdateInfoForInstall {
    private String installPath;

    private AppUpdateInfoForInstall() {
    }

    public String getInstallPath() {
        return installPath;
    }
}
