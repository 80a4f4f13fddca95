// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: a point-to-address
// question.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * A point-to-address question: the point, the search radius in metres and the coordinate system
 * ({@link GeocodeSearch#AMAP}).
 */
public class RegeocodeQuery {

    private final LatLonPoint point;
    private final float radius;
    private final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    LatLonPoint getPoint() {
        return point;
    }
}
