// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: a marker on a map.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/**
 * A marker that an AMap holds. It keeps the MarkerOptions object it was added with (the same
 * object, so callers may compare by identity) until setMarkerOptions replaces it.
 */
public class Marker {

    private MarkerOptions options;
    private final List<Marker> layer;
    private final View mapView;

    /**
     * @param layer   the map's markers, in the order they are drawn (this one already in it or
     *                added by the caller)
     * @param mapView the view that draws them
     */
    public Marker(MarkerOptions options, List<Marker> layer, View mapView) {
        this.options = options;
        this.layer = layer;
        this.mapView = mapView;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setMarkerOptions(MarkerOptions options) {
        if (options != null) {
            this.options = options;
            mapView.postInvalidate();
        }
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    /** Takes this marker off the map. */
    public void remove() {
        if (layer.remove(this)) {
            mapView.postInvalidate();
        }
    }

    /** Draws this marker above the others of the same z-index. */
    public void setToTop() {
        if (layer.remove(this)) {
            layer.add(this);
            mapView.postInvalidate();
        }
    }
}
