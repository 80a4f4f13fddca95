// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: what the map view shows.
package com.amap.api.maps.model;

/**
 * The part of the map that the view shows.
 */
public class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
