/*
 * Swipe paging that can be switched off at run time through one flag.
 */
package com.nordato.pointslife.android.widget.horizontalscrollmenu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    private boolean mSwiped = true;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        this(context, null);
    }

    public void setSwiped(boolean swiped) {
        mSwiped = swiped;
    }

    /**
     * When paging is off, it never intercepts, so child views still get their touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (mSwiped) ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true when paging is off consumes the events without paging, so they are not
        // handed to parent views.
        return (mSwiped) ? super.onTouchEvent(event) : true;
    }
}
