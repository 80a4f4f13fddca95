// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: what a marker is made of.
package com.amap.api.maps.model;

import java.util.ArrayList;

/**
 * Describes a marker: position, image, z-index and whether it can be dragged (long press, then
 * move). A marker with no image is drawn as the default pin.
 */
public class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private ArrayList<BitmapDescriptor> icons;
    private boolean draggable = false;
    private int period = 20;
    private float zIndex = 0f;
    private boolean flat = false;
    private int infoWindowOffsetX = 0;
    private int infoWindowOffsetY = 0;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Frames of an animated marker, shown one per period; the stand-in draws the first. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    /** The image drawn: the icon, or else the first frame, or null for the default pin. */
    public BitmapDescriptor getIcon() {
        if (icon != null) {
            return icon;
        }
        if (icons != null && icons.size() > 0) {
            return icons.get(0);
        }
        return null;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** Frame period of an animated marker; kept only. */
    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    /** Markers are drawn in z-index order, the highest on top; ties keep the order of adding. */
    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    float getZIndex() {
        return zIndex;
    }

    /** Whether the marker lies flat on a tilted map; the stand-in map is never tilted. */
    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }
}
