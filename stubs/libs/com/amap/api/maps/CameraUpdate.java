// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: one camera change.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * A camera change made by {@link CameraUpdateFactory}, applied with AMap.moveCamera.
 */
public class CameraUpdate {

    static final int ZOOM_BY = 1;
    static final int CHANGE_LATLNG = 2;

    final int type;
    final float amount;
    final LatLng latLng;

    CameraUpdate(int type, float amount, LatLng latLng) {
        this.type = type;
        this.amount = amount;
        this.latLng = latLng;
    }
}
