package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase: the pull-to-refresh wrapper of
 * a list or grid, passing the adapter and listeners on to it. Lists start in Mode.BOTH, since the
 * screens that use them load the next page on a pull from the end.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Mode getDefaultMode() {
        return Mode.BOTH;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Moves the view into the widget, over the list, and lets the list show it instead of itself
     * while the adapter is empty.
     */
    public final void setEmptyView(View emptyView) {
        if (emptyView != null) {
            ViewParent parent = emptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(emptyView);
            }
            getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    /**
     * At the start when there are no rows, or the first row is shown whole at the top.
     */
    @Override
    public boolean isReadyForPullStart() {
        T view = getRefreshableView();
        ListAdapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (view.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = view.getChildAt(0);
        return first == null || first.getTop() >= view.getPaddingTop();
    }

    /**
     * At the end when there are no rows, or the last row is shown whole at the bottom.
     */
    @Override
    public boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        ListAdapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastIndex = view.getCount() - 1;
        int lastVisible = view.getLastVisiblePosition();
        if (lastVisible < lastIndex) {
            return false;
        }
        View last = view.getChildAt(lastVisible - view.getFirstVisiblePosition());
        return last == null || last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
