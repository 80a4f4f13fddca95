// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: raw touch gestures on
// the map view, in view pixels.
package com.amap.api.maps.model;

/**
 * Touch gestures on a map view. Positions are view pixels; onScroll gets the distance moved and
 * onFling the velocity.
 */
public interface AMapGestureListener {

    void onDoubleTap(float x, float y);

    void onSingleTap(float x, float y);

    void onFling(float velocityX, float velocityY);

    void onScroll(float distanceX, float distanceY);

    void onLongPress(float x, float y);

    void onDown(float x, float y);

    void onUp(float x, float y);

    /** The camera has come to rest after a gesture. */
    void onMapStable();
}
