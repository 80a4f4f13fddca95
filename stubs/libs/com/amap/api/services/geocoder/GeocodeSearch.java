// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: reverse geocoding
// worked out from the point itself and the configured device fix, with no invented places.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * Reverse geocoding. The answer (rCode 1000, on the main thread) is computed: the formatted
 * address is the point's latitude and longitude ("30.657400,104.065800"); when the point lies
 * within 5 km of the device fix named in the settings (see AMapLocationClient), the address is
 * prefixed with that fix's city and carries its adcode. Elsewhere the adcode is "".
 */
public class GeocodeSearch {

    /** Coordinates in AMap's own system. */
    public static final String AMAP = "autonavi";

    private static final int CODE_INVALID_PARAMETER = 1901;
    private static final float NEAR_FIX_METRES = 5000f;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers the question through the listener, from the main looper. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (query == null || query.getPoint() == null) {
                    listener.onRegeocodeSearched(null, CODE_INVALID_PARAMETER);
                    return;
                }
                listener.onRegeocodeSearched(new RegeocodeResult(regeocode(query.getPoint())), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private RegeocodeAddress regeocode(LatLonPoint point) {
        String coordinates = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
        AMapLocation fix = context == null ? null : new AMapLocationClient(context).getLastKnownLocation();
        if (fix != null) {
            float[] metres = new float[1];
            Location.distanceBetween(point.getLatitude(), point.getLongitude(), fix.getLatitude(), fix.getLongitude(), metres);
            if (metres[0] <= NEAR_FIX_METRES) {
                String city = fix.getCity();
                String address = city.length() > 0 ? city + " " + coordinates : coordinates;
                return new RegeocodeAddress(address, fix.getAdCode());
            }
        }
        return new RegeocodeAddress(coordinates, "");
    }

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
