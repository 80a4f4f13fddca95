// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: the source of the map's
// "my location" layer.
package com.amap.api.maps;

import android.location.Location;

/**
 * Supplies the map's "my location" layer. The map calls activate when the layer is switched on
 * (AMap.setMyLocationEnabled(true) with this source set) and deactivate when it is switched off or
 * the map view is destroyed.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /**
     * Hands a fix to the map, which marks it (and, in AMap.LOCATION_TYPE_LOCATE, centres on the
     * first one).
     */
    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
