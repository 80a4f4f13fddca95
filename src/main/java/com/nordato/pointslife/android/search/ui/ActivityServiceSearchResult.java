/*
 * Shows paged service search results for a keyword passed in the launching intent, and lets the
 * user edit the keyword in place. A swipe-down on the outer refresh layout and the editor's action
 * both reset to page 1, while a pull-up at the end of the list asks for the next page. All three
 * routes set isRefresh and searchPageNum and then go through getDataBySearchKey. That method calls
 * SearchBiz for 20 items, appends the result to listData, hands listData to the adapter, and then
 * toggles the no-result view. initView must run first, because the dialog, adapter and views it
 * creates are used by the listeners and by every request.
 */
package com.nordato.pointslife.android.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.ClearEditText;
import com.nordato.pointslife.android.customview.CustomSwipeRefreshLayout;
import com.nordato.pointslife.android.customview.SwpipeListViewOnScrollListener;
import com.nordato.pointslife.android.demand.manager.ActivityCreateDemand;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.search.dao.SearchBiz;
import com.nordato.pointslife.android.server.adapters.ServiceListSearchResultAdapter;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 服务列表页
 */

public class ActivityServiceSearchResult extends SearchResultActivity implements SwipeRefreshLayout.OnRefreshListener, PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = ActivityServiceSearchResult.class.getSimpleName();
    private ClearEditText auto_search_view;
    private TextView search_right_btn;
    private CustomSwipeRefreshLayout fragment_service_refresh_layout;
    private PullToRefreshListView fragment_service_PullToRefreshListView;
    private SmallDialog smallDialog;
    private ServiceListSearchResultAdapter serviceListAdapter;
    /**
     * Holds every page loaded so far for the current keyword. It is emptied only when a refresh
     * starts, and the whole list is passed to the adapter after each successful page.
     */
    private ArrayList<HomeFragmentServiceBean> listData = new ArrayList<HomeFragmentServiceBean>();
    /**
     * True means the next request starts over at page 1 and replaces the list; false means it
     * appends. onRefresh and the editor action set it to true, and onPullUpToRefresh sets it to
     * false.
     */
    private boolean isRefresh = true;
    private String searchKey = "";//搜索关键字
    /**
     * Page index starting at 1. It is raised before a pull-up request and lowered again if that
     * same page fails.
     */
    private int searchPageNum = 1;
    private SearchBiz searchBiz;//搜索相关业务类
    private ImageView iv_to_demand;

    @Override
    public int setLayoutId() {
        return R.layout.activity_service_search_result;
    }

    /**
     * Intent extra key written by callActivity and read back in initListener.
     */
    private static final String   SEARCH_KEY  	= "searchKey";
    public static void callActivity(Context ctx, String searchKey) {
        Intent i = new Intent();
        i.setClass(ctx, ActivityServiceSearchResult.class);
        i.putExtra(SEARCH_KEY, searchKey);
        ctx.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views and the dialog from initView must exist before initData sends the first
        // request, which shows the dialog.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    public void initView() {
        auto_search_view= (ClearEditText) findViewById(R.id.auto_search_view);//搜索框
        search_right_btn = (TextView) findViewById(R.id.search_right_btn);//搜索按钮
        iv_to_demand = (ImageView) findViewById(R.id.iv_to_demand);
        fragment_service_refresh_layout  = (CustomSwipeRefreshLayout) findViewById(R.id.fragment_service_refresh_layout);
        fragment_service_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_service_PullToRefreshListView);
        // The list reacts only to pull-up; pull-down is handled by the surrounding swipe layout,
        // which is why onPullDownToRefresh does nothing.
        fragment_service_PullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        smallDialog = new SmallDialog(this, "请稍候...");

        serviceListAdapter = new ServiceListSearchResultAdapter(this);

        fragment_service_PullToRefreshListView.getRefreshableView().setDividerHeight(0);
        fragment_service_PullToRefreshListView.setAdapter(serviceListAdapter);

        SwpipeListViewOnScrollListener scrollListener = new SwpipeListViewOnScrollListener(fragment_service_refresh_layout);
        fragment_service_PullToRefreshListView.setOnScrollListener(scrollListener);
    }

    public void initListener() {
        // The key is read here, before initData runs in onCreate, so the first search uses the key
        // the caller passed.
        searchKey = getIntent().getStringExtra(SEARCH_KEY);
        fragment_service_refresh_layout.setOnRefreshListener(this);
        fragment_service_PullToRefreshListView.setOnRefreshListener(this);
        search_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Anim.exit(ActivityServiceSearchResult.this);
                Intent i = new Intent(ActivityServiceSearchResult.this, ActivityHome.class);
                // With CLEAR_TOP, if ActivityHome is already in the task, the activities above it
                // are removed and it is brought back, instead of a second copy being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        auto_search_view.setText(searchKey);
        iv_to_demand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityServiceSearchResult.this, ActivityCreateDemand.class);
                intent.putExtra("mode_type",1);
                startActivityForResult(intent , 1);
            }
        });
        auto_search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The typed text is trimmed, so "  tea " searches "tea". Blank input starts no
                // search, but true is still returned so the editor action counts as handled.
                searchKey = auto_search_view.getText().toString().trim();
                if (StringUtil.isNotEmpty(searchKey)) {
                    isRefresh = true;
                    initData();
                }
                return true;
            }
        });
    }

    public void initData() {
        if(searchBiz == null) {
            searchBiz = new SearchBiz();
        }
        searchPageNum = 1;
        getDataBySearchKey();
    }
    private void getDataBySearchKey() {
        smallDialog.show();
        // On a refresh the list is cleared before the request goes out, so a successful response
        // replaces the old results instead of extending them.
        if(isRefresh) {
            searchPageNum = 1;
            listData.clear();
        }
        int count = 20;
        // The page is captured so the error handler can tell whether searchPageNum still points at
        // the page that failed.
        final int requestedPage = searchPageNum;
        searchBiz.get(searchPageNum, count, searchKey, new SearchBiz.SearchCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "加载失败", e);
                // A failed later page is rolled back only if no newer request has moved the
                // counter. Example: a pull-up to page 3 fails while the counter is still 3, so it
                // returns to 2. A page-1 failure leaves it at 1.
                if (requestedPage > 1 && searchPageNum == requestedPage) {
                    searchPageNum = requestedPage - 1;
                }

                smallDialog.dismiss();
                fragment_service_refresh_layout.setRefreshing(false);
                fragment_service_PullToRefreshListView.onRefreshComplete();
                ToastUtils.showToast(R.string.net_fail, 1500);
                // After a failed refresh the list is already empty, so the no-result view is
                // shown.
                showErrorView();
            }

            @Override
            public void onResponse(ArrayList<HomeFragmentServiceBean> response, int id) {
                smallDialog.dismiss();
                fragment_service_refresh_layout.setRefreshing(false);
                fragment_service_PullToRefreshListView.onRefreshComplete();
                // A null or empty response leaves listData untouched and only shows the "no more
                // data" toast.
                if (response != null && response.size() > 0) {
                    listData.addAll(response);
                    serviceListAdapter.setListData(listData);
                } else {
                    ToastUtils.showToast("没有更多数据了", 1500);
                }
                showErrorView();
            }
        });
    }
    private void showErrorView() {
        // Hides the list and shows rl_no_result when nothing is loaded, and does the reverse
        // otherwise.
        if (listData == null || listData.size() == 0) {
            findViewById(R.id.rl_no_result).setVisibility(View.VISIBLE);
            fragment_service_PullToRefreshListView.setVisibility(View.GONE);
        } else {
            fragment_service_PullToRefreshListView.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_no_result).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        // The counter is raised before the request, so getDataBySearchKey asks for the page after
        // the last one loaded.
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
        // The page-start call here is paired with the page-end call in onPause under the same page
        // name.
        MobclickAgent.onPageStart("ServiceListFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ServiceListFragment");
    }
}
