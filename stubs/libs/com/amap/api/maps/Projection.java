// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: maps points to the view
// and back, linearly.
package com.amap.api.maps;

import android.graphics.PointF;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Linear projection between degrees and view pixels: the camera target is at the centre of the
 * view, and one pixel is 360 / (256 * 2^zoom) degrees both across and up.
 */
public class Projection {

    private final LatLng target;
    private final double degreesPerPixel;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.degreesPerPixel = degreesPerPixel(zoom);
        this.width = width;
        this.height = height;
    }

    static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    /** The part of the map that the view shows. */
    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(0, height);
        LatLng northeast = fromScreenLocation(width, 0);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    PointF toScreenLocation(LatLng point) {
        float x = (float) (width / 2.0 + (point.longitude - target.longitude) / degreesPerPixel);
        float y = (float) (height / 2.0 - (point.latitude - target.latitude) / degreesPerPixel);
        return new PointF(x, y);
    }

    LatLng fromScreenLocation(float x, float y) {
        double lng = target.longitude + (x - width / 2.0) * degreesPerPixel;
        double lat = target.latitude - (y - height / 2.0) * degreesPerPixel;
        return new LatLng(clamp(lat, -90, 90), clamp(lng, -180, 180));
    }

    static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
