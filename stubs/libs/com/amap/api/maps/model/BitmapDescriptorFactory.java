// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: makes marker images from
// a bitmap, a view, or a default pin of a given hue.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes marker images.
 */
public class BitmapDescriptorFactory {

    /** Hue of a blue default pin, on the 0-360 colour wheel. */
    public static final float HUE_BLUE = 240.0F;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDescriptor(bitmap);
    }

    /**
     * Draws the view into a bitmap: measured at the size of its layout params (unbounded where
     * they wrap), then laid out and drawn.
     */
    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (lp != null && lp.width > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        }
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    /**
     * A pin (a disc above a point) of the given hue, 24 x 36 dp.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1;
        }
        int w = Math.max(1, Math.round(24 * density));
        int h = Math.max(1, Math.round(36 * density));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{((hue % 360) + 360) % 360, 1f, 0.9f}));
        float r = w / 2f;
        canvas.drawCircle(r, r, r, paint);
        Path path = new Path();
        path.moveTo(w * 0.15f, r * 1.4f);
        path.lineTo(w * 0.85f, r * 1.4f);
        path.lineTo(r, h);
        path.close();
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(r, r, r / 3f, paint);
        return new BitmapDescriptor(bitmap);
    }
}
