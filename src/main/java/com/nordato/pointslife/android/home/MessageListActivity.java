package com.nordato.pointslife.android.home;

import android.os.Bundle;
import android.view.View;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.AtomAdapter;
import com.nordato.pointslife.adapter.CommentMyListAdapter;
import com.nordato.pointslife.adapter.SociaxListAdapter;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.component.CommentMyList;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.LeftAndRightTitle;
import com.nordato.pointslife.component.SociaxList;
import com.nordato.pointslife.component.WeiboList;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

public class MessageListActivity extends QuaretoAbscractActivity {

	private static final String TAG = MessageListActivity.class.getSimpleName();
	private SociaxList dataList; // 数据列表并填充到view
	private SociaxListAdapter adapter; // 建议使用SociaxListAdapter抽象类

	private Quareto app;
	private WeiboList atomList;
	private AtomAdapter atomAdapter;
	private CommentMyList commentList;
	private CommentMyListAdapter commentAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		app = (Quareto) getApplicationContext();
		// "remindType" must be present. Values other than "atme" and "comment" load nothing and
		// leave dataList null.
		messageType = getIntentBundle().getString("remindType");
		atomList = (WeiboList) findViewById(R.id.ml_atom_list);
		commentList = (CommentMyList) findViewById(R.id.ml_comment_list);
		if (messageType.equals("atme")) {
			loadAtme(true);
			atomList.setVisibility(View.VISIBLE);
			commentList.setVisibility(View.GONE);
		} else if (messageType.equals("comment")) {
			loadComment(true);
			
			atomList.setVisibility(View.GONE);
			commentList.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * 加载@我的数据
	 */
	private void loadAtme(boolean isLoadNew){
		ListData<SociaxItem> data = new ListData<SociaxItem>();
		
		// 非加载新数据时优先使用本地数据
			ListData<SociaxItem> tempAtMeDatas = app.getAtMeSql().getAtMeList();
			// Stored rows are used only when isLoadNew is false and the table is not empty. Both
			// calls pass true, so the list always starts empty and loadInitData fills it.
			if (tempAtMeDatas.size() != 0 && !isLoadNew) {
				atomAdapter = new AtomAdapter(this, tempAtMeDatas);
			} else {
				atomAdapter = new AtomAdapter(this, data);
			}
			// The current time is passed to the list along with its adapter.
			atomList.setAdapter(atomAdapter, System.currentTimeMillis(), this);
			dataList = atomList;
			atomAdapter.loadInitData();
			adapter = atomAdapter;
		
		showData();
	}
	/**
	 * 加载评论数据
	 */
	private void loadComment(boolean isLoadNew){
		ListData<SociaxItem> data2 = new ListData<SociaxItem>();
		
		// 非加载新数据时优先使用本地数据
					ListData<SociaxItem> tempAtMeDatas2 = app.getMyCommentSql()
					.getDBCommentList();
			if (tempAtMeDatas2.size() != 0 && !isLoadNew) {
				commentAdapter = new CommentMyListAdapter(this, tempAtMeDatas2);
			} else {
				commentAdapter = new CommentMyListAdapter(this, data2);
			}
			commentList.setAdapter(commentAdapter, System.currentTimeMillis(),
					this);
			// dataList and adapter must point at the same pair, because the refresh callbacks and
			// getListView use them.
			dataList = commentList;
			commentAdapter.loadInitData();
			adapter = commentAdapter;
		
		showData();
	}


	/**
	 * 设置列表滚动位置
	 */
	private void showData() {

		// With no "position" extra, the list scrolls to the first row.
		int position = 0;
		Bundle temp = getIntent().getExtras();
		if (temp != null) {
			position = temp.getInt("position");
		}

		// The selected row is placed 20 from the top edge.
		dataList.setSelectionFromTop(position, 20);
	}

	@Override
	public void refreshHeader() {
		// refreshHeader tolerates a null adapter. refreshFooter does not.
		if (null != adapter) {
			adapter.doRefreshHeader();
		}
		Logger.d(TAG, "refreshHeader...." + adapter);
	
	

	}

	@Override
	public void refreshFooter() {
		adapter.doRefreshFooter();
	

	}

	@Override
	public OnTouchListListener getListView() {

		return dataList;
	}


	private String messageType;
	@Override
	public String getTitleCenter() {
		
		String type = getIntentBundle().getString("remindType");
		return converTypeName(type);
	}
	@Override
	protected CustomTitle setCustomTitle() {
		
		return new LeftAndRightTitle(this);
	}

	@Override
	protected int setLayoutId() {

		return R.layout.message_list;
	}
	
	String converTypeName(String type){
		
		// Maps the reminder type to a title, with "消息列表" for any other value. type must not be
		// null.
		return type.equals("notify") ? "系统通知" : type.equals("atme") ? "提到我的" : type.equals("comment") ? "评论我的" :"消息列表";
		
	}
}
