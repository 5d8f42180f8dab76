// Plain stand-in for the AMap location SDK (com.amap.api.location; the served com.amap.api:location:5.5.0 has this API).
// Why a stand-in: the real SDK locates through AMap's servers with an API key (network location, key check),
// which this machine cannot reach, so it never gives a fix here. This one hands on Android's own location.
package com.amap.api.location;

public interface AMapLocationListener {
    /** Called on the main thread with each fix, or with an error (getErrorCode() != 0). */
    void onLocationChanged(AMapLocation location);
}
