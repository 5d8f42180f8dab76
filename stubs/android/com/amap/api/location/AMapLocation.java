// Plain stand-in for the AMap location SDK (com.amap.api.location; the served com.amap.api:location:5.5.0 has this API).
// Why a stand-in: the real SDK locates through AMap's servers with an API key (network location, key check),
// which this machine cannot reach, so it never gives a fix here. This one hands on Android's own location.
package com.amap.api.location;

import android.location.Location;

/** A fix (errorCode 0, with coordinates and, if found, its address) or an error. */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String country = "";
    String province = "";
    String city = "";
    String description = "";
    String street = "";
    String streetNum = "";
    String address = "";

    AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** Here: the district, which comes between the city and the street. */
    public String getDescription() {
        return description;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }
}
