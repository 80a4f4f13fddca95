/*
 * Forwards every scroll change of the ScrollView to one optional listener, passing only the new
 * vertical offset; the horizontal and old offsets are dropped. Until setScrollViewListener is
 * given a non-null listener, scrolling reports nothing.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener each time its content scrolls.
 */
public class ScrollListerenScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public ScrollListerenScrollView(Context context) {
        super(context);
    }

    public ScrollListerenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListerenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the view's own scroll handling is done before the listener
        // is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(t);
        }
    }

    /** Gets the new vertical scroll position after each scroll. */
    public interface ScrollViewListener {
        void onScrollChanged(int scrollY);
    }
}
