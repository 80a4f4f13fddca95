/*
 * Shows the demand list in a pull-to-refresh ListView and leaves all loading to its parent. Pulls
 * down and up go to the OnRefreshListener, which in FindDemandFragment resets or advances the page
 * and later calls setDemandListData and setRefreshComplete. The listener must be set before any
 * pull.
 */
package com.nordato.pointslife.android.homepage;

import android.view.View;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.DemandBean;
import com.nordato.pointslife.android.homepage.adapter.DemandListFragmentAdapter;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FindDemandListFragment extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private DemandListFragmentAdapter demandListAdapter;
	private OnRefreshListener onRefreshListener;

	@Override
	public int setLayoutId() {
		return R.layout.fragment_find_demand_list;
	}

	@Override
	public void initView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_demand_PullToRefreshListView);
		listView = refreshListView.getRefreshableView();
		//设置PullRefreshListView可下拉刷新和上拉加载
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		demandListAdapter = new DemandListFragmentAdapter(getActivity());
		listView.setDividerHeight(0);
		listView.setAdapter(demandListAdapter);
		refreshListView.setOnRefreshListener(this);
		// The library shows this view whenever the adapter has no rows.
		View view = findViewById(R.id.empty);

		refreshListView.setEmptyView(view);
	}

	@Override
	public void initIntentData() { }

	@Override
	public void initListener() { }

	@Override
	public void initData() {
	}

	/**
	 * The parent passes its whole accumulated list each time, not just the newest page.
	 */
	public void setDemandListData(ArrayList<DemandBean> response) {
		demandListAdapter.setListData(response);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		onRefreshListener.onRefreshDown();
	}

	public void setRefreshComplete() {
		// Posted so that the refresh ends on the UI thread after the view's pending work,
		// whichever thread calls this.
		refreshListView.post(new Runnable() {
			@Override
			public void run() {
				refreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		onRefreshListener.onRefreshUp();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * onRefreshDown answers a pull from the top and onRefreshUp a pull from the bottom.
	 */
	public interface OnRefreshListener {
		void onRefreshDown();
		void onRefreshUp();
	}
}
