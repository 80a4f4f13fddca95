/*
 * Shows the recent chat contacts list. onCreate reads stored messages through
 * getMyMessageSql().selectMessage() and wraps them, or an empty ListData when none are stored, in
 * a MessageInboxListAdapter bound to the chat_list view. It then loads the initial data, scrolls
 * to an optional "position" extra and refreshes the header. The title's right button opens
 * ChatContactListActivity to start a new chat. Header and footer refresh calls from the base
 * activity go to the same adapter, so onCreate must run before them.
 */
package com.nordato.pointslife.android.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.MessageInboxListAdapter;
import com.nordato.pointslife.adapter.SociaxListAdapter;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.MessageInboxList;
import com.nordato.pointslife.component.RightIsButton;
import com.nordato.pointslife.component.SociaxList;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * 
 * @Description: 列表界面
 */
public class ChatAppActivity extends QuaretoAbscractActivity{
	private MessageInboxList message;
	private MessageInboxListAdapter messageAdapter;
	/**
	 * These fields belong to each instance and are assigned in onCreate.
	 * getListView returns this screen's own list.
	 */
	private SociaxList list;
	private SociaxListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		message = (MessageInboxList)findViewById(R.id.chat_list);
		Quareto app = (Quareto)getApplicationContext();
		ListData<SociaxItem>  emptyData = new ListData<SociaxItem>();
		ListData<SociaxItem> messages = app.getMyMessageSql().selectMessage();

		if(messages.size() != 0){
			// 加载聊天最近联系人列表
			messageAdapter = new MessageInboxListAdapter(this,messages);
		} else {
			// 没有离线缓存
			messageAdapter = new MessageInboxListAdapter(this,emptyData);
		}
		message.setAdapter(messageAdapter, System.currentTimeMillis(),this);
		// adapter and list point at messageAdapter and message, so loadInitData and
		// setSelectionFromTop act on the inbox list, the same list getListView returns.
		adapter = messageAdapter;
		list = message;
		adapter.loadInitData();



		// A missing "position" extra, or no extras at all, leaves the list at row 0; the chosen
		// row is placed 20 pixels below the top of the list.
		int position = 0;
		Bundle temp = getIntent().getExtras();
		if (temp != null) {
			position = temp.getInt("position");
		}

		list.setSelectionFromTop(position, 20);
		refreshHeader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("notify")){
		}
	}

	@Override
	public String getTitleCenter() {
		return getString(R.string.recent);
	}
	@Override
	protected CustomTitle setCustomTitle() {
		return new RightIsButton(this,getString(R.string.chat_new));
	}
	@Override
	protected int setLayoutId() {
		return R.layout.chat_app;
	}
	@Override
	public int getRightRes() {
		return R.drawable.button_send;
	}
	@Override
	public View.OnClickListener getRightListener() {
		return new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatAppActivity.this,ChatContactListActivity.class));
			}
		};
	}
	@Override
	public OnTouchListListener getListView() {
		return list;
	}
	@Override
	public void refreshHeader() {
		// Uses messageAdapter directly, so it relies on onCreate having already built it.
		messageAdapter.doRefreshHeader();
	}
	@Override
	public void refreshFooter() {
		messageAdapter.doRefreshFooter();
	}
}
