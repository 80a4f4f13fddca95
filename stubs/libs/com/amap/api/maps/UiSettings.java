// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: the map's own controls.
package com.amap.api.maps;

/**
 * Switches for the map's own on-screen controls. The stand-in map view draws no such controls
 * (zooming is done by double tap and by the app's camera calls), so the switches change nothing.
 */
public class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        // No button is drawn.
    }

    public void setZoomControlsEnabled(boolean enabled) {
        // No zoom controls are drawn.
    }
}
