// Stand-in for the AMap location SDK (com.amap.api.location), which can't be had: one fix, or the
// error that took its place.
package com.amap.api.location;

import android.location.Location;

/**
 * A fix made by {@link AMapLocationClient}: latitude and longitude (from {@link Location}), city
 * and adcode, or an error code with its text when there is no fix. Error code 0 means success;
 * 12 means there is no fix: the app lacks the location permission, or the location service is
 * off.
 */
public class AMapLocation extends Location {

    private int errorCode = 0;
    private String errorInfo = "success";
    private String city = "";
    private String adCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** City name, e.g. "成都市"; "" when the settings name none. */
    public String getCity() {
        return city;
    }

    /** Six-digit administrative code of the district; "" when the settings name none. */
    public String getAdCode() {
        return adCode;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setCity(String city) {
        this.city = city;
    }

    void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
