// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: where the camera looks.
package com.amap.api.maps.model;

/**
 * The camera of a map: the point at the centre of the view.
 */
public class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
