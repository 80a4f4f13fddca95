/*
 * Calls GlideCircleTransform.circleCrop for the round image, then strokes the ring onto that same
 * bitmap and returns it. The ring width is read from the display density once, when the instance
 * is built, and is part of the cache id.
 */
package com.nordato.pointslife.commonutils.glideconfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the image to a circle and rings it with a 1 dp white border
 * (used for avatars).
 */
public class GlideCircleWithBorder extends BitmapTransformation {

    private final float borderWidth;

    public GlideCircleWithBorder(Context context) {
        super(context);
        // Density is pixels per dp, so this is one dp in pixels: 3.0 on a density-3 screen.
        borderWidth = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = GlideCircleTransform.circleCrop(pool, toTransform);
        if (circle == null) {
            return null;
        }
        Canvas canvas = new Canvas(circle);
        Paint border = new Paint();
        border.setAntiAlias(true);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(Color.WHITE);
        float r = circle.getWidth() / 2f;
        // A stroke is centred on its path, so insetting the radius by half the width keeps the
        // ring inside the bitmap: width 3, r 150 puts the path at 148.5 and the ring from 147 to
        // 150.
        canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        return circle;
    }

    @Override
    public String getId() {
        // Adding the width keeps results made for screens of different density apart in Glide's
        // cache.
        return getClass().getName() + borderWidth;
    }
}
