/*
 * Shows a pull-to-refresh list of recent topics and hands the chosen topic's name back to the
 * activity that started this one. onCreate finds the list, gives the adapter an empty ListData and
 * asks the adapter for its first load. Pull-down and pull-up gestures are passed to the adapter's
 * header and footer refresh. A row tap stores the topic name under "recent_topic" in the launching
 * intent, sets RESULT_OK and finishes. The base class gets the layout, title bar and title text
 * from setLayoutId, setCustomTitle and getTitleCenter.
 */
package com.nordato.pointslife.android.weibo;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.AdapterTopicfromT3;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.LeftAndRightTitle;
import com.nordato.pointslife.modle.RecentTopic;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AtTopicActivity extends QuaretoAbscractActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private AdapterTopicfromT3 mTopicAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullToRefreshListView.setOnRefreshListener(this);
		listView = pullToRefreshListView.getRefreshableView();
		// Opaque light grey divider, one pixel high, between rows.
		listView.setDivider(new ColorDrawable(0xffddddDD));
		listView.setDividerHeight(1);

		// Starts empty; the adapter fills it through loadInitData and the refresh calls.
		ListData<SociaxItem> datas = new ListData<SociaxItem>();

		mTopicAdapter = new AdapterTopicfromT3(this, datas);
		listView.setAdapter(mTopicAdapter);
		mTopicAdapter.loadInitData();

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The topic is fetched by the row id the listener receives, cast to int, not by
				// the raw click position, so the adapter's ids must match its item indexes.
				RecentTopic topic = mTopicAdapter.getItem((int) id);

				// Reuses the intent that launched this activity as the result, so the caller reads
				// the name from the "recent_topic" extra in onActivityResult.
				getIntent().putExtra("recent_topic", topic.getName());
				setResult(RESULT_OK, getIntent());

				finish();
			}

		});
	}

	@Override
	public String getTitleCenter() {
		return getString(R.string.topic_title);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.topic_list;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Guards against a refresh callback arriving before onCreate has built the adapter.
		if (mTopicAdapter != null) {
			mTopicAdapter.doRefreshHeader();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mTopicAdapter != null) {
			mTopicAdapter.doRefreshFooter();
		}
	}

	@Override
	public PullToRefreshListView getPullRefreshView() {
		return pullToRefreshListView;
	}

}
