package com.nordato.pointslife.util;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

/**
 * AMap helpers: reverse geocoding of a point (逆地理编码).
 */
public class MapUtil {

    private static final String TAG = MapUtil.class.getSimpleName();

    /**
     * Search radius around the point, in metres.
     */
    private static final float REGEOCODE_RADIUS = 200;

    private MapUtil() {
    }

    /**
     * 逆地理编码：根据经纬度查询地址。The answer comes asynchronously, on the main thread, to
     * listener.onRegeocodeSearched (result, rCode 1000 on success).
     */
    public static void getRegeocodeSearched(Context context, LatLonPoint latLonPoint,
                                            GeocodeSearch.OnGeocodeSearchListener listener) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(listener);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, REGEOCODE_RADIUS, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }
}
