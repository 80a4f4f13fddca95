/*
 * Stops this refresh layout from taking over a gesture once the finger has moved sideways past the
 * touch slop. This leaves the gesture with child views that scroll horizontally, while vertical
 * pulls still go through the normal refresh handling.
 */
package com.nordato.pointslife.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {


    private float X;
    private float Y;
    private float downX;
    private float downY;
    private int threshold = 150;
    public MySwipeRefreshLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }



    private int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * Set once a gesture goes sideways. It is reset on down, up and cancel, so it only covers one
     * gesture.
     */
    private boolean mDragger;
    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mTouchSlop is set in both constructors. Horizontal movement past it counts as
        // sideways.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mStartX = ev.getX();
                mDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture counts as sideways, each later move returns false without asking
                // super, so the refresh pull cannot start in the middle of it.
                if(mDragger){
                    return result;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - mStartX);
                float distanceY = Math.abs(endY - mStartY);
                // For example, with a slop of 24 px, moving 30 px sideways and 5 px down gives a
                // distanceX of 30, which is more than 24. The layout stops intercepting and leaves
                // the vertical distance unchecked.
                if(distanceX > mTouchSlop) {
                    mDragger = true;
                    return result;
                }
                mDragger = false;

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragger = false;

                break;
        }
        // 处理其他事件
        result = super.onInterceptTouchEvent(ev);
        return result;
    }

}
