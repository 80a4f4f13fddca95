/*
 * Shows a pull-to-refresh service list and passes pull gestures to a host listener that loads the
 * data. Both directions are enabled: pull-down calls onRefreshDown and pull-up calls onRefreshUp.
 * The host pushes the accumulated list back through setServiceListData and ends the spinner with
 * setRefreshComplete. The listener must be set before any pull, because the callbacks call it
 * directly.
 */
package com.nordato.pointslife.android.homepage;

import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.server.adapters.ServiceListFragmentAdapter;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FindServiceListFragment extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView refreshListView;//用户输出列表
    private ListView listView;//用户输出列表
    private ServiceListFragmentAdapter serviceListAdapter;//服务列表数据。等待设置
    private OnRefreshListener onRefreshListener;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_find_service_list;
    }

    @Override
    public void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_service_PullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter starts empty and is filled by setServiceListData.
        this.serviceListAdapter = new ServiceListFragmentAdapter(getActivity());
        listView.setDividerHeight(0);
        listView.setAdapter(serviceListAdapter);
        refreshListView.setOnRefreshListener(this);
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * 设置数据，刷新或加载更多
     * @param response
     */
    public void setServiceListData(ArrayList<HomeFragmentServiceBean> response){
        // The host passes its whole accumulated list here, not only the newest page.
        serviceListAdapter.setListData(response);
    }

    public void setRefreshComplete(){
        // Posting runs onRefreshComplete on the UI thread from the view's message queue, whatever
        // thread the caller is on.
        refreshListView.post(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        onRefreshListener.onRefreshDown();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        onRefreshListener.onRefreshUp();
    }

    public interface OnRefreshListener{
        void onRefreshDown();
        void onRefreshUp();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener){
        this.onRefreshListener=onRefreshListener;
    }
}
