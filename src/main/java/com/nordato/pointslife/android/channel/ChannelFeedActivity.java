/*
 * Shows the posts of one channel passed in through the launching intent. onCreate reads the
 * channel, builds the list adapter keyed by the channel id, starts the initial load and scrolls to
 * an optional starting position. The base activity reaches the list through getListView and asks
 * for refreshes through refreshHeader.
 */
package com.nordato.pointslife.android.channel;

import android.os.Bundle;
import android.view.View;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.ChannelListAdapter;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.LeftAndRightTitle;
import com.nordato.pointslife.component.WeiboList;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelChannel;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * 频道微博页面
 */
public class ChannelFeedActivity extends QuaretoAbscractActivity {
	private WeiboList channelFeedList;
	private ModelChannel channel;
    private ChannelListAdapter chaListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The channel extra supplies both the adapter's id and the title text.
        channel = (ModelChannel)extras.get("channel");
		initTitle();
        getCustomTitle().getRight().setVisibility(View.GONE);
		channelFeedList = (WeiboList) findViewById(R.id.channel_feed_list);
		ListData<SociaxItem> data = new ListData<SociaxItem>();
        chaListAdapter = new ChannelListAdapter(this, data, channel.getId());
        // The list is given the current time along with the adapter.
        channelFeedList.setAdapter(chaListAdapter, System.currentTimeMillis(), this);
		chaListAdapter.loadInitData();
		showData();
	}

	private void showData() {
        int position = 0;
		Bundle temp = getIntent().getExtras();
		if (temp != null) {
			position = temp.getInt("position");
		}

        // With no position extra, getInt returns 0 and the list opens at the top. The chosen row
        // is placed 20 pixels below the list's top edge.
        channelFeedList.setSelectionFromTop(position, 20);
	}


	@Override
	public OnTouchListListener getListView() {
		return channelFeedList;
	}

	@Override
	public String getTitleCenter() {
		return channel != null ? channel.getcName() : "";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.channel_feed;
	}

    @Override
    public void refreshHeader() {
        // Refresh requests go to the adapter, which owns the list data.
        chaListAdapter.doRefreshHeader();
    }

}
