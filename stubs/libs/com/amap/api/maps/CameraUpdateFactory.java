// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: makes camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Makes {@link CameraUpdate}s.
 */
public class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Changes the zoom level by the amount (positive zooms in); the level stays within 3-19. */
    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(CameraUpdate.ZOOM_BY, amount, null);
    }

    /** Centres the camera on the point, keeping the zoom level. */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(CameraUpdate.CHANGE_LATLNG, 0, latLng);
    }
}
