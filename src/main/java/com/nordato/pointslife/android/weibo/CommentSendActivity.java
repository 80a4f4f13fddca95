/*
 * Shows the comments the current user has sent, in a custom list driven by CommentSendByMeAdapter.
 * onCreate looks up the list view, binds the adapter, which starts with an empty ListData, and
 * then triggers its first load. The base class reaches the list through getListView and asks for a
 * reload through refreshHeader, which the adapter's header refresh handles.
 */
package com.nordato.pointslife.android.weibo;

import android.os.Bundle;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.CommentSendByMeAdapter;
import com.nordato.pointslife.component.CommentMyList;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.LeftAndRightTitle;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

public class CommentSendActivity extends QuaretoAbscractActivity {

	/**
	 * These belong to each instance and are set in onCreate.
	 */
	private CommentMyList commenSendList;
	private CommentSendByMeAdapter commentSendByMeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setAdapter below, or commenSendList is still null.
		initView();
		ListData<SociaxItem> mlistData = new ListData<SociaxItem>();
		commentSendByMeAdapter = new CommentSendByMeAdapter(this, mlistData);
		// Besides the adapter, the list gets the current time in milliseconds and this activity.
		commenSendList.setAdapter(commentSendByMeAdapter,
				System.currentTimeMillis(), this);
		commentSendByMeAdapter.loadInitData();
	}

	@Override
	public String getTitleCenter() {
		return getString(R.string.weibo_more_my_commend);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	public void refreshHeader() {
		// Assumes onCreate has finished; before that the adapter field is null.
		commentSendByMeAdapter.doRefreshHeader();
	}

	private void initView() {
		commenSendList = (CommentMyList) findViewById(R.id.comment_send_list);

	}

	@Override
	protected int setLayoutId() {
		return R.layout.comment_send;
	}

	@Override
	public OnTouchListListener getListView() {
		return commenSendList;
	}

}
