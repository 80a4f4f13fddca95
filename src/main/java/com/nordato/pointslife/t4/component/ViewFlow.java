/*
 * The page listener tracks the scroll state and reports a page switch to the indicator only after
 * scrolling settles. notifySwitched finds the page's view by its computed left edge and uses
 * notifiedPosition to skip reporting the same page twice. Both onPageSelected and the idle state
 * call it. Every raw scroll offset is forwarded separately through onScrollChanged.
 */
package com.nordato.pointslife.t4.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向翻页的视图（基于 ViewPager，每页占满宽度）。设置的 {@link FlowIndicator} 会收到它的滚动位置变化
 * （onScrolled），翻到另一页时收到那一页和它的位置（onSwitched；页面还没建好时 view 为 null）。
 */
public class ViewFlow extends ViewPager {
    private static final String TAG = ViewFlow.class.getSimpleName();

    private FlowIndicator indicator;
    /**
     * Starts idle, so a setCurrentItem without animation, which selects a page without changing
     * the scroll state, is reported at once.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    /** 上次告诉指示器的页，-1 为还没有 */
    private int notifiedPosition = -1;

    /**
     * 翻到另一页时的回调
     */
    public interface ViewSwitchListener {
        /**
         * @param view     现在显示的页面
         * @param position 它在 adapter 中的位置
         */
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 不带动画的翻页已经停稳，带动画的等滚动停下
                if (scrollState == SCROLL_STATE_IDLE) {
                    // During a swipe or animated move the state isn't idle, so the report waits
                    // for the idle callback below.
                    notifySwitched();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    // Also runs after a drag that snaps back to the same page; the
                    // notifiedPosition check then makes it do nothing.
                    notifySwitched();
                }
            }
        });
    }

    /**
     * 设置指示器，并把自己交给它（setViewFlow）
     */
    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        if (indicator != null) {
            indicator.setViewFlow(this);
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null) {
            // h is the horizontal scroll offset in pixels, sent on every scroll step.
            indicator.onScrolled(h, v, oldh, oldv);
        }
    }

    private void notifySwitched() {
        // -1 never equals a page index, so the first page is always reported once.
        if (indicator == null || getCurrentItem() == notifiedPosition) {
            return;
        }
        // 每页占满宽度，第 n 页的左边在 n 个（页宽 + 页间距）处
        int position = getCurrentItem();
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: width 1080, no padding, margin 20, page 2 gives left = 2 × (1080 + 20) = 2200.
        int left = getPaddingLeft() + position * (pageWidth + getPageMargin());
        View current = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Needs an exact match. If the page isn't laid out yet, current stays null.
            if (child.getLeft() == left) {
                current = child;
                break;
            }
        }
        // Recorded even when current is null, so the same page isn't reported again later with its
        // view.
        notifiedPosition = position;
        indicator.onSwitched(current, position);
    }
}
