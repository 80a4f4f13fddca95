// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: one input tip.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * One input tip (a place matching the typed text). The stand-in has no place data, so it makes
 * none.
 */
public class Tip {

    private String name;
    private String address;
    private LatLonPoint point;
    private String adcode;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public String getAdcode() {
        return adcode;
    }
}
