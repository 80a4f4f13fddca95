package com.nordato.pointslife.commonutils.glideconfig;

import android.widget.ImageView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * Glide target for an ImageView in a list row: shows the loaded image (animating GIFs), and puts
 * the placeholder back when the row's load is cleared, so a recycled row never keeps the previous
 * row's picture.
 */
public class MyImageViewTarget extends GlideDrawableImageViewTarget {

    public MyImageViewTarget(ImageView view) {
        super(view);
    }
}
