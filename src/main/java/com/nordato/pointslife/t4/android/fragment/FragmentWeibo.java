/*
 * Base for post lists. initView creates the adapter through createAdapter, observes it and
 * attaches it to the pull-to-refresh list, and the pull gestures call the adapter's header and
 * footer refresh. While nothing has loaded yet, onResume calls loadRemoteData, which marks a load
 * as running and calls loadInitData. The adapter's next data change ends that load, hides the
 * loading view and reports to onFinishLoad.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.database.DataSetObserver;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.adapter.AdapterWeiboList;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * 分享/服务列表页的基类：布局中的下拉刷新列表（id pull_refresh_list）配上 {@link #createAdapter()} 给出的适配器，
 * 下拉刷新第一页、上拉加载下一页。第一次显示时加载数据，之后由 {@link #loadRemoteData()} 重新加载；
 * 第一次加载期间显示加载中视图，加载结束后通过 {@link #onFinishLoad(boolean)} 告诉子类是否已取得数据。
 */
public abstract class FragmentWeibo extends FragmentSociax {
    private static final String TAG = FragmentWeibo.class.getSimpleName();

    /** 下拉刷新列表 */
    protected PullToRefreshListView pullRefreshListView;
    /** 正在加载（loadRemoteData 发出、适配器还没给出结果） */
    private boolean isLoading = false;

    /**
     * Any adapter change ends a running load, and changes seen while no load runs are ignored.
     * Data counts as found when the adapter's list is non-empty.
     */
    private final DataSetObserver loadObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (!isLoading) {
                return;
            }
            isLoading = false;
            if (loadingView != null) {
                loadingView.hide(pullRefreshListView);
            }
            onFinishLoad(adapter != null && adapter.getList() != null && !adapter.getList().isEmpty());
        }
    };

    /** 还没有成功加载过 */
    private boolean firstLoad = true;

    /** 注册广播接收器，默认没有 */
    public void initReceiver() {
    }

    /** 本页的列表适配器，在 initView 中调用一次；默认是只显示已有数据的分享列表 */
    public AdapterSociaxList createAdapter() {
        list = new ListData<SociaxItem>();
        return new AdapterWeiboList(this, list, -1);
    }

    /** 是否还没有成功加载过 */
    protected boolean getFirstLoad() {
        return firstLoad;
    }

    /** 一次加载结束，finish 为 true 表示已取得数据 */
    protected void onFinishLoad(boolean finish) {
        // A load that found nothing keeps firstLoad true, so the next resume with an empty list
        // loads again with the loading view. E.g. a first load returning 5 items sets it false,
        // and later resumes do not reload.
        firstLoad = !finish;
    }

    @Override
    public void initView() {
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        adapter = createAdapter();
        // Registered here and removed in onDestroyView; each view creation makes a new adapter.
        adapter.registerDataSetObserver(loadObserver);
        if (pullRefreshListView != null) {
            pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            pullRefreshListView.setAdapter(adapter);
        }
    }

    @Override
    public void initListener() {
        if (pullRefreshListView == null) {
            return;
        }
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.doRefreshHeader();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.doRefreshFooter();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public PullToRefreshListView getPullRefreshView() {
        return pullRefreshListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 第一次显示且还没有数据时加载
        if (getFirstLoad() && adapter != null && adapter.getList().isEmpty()) {
            loadRemoteData();
        }
    }

    /**
     * 重新加载第一页。上一次加载还没结束时不重复发出。
     */
    public void loadRemoteData() {
        // A second call while a load runs is dropped, because isLoading clears only when the
        // adapter next reports a change.
        if (adapter == null || isLoading) {
            return;
        }
        isLoading = true;
        if (getFirstLoad() && loadingView != null) {
            loadingView.show(pullRefreshListView);
        }
        adapter.loadInitData();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(loadObserver);
        }
        // Reset so that a load cut off by destroying the view cannot block loads on the next view.
        isLoading = false;
        super.onDestroyView();
    }
}
