// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: a marker image.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image, made by {@link BitmapDescriptorFactory}.
 */
public class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
