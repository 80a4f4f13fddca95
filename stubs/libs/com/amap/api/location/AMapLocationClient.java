// Stand-in for the AMap location SDK (com.amap.api.location), which can't be had. The device's
// fix is a setting: the Java system property "amap.location" = "lat,lng,city,adcode" (city and
// adcode may be left out). Nothing is made up: with no setting the fix is an error.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Location client. startLocation delivers, on the main thread, the fix named by the system
 * property {@value #PROPERTY}, for example "30.6574,104.0658,成都市,510104". When the property is
 * unset or unreadable, the listener gets error 12: 缺少定位权限 if the app holds no location
 * permission, else 定位服务未开启 (the device's location service is off).
 */
public class AMapLocationClient {

    /** System property holding the device's fix: "lat,lng[,city[,adcode]]". */
    public static final String PROPERTY = "amap.location";

    /** Time between fixes when the option asks for more than one. */
    private static final long INTERVAL_MS = 2000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started = false;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, INTERVAL_MS);
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option.copy();
    }

    /** Starts locating; the first fix arrives through the main looper, not inside this call. */
    public void startLocation() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    /** Stops locating and drops the listener. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * The fix named by the settings, or null when they name none.
     */
    public AMapLocation getLastKnownLocation() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length < 2) {
            return null;
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            return null;
        }
        AMapLocation location = new AMapLocation("amap");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        if (parts.length > 2) {
            location.setCity(parts[2].trim());
        }
        if (parts.length > 3) {
            location.setAdCode(parts[3].trim());
        }
        return location;
    }

    private AMapLocation locate() {
        AMapLocation location = getLastKnownLocation();
        if (location != null) {
            return location;
        }
        location = new AMapLocation("amap");
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.setError(12, "缺少定位权限");
        } else {
            // No fix setting: the device's location service is off, which AMap reports as 12 too.
            location.setError(12, "定位服务未开启");
        }
        return location;
    }
}
