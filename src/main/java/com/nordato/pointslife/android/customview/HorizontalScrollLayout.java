/*
 * Lays out category tags in one horizontal row and lets the user drag or fling through them when
 * they are wider than the view. setItem rebuilds the row from a RecommendListEntity, with one
 * HorizontalScrollTag per category. onMeasure sums the children's widths; onLayout places them
 * left to right and records how far the content overflows, and that limit bounds both dragging and
 * flinging. onInterceptTouchEvent takes over a gesture once it moves past the paging touch slop.
 * After that, onTouchEvent scrolls with the finger and flings on release, and computeScroll drives
 * the fling through the Scroller.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.RecommendListEntity;

import java.util.List;

/**
 * 横向滑动TAG
 */

public class HorizontalScrollLayout extends ViewGroup
{
    private static final String TAG = HorizontalScrollLayout.class.getSimpleName();

    /**
     * Largest scrollX allowed: content width minus view width, or 0 when everything fits. onLayout
     * sets it.
     */
    private int rightEdge;

    private Scroller mScroller;

    /**
     * currentX and lastX hold the raw screen X of the current and previous events; onTouchEvent
     * scrolls by their difference.
     */
    private float currentX;

    private int mTouchSlop;

    private int mMaximumVelocity, mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private float lastX;

    /**
     * Raw X at ACTION_DOWN; the intercept check measures drift from this point.
     */
    private float firstX;

    public HorizontalScrollLayout(Context context)
    {
        this(context, null);
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs,
            int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // A move must go past this paging slop before it counts as a drag rather than a tap on a
        // tag.
        mTouchSlop =
                ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        mMaximumVelocity = ViewConfiguration.get(context)
                .getScaledMaximumFlingVelocity();
        mMinimumVelocity = ViewConfiguration.get(context)
                .getScaledMinimumFlingVelocity();

        // Being clickable makes the super call in onTouchEvent consume the gesture, so this view
        // keeps getting its moves.
        this.setClickable(true);
    }

    public void setItem(RecommendListEntity items)
    {
        if (items == null)
        {
            Logger.w(TAG, "RecommendListEntity is null");
            return;
        }

        List<RecommendListEntity.Category> categories = items.getCategorys();
        // A null entity or empty category list logs and returns before removeAllViews, so the
        // previous tags stay.
        if (categories == null || categories.size() == 0)
        {
            Logger.w(TAG, "miss category info");
            return;
        }

        this.removeAllViews();
        for (RecommendListEntity.Category category : categories)
        {
            this.generateItem(category, items.getRecommend_id());
        }
        this.setVisibility(this.VISIBLE);
        this.invalidate();
    }

    public void restoreTextColor()
    {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            // Casts every child to TextView, which holds for children added by generateItem.
            TextView v = (TextView) this.getChildAt(i);
            v.setTextColor(getResources().getColor(R.color.font));
        }
    }

    private TextView generateItem(RecommendListEntity.Category item,
            String recommendId)
    {
        HorizontalScrollTag hstt = new HorizontalScrollTag(getContext(),
                item, recommendId);
        hstt.setText(item.getName());
        // Padding and margins are raw pixels, not dp.
        hstt.setPadding(5,15,5,15);
        hstt.setTextColor(getResources().getColor(R.color.font));
        MarginLayoutParams param = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        param.setMargins(20,5,20,5);

        TextPaint paint = hstt.getPaint();
        // The width is the measured text of the name with two spaces on each side, overriding
        // WRAP_CONTENT. The 5 px side padding comes out of that width, so 10 px less is left for
        // text.
        param.width = (int)paint.measureText("  " +item.getName() + "  "); //手动设置宽度
        hstt.setLayoutParams(param);

        addView(hstt);
        return hstt;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p)
    {
        // Every child gets MarginLayoutParams, because onMeasure and onLayout cast to that type.
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // 让父容器不拦截触摸消息
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // Each new touch clears the highlight left by the last tapped tag.
            restoreTextColor();
            // A touch during a fling stops it and is intercepted, so it halts the scroll without
            // clicking the tag underneath.
            if (!mScroller.isFinished())
            {
                mScroller.abortAnimation();
                return true;
            }
            firstX = ev.getRawX();
            break;

        case MotionEvent.ACTION_MOVE:
            currentX = ev.getRawX();
            // Set here so that the first move onTouchEvent handles after interception scrolls from
            // this point, not from an old position.
            lastX = currentX;
            float delte = Math.abs(this.currentX - firstX);
            // 让父容器拦截触摸消息，因为当滑动到最后的时候，父控件可能会滑动。这个时候无法触发自己的ontouchEvent。
            if (this.getScrollX() == 0 && currentX > firstX)
            {
                getParent().requestDisallowInterceptTouchEvent(false);
            }

            // 当偏移量大于那么多的时候，我们就可以说明我们即将开始滑动了。不到就是在点击。
            if (delte > mTouchSlop)
            {
                // Returning true sends the rest of the gesture to onTouchEvent.
                return true;
            }

            break;

        default:
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Created for each gesture and released on ACTION_UP or ACTION_CANCEL.
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);

        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished())
            {
                mScroller.abortAnimation();
                this.currentX = event.getRawX();
                lastX = currentX;
                return true;
            }
            this.currentX = event.getRawX();

            break;

        case MotionEvent.ACTION_UP:
            // Velocity is in pixels per second, capped at the system's maximum fling speed.
            mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
            int initialVelocity = (int) mVelocityTracker.getXVelocity();
            if ((Math.abs(initialVelocity) > mMinimumVelocity)
                    && getChildCount() > 0)
            {
                // Negated because scrollX grows as the finger moves left, which gives a negative X
                // velocity.
                fling(-initialVelocity);
            }

            // 释放VelocityTracker
            releaseVelocityTracker();

            break;

        case MotionEvent.ACTION_MOVE:
            this.currentX = event.getRawX();
            int deltaX = (int) (this.currentX - this.lastX);
            // Keeps scrollX within 0 to rightEdge. With a 300 px view and 420 px of content,
            // rightEdge is 120; at scrollX 100 a move of deltaX -30 gives 130 + 300 = 430, which
            // is at least 420, so the view snaps to 120 instead of 130.
            if (getScrollX() - deltaX <= 0)
            {
                scrollTo(0, 0);
            }
            else if (getScrollX() - deltaX + getWidth() >= maxScrollEdge)
            {
                scrollTo(rightEdge, 0);
            }
            else
            {
                scrollBy(-deltaX, 0);
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            releaseVelocityTracker();
            break;

        default:
            break;
        }
        // Updated after every event so the next move scrolls only by its own step.
        lastX = currentX;
        return super.onTouchEvent(event);
    }

    /**
     * 滑动跑起来
     *
     * @param velocityX 速度
     */
    public void fling(int velocityX)
    {
        if (getChildCount() > 0)
        {
            // Horizontal fling only, with scrollX bounded to 0 through rightEdge; computeScroll
            // applies each step.
            mScroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0,
                    rightEdge, 0, 0);

            awakenScrollBars(mScroller.getDuration());

            invalidate();
        }
    }

    /**
     * 释放VelocityTracker
     */
    private void releaseVelocityTracker()
    {
        if (mVelocityTracker != null)
        {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll()
    {
        if (mScroller != null)
        {
            // Keeps scrolling and redrawing until the Scroller reports the fling finished.
            if (mScroller.computeScrollOffset())
            {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postInvalidate();
            }
        }
    }

    /**
     * Right end of the last child plus its right margin; onLayout sets it, and the drag limit in
     * onTouchEvent compares against it.
     */
    private int maxScrollEdge;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int childCount = getChildCount();

        final int count = childCount;
        // 遍历布局所有孩子
        int left, top = 0, right, bottom;
        int offsetLeft = 0;
        // Three tags 100 px wide with 20 px side margins end at 3 × 140 = 420, so a 300 px view
        // gets rightEdge 120. Each child's top is only its top margin; the view's padding is not
        // applied.
        for (int i = 0; i < count; ++i)
        {
            View child = getChildAt(i);
            MarginLayoutParams childParam = (MarginLayoutParams)child
                    .getLayoutParams();

            left = offsetLeft + childParam.leftMargin;
            right = left + child.getMeasuredWidth();
            top = childParam.topMargin;
            bottom = top + child.getMeasuredHeight();

            child.layout(left, top, right, bottom);
            offsetLeft =  right + childParam.rightMargin ;
        }
        this.maxScrollEdge = offsetLeft;
        // 内容超出自身宽度时，超出部分就是可滑动的距离
        if (offsetLeft > getMeasuredWidth())
        {
            this.rightEdge = offsetLeft - getMeasuredWidth();
        }
        else
        {
            // 如果小于自己的宽度，就设置为0，这样就不会滑动。
            this.rightEdge = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 遍历测量所有孩子，不管ViewParam
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 设定默认最大宽高
        int wrapWidth = 0, wrapHeight = 0;
        // 新增所有的孩子宽高

        int childCount = getChildCount();

        final int count = childCount;
        // 遍历测量所有孩子
        for (int i = 0; i < count; ++i)
        {
            View childView = getChildAt(i);
            MarginLayoutParams cParams = (MarginLayoutParams) childView
                    .getLayoutParams();
            int cWidth = childView.getMeasuredWidth();
            int cHeight = childView.getMeasuredHeight() + cParams.topMargin
                    + cParams.bottomMargin;
            // Width is the sum of each child's width and side margins; height is the tallest child
            // plus its vertical margins.
            wrapWidth += cParams.leftMargin + cWidth + cParams.rightMargin;
            if (cHeight > wrapHeight)
            {
                wrapHeight = cHeight;
            }
        }

        // EXACTLY uses the given size; other modes use the summed content size, and AT_MOST caps
        // the width at the given size.
        int resultWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widthMode == MeasureSpec.AT_MOST ? Math.min(wrapWidth, widthSize)
                : wrapWidth;
        // Height is the given size under EXACTLY; otherwise it is the tallest child with its
        // margins.
        int resultHeight = heightMode == MeasureSpec.EXACTLY ? heightSize
                : wrapHeight;
        this.setMeasuredDimension(resultWidth, resultHeight);
    }
}
