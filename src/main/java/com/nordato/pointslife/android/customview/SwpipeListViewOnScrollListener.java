/*
 * Set as a list's scroll listener, it wraps a SwipeRefreshLayout and enables it only while the
 * list shows its very top, so a pull further down scrolls the list instead of refreshing. Both
 * callbacks are forwarded unchanged to the optional second listener, onScroll after the check.
 */
package com.nordato.pointslife.android.customview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

/**
 * List scroll listener that lets the SwipeRefreshLayout pull only while the list is at its top,
 * and passes every event on to an optional second listener.
 */
public class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {

    private SwipeRefreshLayout mSwipeView;
    private AbsListView.OnScrollListener mOnScrollListener;

    public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
        this(swipeView, null);
    }

    public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView, AbsListView.OnScrollListener onScrollListener) {
        mSwipeView = swipeView;
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstView = view.getChildAt(0);
        // At top means the first adapter item is visible and its top edge is not above the list's
        // top padding; with no child at all it also counts as at top. Example: first item visible
        // but 10 px under the padding gives false.
        boolean atTop = firstVisibleItem == 0 && (firstView == null || firstView.getTop() >= view.getPaddingTop());
        if (mSwipeView != null) {
            mSwipeView.setEnabled(atTop);
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
