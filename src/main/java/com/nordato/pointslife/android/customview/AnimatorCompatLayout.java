/*
 * Watches vertical swipes passing through this layout and asks an IAnimatorHeader callback to show
 * or hide a header, without consuming the touches itself. Until a callback is set with
 * setOnAnimatorListener, interception behaves as in a plain LinearLayout. Only a first child that
 * is a PullToRefreshBase drives the callback. The down position is stored, and each later move is
 * measured against the system touch slop.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.nordato.pointslife.android.base.ifunction.IAnimatorHeader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class AnimatorCompatLayout extends LinearLayout{

    private String TAG = AnimatorCompatLayout.class.getSimpleName();
    private IAnimatorHeader ani;

    /**
     * Scaled touch slop from ViewConfiguration, in pixels; vertical moves no longer than this
     * never trigger an animation.
     */
    private int touchslop;
    /**
     * Raw screen coordinates are recorded on ACTION_DOWN only. Deltas during a gesture are
     * therefore measured from where the finger first landed, not from the previous move event.
     */
    float lastX;
    float lastY;
    float deltaX;
    float deltaY;


    public AnimatorCompatLayout(Context context) {
        super(context);
        ViewConfiguration mViewConfiguration = ViewConfiguration.get(context);
        touchslop = mViewConfiguration.getScaledTouchSlop();
    }

    public AnimatorCompatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration mViewConfiguration = ViewConfiguration.get(context);
        touchslop = mViewConfiguration.getScaledTouchSlop();
    }

    public AnimatorCompatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration mViewConfiguration = ViewConfiguration.get(context);
        touchslop = mViewConfiguration.getScaledTouchSlop();
    }

    public void setOnAnimatorListener(IAnimatorHeader iAni) {
        this.ani = iAni;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ani == null) {
            return super.onInterceptTouchEvent(ev);
        }
        View v = getChildAt(0);
        if (v instanceof PullToRefreshBase) {
            PullToRefreshBase scrollView = (PullToRefreshBase) v;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    deltaX = ev.getRawX() - lastX;
                    deltaY = ev.getRawY() - lastY;
                    // Example: a down at y=500 and a move to y=430 with deltaX=10 gives
                    // deltaY=-70. If 70 exceeds the slop and the header is shown, it is hidden.
                    // Hiding needs no scroll check, while showing also requires the child to be
                    // ready for a pull from its start.
                    if (Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > touchslop) {
                        if (deltaY < 0 && ani.isShowHeader()) {
                            ani.animatorHide();
                            break;
                        } else if (deltaY > 0 && !ani.isShowHeader() && scrollView.isReadyForPullStart()) {
                            ani.animatorShow();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (v instanceof AbsListView.OnScrollListener) {
            AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) v;
        }
        // Every path returns the superclass result, so this class never claims the gesture for
        // itself and the child keeps scrolling while the header animates.
        return super.onInterceptTouchEvent(ev);
    }
}
