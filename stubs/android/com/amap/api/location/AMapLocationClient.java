// Plain stand-in for the AMap location SDK (com.amap.api.location; the served com.amap.api:location:5.5.0 has this API).
// Why a stand-in: the real SDK locates through AMap's servers with an API key (network location, key check),
// which this machine cannot reach, so it never gives a fix here. This one hands on Android's own location.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Between startLocation and stopLocation, reports to the listener (on the main thread) the last known
 * location of Android's GPS or network provider and each new one, with its address from Android's
 * Geocoder when the option asks for it. Without any location: error 13; without location permission: error 12.
 */
public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    /** Counts starts and stops: a report for an older count is dropped. */
    private int run;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location, run);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        Location last = null;
        boolean denied = false;
        List<String> known = locationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (!known.contains(provider)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper());
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            } catch (SecurityException e) {
                denied = true;
            }
        }
        if (last != null) {
            report(last, run);
        } else if (denied) {
            reportError(12, "缺少定位权限", run);
        } else {
            reportError(13, "定位失败，没有可用的位置", run);
        }
    }

    public void stopLocation() {
        run++;
        if (started) {
            started = false;
            locationManager.removeUpdates(updates);
        }
    }

    /** Stops and lets the listener go: this client gives no more reports. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void reportError(int errorCode, String errorInfo, int forRun) {
        AMapLocation result = new AMapLocation(new Location("lbs"));
        result.errorCode = errorCode;
        result.errorInfo = errorInfo;
        deliver(result, forRun);
    }

    /** Looks up the address off the main thread (Geocoder may use the network), then delivers. */
    private void report(final Location location, final int forRun) {
        final AMapLocation result = new AMapLocation(location);
        if (!option.needAddress) {
            deliver(result, forRun);
            return;
        }
        Thread lookup = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        result.country = text(a.getCountryName());
                        result.province = text(a.getAdminArea());
                        result.city = text(a.getLocality());
                        result.description = text(a.getSubLocality());
                        result.street = text(a.getThoroughfare());
                        result.streetNum = text(a.getSubThoroughfare());
                        result.address = a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0))
                                : result.province + result.city + result.description + result.street + result.streetNum;
                    }
                } catch (Exception e) {
                    // no address: the fix is still handed on with its coordinates
                }
                deliver(result, forRun);
            }
        }, "AMapLocationClient");
        lookup.setDaemon(true);
        lookup.start();
    }

    private void deliver(final AMapLocation result, final int forRun) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (forRun == run && listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
