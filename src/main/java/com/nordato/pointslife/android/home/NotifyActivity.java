package com.nordato.pointslife.android.home;

import android.os.Bundle;
import android.view.View;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.NotifyAdapter;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.LeftAndRightTitle;
import com.nordato.pointslife.component.SystemNotifyList;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * Lists system notifications. The adapter starts on an empty list and loadInitData fills it.
 */
public class NotifyActivity extends QuaretoAbscractActivity {

	static final int GET_SYS_NOTI_NUM = 1;//获取系统通知数据

	private SystemNotifyList sysNotiList;
	private NotifyAdapter notifyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ListData<SociaxItem> listData = new ListData<SociaxItem>();
		sysNotiList = (SystemNotifyList)findViewById(R.id.sys_notify_list);
		notifyAdapter = new NotifyAdapter(NotifyActivity.this, listData);
		sysNotiList.setAdapter(notifyAdapter);
		notifyAdapter.loadInitData();
	}


	@Override
	public OnTouchListListener getListView() {
		
		return sysNotiList;
	}

	@Override
	public int getRightRes() {
		// Together with the null listener below, the title bar gets no right-hand action.
		return 0;
	}

	@Override
	public View.OnClickListener getLeftListener() {
		// Keeps the base class's left-button behaviour unchanged.
		return super.getLeftListener();
	}

	@Override
	public View.OnClickListener getRightListener() {
		return null;
	}


	@Override
	public String getTitleCenter() {
		return getString(R.string.sys_notify);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		
		return new LeftAndRightTitle(NotifyActivity.this);
	}

	@Override
	protected int setLayoutId() {
	
		return R.layout.notify_main;
	}
}
