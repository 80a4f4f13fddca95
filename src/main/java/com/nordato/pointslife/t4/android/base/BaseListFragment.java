/*
 * Base for pull-to-refresh list fragments. Pulling down or up calls the subclass's loadData. The
 * subclass answers with onLoadSuccess or onLoadError. isRefresh records whether the pending result
 * belongs to the first page, which decides whether the rows are replaced or appended.
 */
package com.nordato.pointslife.t4.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.util.ToastUtils;

import java.util.List;

/**
 * 下拉刷新列表页的基类：布局是一个下拉刷新列表。下拉重新加载第一页，上拉按
 * {@link ListBaseAdapter#getMaxId()} 加载下一页；子类在 {@link #loadData(int)} 中发出请求，
 * 再把结果交给 {@link #onLoadSuccess(List)} 或 {@link #onLoadError(String)}。
 */
public abstract class BaseListFragment<T> extends Fragment
        implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = BaseListFragment.class.getSimpleName();

    /** 列表建好后通知宿主，例如给列表加头部 */
    public interface OnPullToRefreshListViewLoadComplete {
        void onPullToRefreshListViewComplete(PullToRefreshListView view);
    }

    protected PullToRefreshListView mPullRefreshListView;
    protected ListView mListView;
    protected ListBaseAdapter<T> mAdapter;
    private OnPullToRefreshListViewLoadComplete onViewLoadComplete;
    /** 正在加载的是第一页 */
    private boolean isRefresh = true;

    public void setOnViewLoadComplete(OnPullToRefreshListViewLoadComplete listener) {
        this.onViewLoadComplete = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_base_list, container, false);
        mPullRefreshListView = (PullToRefreshListView) root.findViewById(R.id.pull_refresh_list);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(this);
        // The adapter is fetched once per view creation and must not be null, because
        // onActivityCreated reads its count.
        mAdapter = getListAdapter();
        // 头部要在设置适配器之前加上
        if (onViewLoadComplete != null) {
            onViewLoadComplete.onPullToRefreshListViewComplete(mPullRefreshListView);
        }
        mPullRefreshListView.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested only when the adapter has no rows.
        if (mAdapter.getCount() == 0) {
            refresh();
        }
    }

    /** 本页的适配器 */
    protected abstract ListBaseAdapter<T> getListAdapter();

    /**
     * 请求一页数据，maxId 为 0 表示第一页。
     */
    protected abstract void loadData(int maxId);

    /** 重新加载第一页 */
    public void refresh() {
        isRefresh = true;
        loadData(0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page is asked for below the adapter's max id, and the flag makes its result
        // append rather than replace.
        isRefresh = false;
        loadData(mAdapter.getMaxId());
    }

    /**
     * 一页数据到达：第一页替换原有数据，后续页追加在后面。
     */
    protected void onLoadSuccess(List<T> data) {
        // The flag is copied and then reset, so every later load counts as a first page unless a
        // pull-up sets it again. For example, a pull-up that returns an empty list clears nothing
        // and shows "没有更多了".
        boolean refresh = isRefresh;
        isRefresh = true;
        if (refresh) {
            mAdapter.mDatas.clear();
        }
        if (data != null) {
            mAdapter.mDatas.addAll(data);
        }
        if (!refresh && (data == null || data.isEmpty())) {
            ToastUtils.showToast("没有更多了");
        }
        mAdapter.notifyDataSetChanged();
        loadFinished();
    }

    /** 删除一行 */
    protected void removeItem(int position) {
        // Out-of-range positions are ignored instead of throwing.
        if (position >= 0 && position < mAdapter.mDatas.size()) {
            mAdapter.mDatas.remove(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onLoadError(String message) {
        // Resetting here means a failed pull-up does not leave the next refresh appending.
        isRefresh = true;
        if (message != null && message.length() > 0) {
            ToastUtils.showToast(message);
        }
        loadFinished();
    }

    private void loadFinished() {
        // mPullRefreshListView stays null until onCreateView runs; this check lets a result that
        // arrives earlier finish without a crash.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
    }
}
