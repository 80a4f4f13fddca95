/*
 * Clips everything the ImageView draws, picture and background alike, to a rounded rectangle or an
 * oval. The constructor reads the radius and the oval flag once; onSizeChanged rebuilds the clip
 * path for every new size; draw applies that path around the normal drawing.
 */
package com.quareto.tschat.widget.roundimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordato.pointslife.R;

/**
 * An ImageView whose picture and background are drawn with rounded corners. In XML,
 * app:riv_corner_radius sets the radius (default 6dp) and app:riv_oval="true" clips to an oval
 * (a circle for a square view) instead.
 */
public class RoundedImageView extends ImageView {
    private static final float DEFAULT_RADIUS_DP = 6f;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private boolean oval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 6dp default is turned into pixels with the screen density. For example, 6 × 2.0
        // gives 12 px on a density-2 screen. A riv_corner_radius from XML replaces it, and
        // getDimension already returns that value in pixels.
        float defaultRadius = DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, defaultRadius);
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        // Both values are read before recycle, because the TypedArray must not be used after it is
        // recycled.
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path object is reused, so it has to be reset; without that, each resize would add a
        // new shape on top of the old one.
        clipPath.reset();
        bounds.set(0, 0, w, h);
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Before the first size change the path is empty, so the view draws without a clip instead
        // of being clipped to nothing.
        if (clipPath.isEmpty()) {
            super.draw(canvas);
            return;
        }
        // The canvas is saved and then restored to this count, so the clip ends with this view and
        // does not affect later drawing on the same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
