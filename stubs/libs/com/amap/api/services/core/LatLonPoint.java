// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: a point in degrees.
package com.amap.api.services.core;

/**
 * A point of the search services: latitude and longitude in degrees.
 */
public class LatLonPoint {

    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
