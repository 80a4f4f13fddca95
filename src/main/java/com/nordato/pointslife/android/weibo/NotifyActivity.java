/*
 * Shows the system notification list through NotifyAdapter, and also runs a background path that
 * fetches notifications through the API. A Worker thread made in onCreate supplies the looper for
 * SendHandle. On a GET_SYS_NOTI_NUM message, SendHandle calls getSystemNotify off the UI thread
 * and forwards the outcome to uiHandler, which shows a toast. onDestroy quits the worker's looper
 * so the thread ends with the activity.
 */
package com.nordato.pointslife.android.weibo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.NotifyAdapter;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.LeftAndRightTitle;
import com.nordato.pointslife.component.SystemNotifyList;
import com.nordato.pointslife.concurrent.Worker;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * 系统通知 Activity
 * 
 */
public class NotifyActivity extends QuaretoAbscractActivity {

	/**
	 * Set to this activity in onCreate; used for toasts and passed to SendHandle.
	 */
	private Context context;
	private Worker thread;
	private SendHandle sendHandle;

	/**
	 * Message code shared by SendHandle and UIHandler.
	 */
	static final int GET_SYS_NOTI_NUM = 1;
	private NotifyAdapter notifyAdapter;
	private SystemNotifyList sysNotiList;

	// 后台刷新线程和界面之间的通信
	UIHandler uiHandler = new UIHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 后台获取通知记录
		Quareto app = (Quareto) this.getApplicationContext();
		// Its looper backs SendHandle, and getApiNotify takes the application object from it.
		thread = new Worker(app, "task");

		context = this;
		sendHandle = new SendHandle(thread.getLooper(), context);

		ListData<SociaxItem> listData = new ListData<SociaxItem>();

		sysNotiList = (SystemNotifyList) this.findViewById(R.id.sys_notify_list);
		notifyAdapter = new NotifyAdapter(this, listData);

		sysNotiList.setAdapter(notifyAdapter);
		notifyAdapter.loadInitData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting discards any messages still queued for SendHandle.
		thread.getLooper().quit();
	}

	/**
	 * Built as a field with the no-argument constructor, so it binds to the looper of the thread
	 * that creates the activity, and the toast runs there.
	 */
	class UIHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Default text for failure, also used for any arg1 other than 0 or 1 and for any
			// unknown code.
			String toastMsg = "操作失败";

			switch (msg.what) {
			case GET_SYS_NOTI_NUM:
				if (msg.arg1 == 1) {
					toastMsg = "添加成功";
				} else if (msg.arg1 == 0) {
					// On failure, obj carries the exception message that SendHandle stored.
					toastMsg = msg.obj.toString();
				}
				break;
			}

			Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 在后台线程获取系统通知，结果交给 uiHandler
	 * 
	 */
	class SendHandle extends Handler {
		public Context context;

		public SendHandle(Looper looper, Context context) {
			// Passing the worker's looper makes handleMessage run on the background thread, so the
			// API call stays off the UI thread.
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Taken from uiHandler, so sendMessage delivers it there.
			Message message = uiHandler.obtainMessage();

			switch (msg.what) {
			case GET_SYS_NOTI_NUM:
				message.what = GET_SYS_NOTI_NUM;
				try {
					message.obj = getApiNotify().getSystemNotify(0);
					message.arg1 = 1;
				} catch (ApiException e) {
					// arg1 0 marks failure, and obj holds the error text for the toast.
					message.arg1 = 0;
					message.obj = e.getMessage();
					e.printStackTrace();
				}
				break;
			}
			// Sent for every message. For an unknown what, message.what stays 0, which UIHandler
			// does not match, so it toasts the default failure text.
			uiHandler.sendMessage(message);
		}
	}

	private Api.NotifytionApi getApiNotify() {
		// The same application object that was passed to the Worker in onCreate.
		Quareto app = thread.getApp();
		return app.getApiNotifytion();
	}

	@Override
	public int getRightRes() {
		return 0;
	}

	@Override
	public OnTouchListListener getListView() {
		return sysNotiList;
	}

	@Override
	public View.OnClickListener getLeftListener() {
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
		return new LeftAndRightTitle( this);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.notify_main;
	}
}
