// Plain stand-in for the AMap location SDK (com.amap.api.location; the served com.amap.api:location:5.5.0 has this API).
// Why a stand-in: the real SDK locates through AMap's servers with an API key (network location, key check),
// which this machine cannot reach, so it never gives a fix here. This one hands on Android's own location.
package com.amap.api.location;

/** How to locate: the interval between fixes and whether to look up their address. */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    long interval = 2000;
    boolean needAddress = true;

    /** Every mode hands on the location of Android's GPS or network provider. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /** Android's fixes are handed on as they come, so the latest is always the one given. */
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        return this;
    }

    /** Mock locations are handed on like any other. */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        return this;
    }

    /** This stand-in keeps no cache of its own. */
    public AMapLocationClientOption setLocationCacheEnable(boolean cacheEnable) {
        return this;
    }

    /** This stand-in makes no HTTP request. */
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }
}
