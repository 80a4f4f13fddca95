/*
 * Fragment that shows paged demand search results for a keyword given through newInstance. A
 * swipe-down on the refresh layout restarts from page 1, and a pull-up at the end of the list
 * loads the next page. Both routes set isRefresh and searchPageNum, then call getDataBySearchKey,
 * which requests 20 items from DemandSearchBiz and appends them to listData for the adapter.
 * initData needs the dialog and views created in initView, and the key must already be read in
 * onCreate.
 */
package com.nordato.pointslife.android.search.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.CustomSwipeRefreshLayout;
import com.nordato.pointslife.android.customview.SwpipeListViewOnScrollListener;
import com.nordato.pointslife.android.homepage.Bean.DemandBean;
import com.nordato.pointslife.android.homepage.adapter.DemandListFragmentAdapter;
import com.nordato.pointslife.android.search.dao.DemandSearchBiz;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 需求搜索结果页
 */

public class DemandSearchResultFragment extends FragmentSociax implements SwipeRefreshLayout.OnRefreshListener, PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = DemandSearchResultFragment.class.getSimpleName();
    private CustomSwipeRefreshLayout fragment_service_refresh_layout;
    private PullToRefreshListView fragment_service_PullToRefreshListView;
    private SmallDialog smallDialog;
    private DemandListFragmentAdapter demandListAdapter;
    private ArrayList<DemandBean> listData = new ArrayList<DemandBean>();
    /**
     * True means the next request restarts at page 1 and clears listData; false means append.
     * onRefresh sets it to true and onPullUpToRefresh sets it to false.
     */
    private boolean isRefresh = true;
    private String searchKey = "";//搜索关键字
    /**
     * Page index starting at 1. It is raised before each pull-up request.
     */
    private int searchPageNum = 1;
    private DemandSearchBiz searchBiz;//搜索相关业务类

    /**
     * The key is stored in the fragment's arguments, so it is still available when Android
     * recreates the fragment.
     */
    public static DemandSearchResultFragment newInstance(String searchKey) {
        DemandSearchResultFragment fragment = new DemandSearchResultFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH_KEY, searchKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_search_result;
    }
    private static final String   SEARCH_KEY  	= "searchKey";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the key stays the empty string.
        if (getArguments() != null) {
            searchKey = getArguments().getString(SEARCH_KEY);
        }
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        fragment_service_refresh_layout  = (CustomSwipeRefreshLayout) findViewById(R.id.fragment_service_refresh_layout);
        fragment_service_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_service_PullToRefreshListView);
        fragment_service_PullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        smallDialog = new SmallDialog(getActivity(), "请稍候...");

        demandListAdapter = new DemandListFragmentAdapter(getActivity());

        // The adapter is set on the inner ListView returned by getRefreshableView.
        ListView listView = fragment_service_PullToRefreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        listView.setAdapter(demandListAdapter);

        // Scroll events of the list are routed through a listener that holds the swipe layout.
        SwpipeListViewOnScrollListener scrollListener = new SwpipeListViewOnScrollListener(fragment_service_refresh_layout);
        fragment_service_PullToRefreshListView.setOnScrollListener(scrollListener);
    }

    @Override
    public void initListener() {
        fragment_service_refresh_layout.setOnRefreshListener(this);
        fragment_service_PullToRefreshListView.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        if(searchBiz == null) {
            searchBiz = new DemandSearchBiz();
        }
        searchPageNum = 1;
        getDataBySearchKey();
    }
    private void getDataBySearchKey() {
        smallDialog.show();
        // Clearing happens before the request, so a successful refresh replaces the old results.
        if(isRefresh) {
            searchPageNum = 1;
            listData.clear();
        }
        // Page size of each request.
        int count = 20;
        searchBiz.get(searchPageNum, count, searchKey, new DemandSearchBiz.SearchCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "加载失败", e);
                // A failed pull-up leaves the page counter on the last page loaded.
                if (!isRefresh) {
                    searchPageNum--;
                }

                smallDialog.dismiss();
                fragment_service_refresh_layout.setRefreshing(false);
                fragment_service_PullToRefreshListView.onRefreshComplete();
                ToastUtils.showToast(R.string.net_fail, 1500);
                showErrorView();
            }

            @Override
            public void onResponse(ArrayList<DemandBean> response, int id) {
                smallDialog.dismiss();
                fragment_service_refresh_layout.setRefreshing(false);
                fragment_service_PullToRefreshListView.onRefreshComplete();
                // A null or empty response keeps the current list and only shows the "no more
                // data" toast.
                if (response != null && response.size() > 0) {
                    listData.addAll(response);
                    demandListAdapter.setListData(listData);
                } else {
                    ToastUtils.showToast("没有更多数据了", 1500);
                }
                showErrorView();
            }
        });
    }
    private void showErrorView() {
        // Only the no-result view is toggled here; the list's own visibility is not changed.
        if (listData == null || listData.size() == 0) {
            findViewById(R.id.rl_no_result).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_no_result).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        // The counter is raised first, so the request asks for the page after the last one loaded.
        searchPageNum++;
        getDataBySearchKey();
    }
    @Override
    public void onRefresh() {
        isRefresh = true;
        initData();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page-start call is paired with the page-end call in onPause under the same page
        // name.
        MobclickAgent.onPageStart("ServiceListFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ServiceListFragment");
    }
}
