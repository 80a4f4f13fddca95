/*
 * Lays its children side by side, each as wide as the layout, and shows one by scrolling
 * horizontally to curScreen × width. Once a move passes the touch slop and is more horizontal than
 * vertical, the gesture is taken from the children, and moves scroll the content directly, clamped
 * to the first and last page. On release, the measured velocity picks the neighbouring page, or
 * snapToDestination picks the nearest one; snapToScreen then animates there with a Scroller that
 * computeScroll steps each frame.
 */
package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one screen wide each, swiped horizontally: a drag or a fling moves to the
 * next or previous page, a short drag springs back. The page shown is {@link #getCurScreen()};
 * each change of page is told to the OnScreenChangeListenerDataLoad and to the bound
 * {@link PageControlView}.
 */
public class ScrollLayout extends ViewGroup {
    /**
     * Horizontal speed (px/s) above which a swipe turns the page whatever its length.
     */
    private static final int SNAP_VELOCITY = 600;

    /**
     * Holds the running snap animation; computeScroll reads it each frame, and a new down aborts
     * it.
     */
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Obtained on the first event onTouchEvent sees and recycled at the end of each gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * Changed only in snapToScreen, which also updates the dots and the listener.
     */
    private int curScreen;
    private float lastMotionX;
    private float lastMotionY;
    private boolean dragging;

    private OnScreenChangeListenerDataLoad dataLoadListener;
    private PageControlView pageControl;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
        // Keeps the current page in view after a size change: page 2 at width 720 gives scrollX
        // 1440.
        scrollTo(curScreen * width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Child i spans i×width to (i+1)×width; a GONE child keeps its slot, so indices
                // still match page numbers.
                child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
            }
        }
    }

    /**
     * The index of the page shown.
     */
    public int getCurScreen() {
        return curScreen;
    }

    public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
        this.dataLoadListener = listener;
    }

    /**
     * The dots that follow the page shown (set by {@link PageControlView#bindScrollViewGroup}).
     */
    void setPageControl(PageControlView pageControl) {
        this.pageControl = pageControl;
    }

    /**
     * Scrolls to page whichScreen (clamped to the pages there are).
     */
    private void snapToScreen(int whichScreen) {
        // With 3 pages, −1 becomes 0 and 5 becomes 2.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            // The duration in ms is twice the distance: 360 px gives 720 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            invalidate();
        }
        // Only real page changes are reported; a spring-back to the same page only animates.
        if (whichScreen != curScreen) {
            curScreen = whichScreen;
            if (pageControl != null) {
                pageControl.showPage(curScreen);
            }
            if (dataLoadListener != null) {
                dataLoadListener.onScreenChange(curScreen);
            }
        }
    }

    private void snapToDestination() {
        int width = getWidth();
        if (width > 0) {
            // Adding half a width rounds to the nearest page: at width 720, scrollX 1000 gives
            // (1000+360)/720 = 1, and 1100 gives 2.
            snapToScreen((getScrollX() + width / 2) / width);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                // A down during a snap animation is claimed at once, so the finger can catch the
                // moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - lastMotionX);
                float dy = Math.abs(ev.getY() - lastMotionY);
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    // Resetting the anchor here keeps the slop distance out of the first scroll
                    // step.
                    lastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes deltaX positive and scrolls toward the next page.
                int deltaX = (int) (lastMotionX - x);
                lastMotionX = x;
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, the unit of SNAP_VELOCITY.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // A positive velocity is a swipe to the right, which goes back one page from
                // curScreen, whatever the drag length.
                if (velocityX > SNAP_VELOCITY && curScreen > 0) {
                    snapToScreen(curScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
                    snapToScreen(curScreen + 1);
                } else {
                    snapToDestination();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Told the index of the page shown each time the page changes.
     */
    public interface OnScreenChangeListenerDataLoad {
        void onScreenChange(int currentIndex);
    }
}
