// Stand-in for the AMap location SDK (com.amap.api.location), which can't be had: receives fixes
// from AMapLocationClient.
package com.amap.api.location;

/**
 * Receives the fixes (or errors) of an {@link AMapLocationClient}, on the main thread.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation amapLocation);
}
