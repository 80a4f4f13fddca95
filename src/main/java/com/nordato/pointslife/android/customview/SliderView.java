/*
 * Makes a horizontal row that the user drags sideways to reveal a fixed-width action area holding
 * two text items. The row scrolls its own content between scrollX 0 (closed) and rightEdge (open).
 * onInterceptTouchEvent takes over a gesture once it is clearly horizontal. onTouchEvent then
 * follows the finger, keeping scrollX inside that range, and on release adjust snaps to open or
 * closed. Snapping is animated through a Scroller that computeScroll advances frame by frame. The
 * listener hears about a change only when the new open state differs from the one last reported.
 */
package com.nordato.pointslife.android.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.DisplayUtil;

/**
 * 侧滑删除View
 */
public class SliderView extends LinearLayout {
    /**
     * 固定宽度
     */
    private static final int HOLDER_WIDTH = 120;
    /**
     * Drives animated snaps. smoothScrollTo starts it, and computeScroll reads its position on
     * each frame.
     */
    private Scroller mScroller;

    /**
     * 滑动的最右边
     */
    private int rightEdge;
    /**
     * 最后x的坐标
     */
    private float lastX;

    /**
     * Raw screen coordinates of the ACTION_DOWN. Each move is measured against them to judge
     * whether the drag is horizontal.
     */
    private float firstX;
    private float firstY;
    /**
     * The most recent raw X. It is copied into lastX after every event, so the next move computes
     * only the step since the previous event.
     */
    private float currentX;

    /**
     * 判定为拖动的最小移动像素数
     */
    private int mTouchSlop;

    /**
     * 当前SlideView的状态
     */
    private boolean currentSlideStatus = false;
    /**
     * 辅助上一个状态是否相同
     */
    private boolean slideFlag = false;

    /**
     * 监听滑动状态变化接口
     */
    private OnSlideStatusChangeListener listener;
    /**
     * Container from the merged layout that receives the caller's content through setContentView.
     */
    private LinearLayout mViewContent;
    /**
     * Only the view from the most recent setContentView call is kept here, even though every call
     * adds a view to the container.
     */
    private View contentView;

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SliderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Being clickable makes super.onTouchEvent return true for ACTION_DOWN, so this view keeps
        // receiving the MOVE and UP events of the gesture.
        setClickable(true);
        final Context context = getContext();
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        setOrientation(LinearLayout.HORIZONTAL);
        mScroller = new Scroller(context);

        // Inflates the merge layout directly into this view, so the content container and both
        // items become children of this view.
        inflate(context, R.layout.slide_view_merge, this);

        mViewContent = (LinearLayout) findViewById(R.id.view_content);

        // Width in pixels of the action area, and the largest scrollX allowed. It is the 120 dp
        // constant converted by DisplayUtil.dip2px, so at a density of 3 it would be 360.
        rightEdge = DisplayUtil.dip2px(HOLDER_WIDTH);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Appends the view to the content container. Calling this again adds another view rather than
     * replacing the first.
     */
    public void setContentView(View view) {
        this.contentView = view;
        mViewContent.addView(view);
    }

    /**
     * 设置长宽
     *
     * @param width  大于0时生效
     * @param height 大于0时生效
     */
    public void setWidth(int width, int height) {
        // Replaces any existing layout params with new wrap-content params. Each dimension is
        // overridden only when it is positive, so passing 0 or a negative value keeps that
        // dimension at wrap-content.
        ViewGroup.MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (width > 0) {
            layoutParams.width = width;
        }
        if (height > 0) {
            layoutParams.height = height;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * 重置
     */
    public void reset() {
        // The closed state is recorded at once, before the animation finishes. slideFlag is left
        // alone so that adjust can still report the change.
        int scrollX = getScrollX();
        currentSlideStatus = false;
        if (scrollX != 0) {
            this.smoothScrollTo(0);
        }
    }

    /**
     * Stops any running snap, jumps to closed, and syncs slideFlag, so the next adjust does not
     * report this change to the listener.
     */
    public void resetWithNoAnimation() {
        mScroller.abortAnimation();
        scrollTo(0, 0);
        currentSlideStatus = false;
        slideFlag = currentSlideStatus;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = 0;
                firstX = ev.getRawX();
                firstY = ev.getRawY();
                currentX = ev.getRawX();
                // A touch that lands during a snap stops the snap, and returning true claims the
                // gesture from the children.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getRawX();
                float currentY = ev.getRawY();

                float xGap = Math.abs(currentX - firstX);
                float yGap = Math.abs(currentY - firstY);

                /*这里对滑动进行起始位置的过滤*/
                if (xGap > mTouchSlop && xGap > yGap) {
                    // The drag has passed the touch slop and moves more sideways than up or down.
                    // Parents are told not to intercept it, and returning true hands the rest of
                    // the gesture to onTouchEvent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        lastX = currentX;

        return false;
    }

    /**
     * The open state is recorded as soon as the animation starts, not when it completes.
     */
    public void show() {
        smoothScrollTo(rightEdge);
        currentSlideStatus = true;
    }

    /**
     * Opens immediately and syncs slideFlag, so no onChange follows from this change.
     */
    public void showWithNoAnimation() {
        mScroller.abortAnimation();
        scrollTo(rightEdge, 0);
        currentSlideStatus = true;
        slideFlag = currentSlideStatus;
    }

    public TextView getLeftItem() {
        return (TextView) findViewById(R.id.tv_left);
    }

    public TextView getRightItem() {
        return (TextView) findViewById(R.id.tv_right);
    }

    /**
     * With rightEdge 360, the two thresholds are 360/6 = 60 and 360 - 60 = 300. Below 60 the row
     * always closes, and at 300 or more it always opens. Between them the release direction
     * decides.
     */
    private void adjust(boolean toRightOrLeft) {
        int scrollX = getScrollX();

        /*
         * 注意：ScrollX为负数则view的left是正数，ScrollX为正数则view的left是负数
         * */
        if (scrollX < rightEdge / 6) {//未超过1/6，隐藏删除按钮
            reset();
        } else if (scrollX < rightEdge - rightEdge / 6) {//滑动1/6与5/6之间，显示或隐藏删除按钮
            // true means the finger ended at or left of where it started, which is a drag toward
            // open.
            if (toRightOrLeft) {
                show();
            } else {
                reset();
            }
        } else {//超过5/6，显示删除按钮
            show();
        }

        if (listener != null) {//通知监听者状态发生变化了
            // slideFlag is the last state reported to the listener, so a snap back to the same
            // state produces no callback.
            if (currentSlideStatus != slideFlag) {
                listener.onChange(currentSlideStatus);
                slideFlag = currentSlideStatus;
            }
        }
    }

    public boolean isCurrentSlideStatus() {
        return currentSlideStatus;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = 0;
                firstX = event.getRawX();
                firstY = event.getRawY();
                currentX = event.getRawX();
                // A touch during a running snap freezes the row where it is and consumes the
                // event.
                if (!mScroller.isFinished()) {
                    // 已经不是静止状态
                    mScroller.abortAnimation();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getRawX();
                float currentY = event.getRawY();
                float xGap = Math.abs(currentX - firstX);
                float yGap = Math.abs(currentY - firstY);

                // Movements within the slop, or more vertical than horizontal, are ignored, so a
                // vertical scroll in a parent still works.
                if (xGap <= mTouchSlop || xGap <= yGap) {
                    break;
                }

                getParent().requestDisallowInterceptTouchEvent(true);

                // A finger moving left gives a negative deltaX, which increases scrollX and
                // reveals more of the action area. The first move is measured from the down
                // position.
                int deltaX = (int) (currentX - lastX);

                // Keeps scrollX within 0 to rightEdge. For example, with scrollX 350, rightEdge
                // 360 and deltaX -20, the new value of 370 is clamped to 360.
                if (getScrollX() - deltaX <= 0) {
                    scrollTo(0, 0);
                } else if (getScrollX() - deltaX >= rightEdge) {
                    scrollTo(rightEdge, 0);
                } else {
                    scrollBy(-deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                currentX = event.getRawX();
                // A positive difference means the finger ended right of where it went down, so the
                // middle band closes the row.
                if (currentX - firstX > 0) {
                    adjust(false);
                } else {
                    adjust(true);
                }
                break;
        }

        lastX = currentX;
        return super.onTouchEvent(event);
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // The duration in ms equals the distance in pixels, so a 360-pixel snap takes 360 ms.
        // invalidate causes the redraw that makes computeScroll run.
        mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta));
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called on each redraw. While the Scroller is still moving it applies the new position
        // and asks for another frame, and once the Scroller finishes it stops.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 设置监听
     *
     * @param listener The OnSlideStatusChangeListener.
     */
    public void setOnSlideStatusChangeListener(OnSlideStatusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 监听器
     */
    public interface OnSlideStatusChangeListener {
        /**
         * 监听重写此方法
         *
         * @param status the status of the current SlideView.
         */
        void onChange(boolean status);
    }
}
