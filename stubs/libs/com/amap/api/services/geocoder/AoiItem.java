// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: an area of
// interest around a reverse-geocoded point.
package com.amap.api.services.geocoder;

/**
 * An area of interest (a campus, a park...) around a reverse-geocoded point. The stand-in knows
 * none, so a RegeocodeAddress lists none.
 */
public class AoiItem {

    private String aoiName;

    public String getAoiName() {
        return aoiName;
    }
}
