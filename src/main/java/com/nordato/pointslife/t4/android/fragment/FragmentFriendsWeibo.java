/*
 * Shows the timeline of followed users by reusing the service weibo layout with its filter row
 * hidden. The adapter fetches pages of 20 from Weibo/friends_timeline, with max_id as the paging
 * cursor. The list is reloaded on every resume. isFirstLoad stays true until onFinishLoad reports
 * a finished load.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.adapter.AdapterWeiboPageList;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.util.HashMap;
import java.util.Map;

public class FragmentFriendsWeibo extends FragmentWeibo{

	private LinearLayout ll_service_filter;
	@Override
	public void initReceiver() {
		
	}

	
	/**
	 * Starts true and is read by getFirstLoad; onFinishLoad is the only place that changes it.
	 */
	protected boolean isFirstLoad = true;
	@Override
	public void initIntentData() {
	}

	@Override
	public void initView() {
		super.initView();
		ll_service_filter = (LinearLayout) findViewById(R.id.ll_service_filter);
		// The shared layout includes a service filter row that this timeline does not use.
		ll_service_filter.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public int setLayoutId() {
		return R.layout.fragment_service_weibo;
	}

	/**
	 * 关注的人的分享（Weibo/friends_timeline，count、max_id）
	 */
	@Override
	public AdapterSociaxList createAdapter() {
		list = new ListData<SociaxItem>();
		return new AdapterWeiboPageList(this, list, -1) {
			@Override
			protected void requestPage(String maxId) {
				Map<String, String> params = new HashMap<String, String>();
				// Each request asks for 20 items older than maxId, so the adapter pages backwards
				// through the timeline.
				params.put("count", "20");
				params.put("max_id", maxId);
				requestWeiboPage("Weibo", "friends_timeline", params);
			}
		};
	}
	
	@Override
	protected boolean getFirstLoad() {
		return isFirstLoad;
	}
	
	@Override
	protected void onFinishLoad(boolean finish) {
		// Stores the inverse of finish, so a finished first load makes later calls to
		// getFirstLoad return false.
		this.isFirstLoad = !finish;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so returning to this page fetches fresh data.
		loadRemoteData();
	}
	
	@Override
	public View getDefaultView() {
		return findViewById(R.id.default_share_bg);
	}
	
}
