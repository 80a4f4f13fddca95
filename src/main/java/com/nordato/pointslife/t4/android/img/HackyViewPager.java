package com.nordato.pointslife.t4.android.img;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordato.pointslife.commonutils.Logger;

/**
 * The photo pager: a ViewPager that ignores the pointer-index errors which a zoomed PhotoView's
 * multi-touch gestures make ViewPager throw.
 */
public class HackyViewPager extends ViewPager {
    private static final String TAG = HackyViewPager.class.getSimpleName();

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "pointer index out of range");
            return false;
        }
    }
}
