/*
 * Shows post search results as a paged list. The key comes from the fragment arguments; pages of
 * 20 items are fetched through WeiboSearchBiz and appended to a ListData of SociaxItem. A
 * swipe-down restarts at page 1, and a pull-up at the list end loads the next page; isRefresh
 * tells the callbacks which of the two is running. Unlike the service results, the list adapter is
 * only built when the first non-empty page arrives. After every response the no-result view is
 * shown if the accumulated list is empty.
 */
package com.nordato.pointslife.android.search.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.CustomSwipeRefreshLayout;
import com.nordato.pointslife.android.customview.SwpipeListViewOnScrollListener;
import com.nordato.pointslife.android.search.dao.WeiboSearchBiz;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.adapter.AdapterWeiboList;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 帖子搜索结果
 */
public class WeiboSearchResultFragment extends FragmentSociax implements SwipeRefreshLayout.OnRefreshListener, PullToRefreshBase.OnRefreshListener2 {

    private final static String TAG = WeiboSearchResultFragment.class.getSimpleName();
    private static final String SEARCH_KEY = "searchKey";
    private CustomSwipeRefreshLayout fragment_service_refresh_layout;
    private PullToRefreshListView fragment_service_PullToRefreshListView;

    private WeiboSearchBiz searchBiz;
    private AdapterWeiboList weiboListAdapter;
    private SmallDialog smallDialog;
    /**
     * Holds every page loaded since the last refresh. The adapter is built over this same object
     * and is only notified afterwards.
     */
    private ListData<SociaxItem> listData = new ListData<>();
    /**
     * True means the next fetch clears the list and restarts at page 1. False means it appends the
     * page in searchPageNum.
     */
    private boolean isRefresh = true;
    private String searchKey = "";
    private int searchPageNum = 1;

    public static WeiboSearchResultFragment newInstance(String searchKey) {
        WeiboSearchResultFragment fragment = new WeiboSearchResultFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH_KEY, searchKey);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int setLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchKey = getArguments().getString(SEARCH_KEY);
        }
    }

    @Override
    public void initView() {
        fragment_service_refresh_layout = (CustomSwipeRefreshLayout) findViewById(R.id.fragment_service_refresh_layout);
        fragment_service_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_service_PullToRefreshListView);
        // Only pulling up from the list end is enabled, so onPullDownToRefresh is empty; the
        // refresh layout handles swipe-down.
        fragment_service_PullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        smallDialog = new SmallDialog(getActivity(), "请稍候...");
        fragment_service_PullToRefreshListView.getRefreshableView().setDividerHeight(0);
        SwpipeListViewOnScrollListener scrollListener = new SwpipeListViewOnScrollListener(fragment_service_refresh_layout);
        fragment_service_PullToRefreshListView.setOnScrollListener(scrollListener);
    }

    @Override
    public void initListener() {
        fragment_service_refresh_layout.setOnRefreshListener(this);
        fragment_service_PullToRefreshListView.setOnRefreshListener(this);
    }

    /**
     * initView must have run first, because the fetch shows smallDialog, built there.
     */
    @Override
    public void initData() {
        if (searchBiz == null) {
            searchBiz = new WeiboSearchBiz();
        }
        // Starts again at page 1. getDataBySearchKey also resets it whenever isRefresh is true.
        searchPageNum = 1;
        getDataBySearchKey();
    }

    private void getDataBySearchKey() {
        smallDialog.show();
        // On a refresh, the old rows are cleared and the adapter notified before the request is
        // sent. The list is then empty while the first page loads. Before any adapter exists,
        // there is nothing to notify.
        if (isRefresh) {
            searchPageNum = 1;
            listData.clear();
            if (weiboListAdapter != null) {
                weiboListAdapter.notifyDataSetChanged();
            }
        }
        // Page size sent with every request.
        int count = 20;
        searchBiz.get(searchPageNum, count, searchKey, new WeiboSearchBiz.SearchCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "加载失败", e);
                smallDialog.dismiss();
                fragment_service_refresh_layout.setRefreshing(false);
                fragment_service_PullToRefreshListView.onRefreshComplete();
                // A failed load-more rolls back the page number, so the next pull-up asks for the
                // same page again. For example, page 2 fails and searchPageNum returns to 1, and
                // the next pull-up requests page 2 again. A failed refresh leaves it at 1.
                if (!isRefresh) {
                    searchPageNum--;
                }
                ToastUtils.showToast(R.string.net_fail, 1500);
                showErrorView();
            }

            @Override
            public void onResponse(ArrayList<SociaxItem> response, int id) {
                smallDialog.dismiss();
                fragment_service_refresh_layout.setRefreshing(false);
                fragment_service_PullToRefreshListView.onRefreshComplete();
                // An empty page adds nothing and does not create the adapter. It only shows a
                // toast, and an empty first page leads to the no-result view.
                if (response != null && response.size() > 0) {
                    listData.addAll(response);
                    // The adapter is built once over the accumulated list and set on the
                    // pull-to-refresh view; later pages only notify it. It needs the current
                    // user's uid, so Quareto.getMy() must return a user here.
                    if (weiboListAdapter == null) {
                        weiboListAdapter = new AdapterWeiboList(WeiboSearchResultFragment.this, listData, Quareto.getMy().getUid());
                        fragment_service_PullToRefreshListView.setAdapter(weiboListAdapter);
                    } else {
                        weiboListAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToast("没有更多数据了", 1500);
                }
                showErrorView();
            }
        });
    }

    /**
     * Looks at the whole accumulated list, so an empty later page keeps the earlier rows visible.
     */
    private void showErrorView() {
        if (listData == null || listData.size() == 0) {
            findViewById(R.id.rl_no_result).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_no_result).setVisibility(View.GONE);
        }
    }

    @Override
    public void initIntentData() {

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request, and onError undoes this on failure.
        isRefresh = false;
        searchPageNum++;
        getDataBySearchKey();
    }

    @Override
    public void onRefresh() {
        // Routed through initData so the page is reset before fetching.
        isRefresh = true;
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking under the name ServiceListFragment, started here and ended in
        // onPause.
        MobclickAgent.onPageStart("ServiceListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ServiceListFragment");
    }
}
