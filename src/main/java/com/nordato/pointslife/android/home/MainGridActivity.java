package com.nordato.pointslife.android.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.GridAdapter;
import com.nordato.pointslife.adapter.MessageRemindAdapter;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.api.ApiMobileApps;
import com.nordato.pointslife.app.AppManager;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.LeftAndRightTitle;
import com.nordato.pointslife.concurrent.Worker;
import com.nordato.pointslife.db.MobileAppSqlHelper;
import com.nordato.pointslife.modle.MobileApp;
import com.nordato.pointslife.modle.NotifyItem;
import com.nordato.pointslife.modle.VersionInfo;
import com.nordato.pointslife.service.MessageService;
import com.nordato.pointslife.t4.android.Listener.ListenerSociax;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowDialog1;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.unit.UpdateManager;
import com.nordato.pointslife.util.ToastUtils;

import java.util.ArrayList;

/**
 * Home screen: a grid of mobile apps read from the local database, a sliding drawer of reminder
 * counts fed by the "maingrid.messagereceiver" broadcast, and a background version check on
 * create.
 */
public class MainGridActivity extends QuaretoAbscractActivity {
	protected static final String TAG = "MainGridActivity";

	// 版本检查结果，存放在 msg.arg1 中
	private static final int GET_VERSION_DATA_SUCCESS = 1;
	private static final int GET_VERSION_DATA_FAIL = 2;

	private Quareto app; // 全局变量
	private GridAdapter adapter; // moblie app grid 适配器
	private GridView gridview;
	private ListView messRemindView;
	private MessageRemindAdapter messageRemindAdapter;
	private NotificationManager notificationManager;

	private ImageView gridHeaderSetImageView;
	private static boolean isReceivMess = false; // 是否收到过消息通知
	private TextView noticeCountTextView; // 提醒文本
	private MessageReceiver messageReceiver; // 广播接收者
	private ListData<SociaxItem> notifyList; // 所有需要提醒的的消息，显示在sliding中listview
	private ListData<SociaxItem> localMobileAppList; // moblie app
	private ListData<SociaxItem> mobileAppList; // 存放所有的查到app
	private SlidingDrawer sliding;

	private static boolean mPrefAutoCheck = false;

	private MobileAppSqlHelper mAppSqlHelper;

	private TextView titleNameText;
	private ImageButton titleRightImg;
	private static UpdateManager mUpdateManager = null;
	private static ListData<SociaxItem> messRemindList;
	private static MyHandler mMyHandler;
	AppManager appManager = new AppManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set while the base class's
		// onCreate runs.
		ActivityTag = "MainGridActivity";
		super.onCreate(savedInstanceState);

		// Without a current user, nothing below runs, so the views, lists, database helper and
		// handler stay null for the rest of this instance's life.
		if (Quareto.getMy() == null) {
			Log.d(TAG, "checked app user  ...");
		} else {
			Intent intentService = new Intent(MainGridActivity.this,
					MessageService.class);
			startService(intentService);
			// initView must run before initData, which uses messRemindView and
			// noticeCountTextView. initAppPanel must run before onResume, which reads
			// mAppSqlHelper and the app lists.
			initView();
			initAppPanel();
			Quareto.allActivity.add(this);
			messRemindList = new ListData<SociaxItem>();
			// notifyList must exist before initData appends the default reminders to it.
			notifyList = new ListData<SociaxItem>();
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			initData();
			mUpdateManager = new UpdateManager(this);
			// The handler is created on the main thread before checkVersion starts, because the
			// worker thread posts its result through it.
			mMyHandler = new MyHandler(MainGridActivity.this);
			checkVersion();
			setPicDownlaodState(this);
		}
	}

	/**
	 * 初始化AppPanel
	 */
	private void initAppPanel() {
		// Seeds the built-in grid entries into the database: ids -2 to 4, 6 and 7. The entries with
		// ids 5 and 999 are built but never added.
		app = (Quareto) getApplicationContext();
		mAppSqlHelper = app.getMobileAppSql();
		mobileAppList = new ListData<SociaxItem>();
		localMobileAppList = new ListData<SociaxItem>();
		MobileApp oneApp = null;
		oneApp = new MobileApp(-2, getString(R.string.friendnews),
				R.drawable.weibo_news_normal, "0", "weibo");
		MobileApp twoApp = new MobileApp(-1, getString(R.string.myinfo),
				R.drawable.my_info_normal, "0", "userInfo");
		twoApp.setTag("edit");
		MobileApp threeApp = new MobileApp(0, getString(R.string.chat),
				R.drawable.my_chat_normal, "0", "chat");
		MobileApp fourApp = new MobileApp(1, getString(R.string.find_firend),
				R.drawable.im_find_normal, "0", "find");
		MobileApp fiveApp = new MobileApp(2, getString(R.string.myfirend),
				R.drawable.im_myfirend_normal, "0", "myFirend");
		MobileApp sixApp = new MobileApp(3, getString(R.string.channel),
				R.drawable.im_channel, "0", "channel");
		MobileApp sevenApp = new MobileApp(4, getString(R.string.weiba),
				R.drawable.im_weiba, "0", "weiba");
		MobileApp eightApp = new MobileApp(5, getString(R.string.group),
				R.drawable.im_weiba, "0", "group");
		MobileApp nineApp = new MobileApp(6, getString(R.string.checkin),
				R.drawable.im_chenkin, "0", "checkin");
		MobileApp xpApp = new MobileApp(7, getString(R.string.xp_apps_title),
				R.drawable.app_center_normal, "0", "xpapps");
		MobileApp appCenterApp = new MobileApp(999,
				getString(R.string.appcenter), R.drawable.app_center_normal,
				"0", "appcenter");

		// Each entry is inserted only when its id is not yet installed, so running this on every
		// create never stores a second copy.
		if (!mAppSqlHelper.isInstall(oneApp.getAppId())) {
			mAppSqlHelper.addMobileApp(oneApp);
		}
		if (!mAppSqlHelper.isInstall(twoApp.getAppId())) {
			mAppSqlHelper.addMobileApp(twoApp);
		}
		if (!mAppSqlHelper.isInstall(threeApp.getAppId())) {
			mAppSqlHelper.addMobileApp(threeApp);
		}
		if (!mAppSqlHelper.isInstall(fourApp.getAppId())) {
			mAppSqlHelper.addMobileApp(fourApp);
		}
		if (!mAppSqlHelper.isInstall(fiveApp.getAppId())) {
			mAppSqlHelper.addMobileApp(fiveApp);
		}
		if (!mAppSqlHelper.isInstall(sixApp.getAppId())) {
			mAppSqlHelper.addMobileApp(sixApp);
		}
		if (!mAppSqlHelper.isInstall(sevenApp.getAppId())) {
			mAppSqlHelper.addMobileApp(sevenApp);
		}
		if (!mAppSqlHelper.isInstall(nineApp.getAppId())) {
			mAppSqlHelper.addMobileApp(nineApp);
		}
		// 添加新定义的APP
		if (!mAppSqlHelper.isInstall(xpApp.getAppId())) {
			mAppSqlHelper.addMobileApp(xpApp);
		}
	}

	/**
	 * 获取服务器端配置MobileApps信息
	 * 
	 * @return
	 */
	private ApiMobileApps getApiMobileApps() {
		Worker thread = new Worker((Quareto) getApplicationContext(),
				"getAppList");
		Quareto app = thread.getApp();
		return app.getMobileApps();
	}

	/**
	 * 初始化View控件
	 */
	private void initView() {
		titleNameText = (TextView) findViewById(R.id.grid_title_name);
		titleRightImg = (ImageButton) findViewById(R.id.grid_right_img);

		setTitleName(titleNameText);
		titleRightImg.setOnClickListener(getRightListener());
		// 设置ui 参数

		gridview = (GridView) findViewById(R.id.gridview);
		noticeCountTextView = (TextView) findViewById(R.id.notice_count);

		sliding = (SlidingDrawer) findViewById(R.id.main_sliding);
		messRemindView = (ListView) findViewById(R.id.mess_remind_list);
		// Opening the drawer hides the count badge. An empty reminder list also shows a toast.
		sliding.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				noticeCountTextView.setVisibility(View.GONE);

				if (notifyList != null && notifyList.size() == 0) {
					ToastUtils.showToast(R.string.no_remind);
				}

				RelativeLayout mm = ((RelativeLayout) MainGridActivity.this
						.findViewById(R.id.custom_title_layout));

			}
		});

	}

	/**
	 * 初始化提醒数据
	 */
	void initData() {
		// Five fixed reminder rows, each starting with a count of 0. The receiver clears
		// notifyList before calling this again, so the rows are not duplicated.
		NotifyItem oneItem = new NotifyItem(0, "notify", "系统通知",
				"NotifyIcon", 0);
		NotifyItem twoItem = new NotifyItem(0, "atme", "@我的", "AtMeIcon", 0);
		NotifyItem three = new NotifyItem(0, "comment", "评论", "CommentIcon", 0);
		NotifyItem four = new NotifyItem(0, "new_folower", "粉丝", "New_folower",
				0);
		NotifyItem five = new NotifyItem(0, "unread_message", "私信",
				"New_folower", 0);
		notifyList.add(oneItem);
		notifyList.add(twoItem);
		notifyList.add(three);
		notifyList.add(four);
		notifyList.add(five);

		// The list gets its adapter on the first call; later calls only swap its data.
		if (messageRemindAdapter == null || messRemindView.getAdapter() == null) {
			messageRemindAdapter = new MessageRemindAdapter(this, notifyList);
			messRemindView.setAdapter(messageRemindAdapter);
			noticeCountTextView.invalidate();
		} else {
			messageRemindAdapter.changeNew(notifyList);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Any exception in this block is swallowed, and the grid keeps whatever it showed before.
		try {
			// 重新获取mobileAppList
			ListData<SociaxItem> temp = mAppSqlHelper.getAllMobileApp();

			// Database rows replace the current contents, so entries changed elsewhere show up on
			// every return to this screen.
			if (temp != null) {
				mobileAppList.clear();
				mobileAppList.addAll(temp);
			} else {
				mobileAppList.clear();
				mobileAppList.addAll(localMobileAppList);
			}
			// A fresh adapter and click listener are bound on each resume.
			adapter = new GridAdapter(this);
			mobileAppList.addAll(localMobileAppList);
			adapter.setList(mobileAppList);
			gridview.setAdapter(adapter);
			// A transparent selector removes the pressed-cell highlight.
			gridview.setSelector(new ColorDrawable(0));
			gridview.setOnItemClickListener(new myGridItemClick());
			adapter.notifyDataSetChanged();
			gridview.invalidate();

			// 注册广播接收者
			messageReceiver = new MessageReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("maingrid.messagereceiver");
			registerReceiver(messageReceiver, intentFilter);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		if (isFinishing()) {

		}
	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onResume, which leaves the field null when it fails
		// before registering.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onStop();

	}

	/**
	 * 设置标题
	 * 
	 * @param tView
	 */
	private void setTitleName(TextView tView) {
		// The plain float overload takes the size in sp.
		tView.setTextSize(20);
		tView.setTextColor(getResources().getColor(R.color.white));
		// getMy() can be null when no user is logged in, and the catch covers that case.
		try {
			tView.setText(Quareto.getMy().getUserName());
		} catch (Exception e) {
			Log.d(TAG, "checked app user  ...");
		}
	}

	@Override
	public String getTitleCenter() {
		// Assumes a logged-in user: there is no null guard on getMy().
		return Quareto.getMy().getUserName();
	}

	@Override
	protected CustomTitle setCustomTitle() {

		return new LeftAndRightTitle(this);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.main_grid_2;
	}

	@Override
	public int getLeftRes() {

		return 0;
	}

	@Override
	public int getRightRes() {
		return R.drawable.menu_setting_img;
	}

	@Override
	public View.OnClickListener getLeftListener() {

		return null;
	}

	@Override
	public View.OnClickListener getRightListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MainGridActivity.this,
						SettingsActivity.class);
				startActivity(intent);
				Anim.in(MainGridActivity.this);
				Log.d(TAG, "to app settings ...");
			}
		};
	}

	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back closes an open drawer and otherwise asks to confirm exit. It never reaches
		// super.onKeyDown, so Back alone does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (sliding.isOpened()) {
				sliding.close();
			} else {
				dialog();

			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * 退出程序
	 */
	protected void dialog() {
		PopupWindowDialog1 dialog = new PopupWindowDialog1(this, "温馨提示",
				"确认退出程序？", "取消", "确认");
		dialog.setListenerSociax(new ListenerSociax() {

			@Override
			public void onTaskSuccess() {

			}

			@Override
			public void onTaskError() {

			}

			// Exit is wired to onTaskCancle. The other two callbacks do nothing.
			@Override
			public void onTaskCancle() {
				// API levels above 7 exit through the application object. Older levels restart the
				// package by name and then end the process.
				if (Build.VERSION.SDK_INT > 7) {// 支持版本大于7
					Quareto mApp = (Quareto) getApplicationContext();
					mApp.exitApp();
				} else {
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					String packageName = "com.nordato.pointslife.android";
					am.restartPackage(packageName);
					System.exit(0);
				}

			}
		});
		dialog.show();
	}

	private class myGridItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Relies on the adapter having stored a GridHolder as each cell's tag. Entries with no
			// class only log the click.
			GridAdapter.GridHolder gh = (GridAdapter.GridHolder) view.getTag();
			String str = gh.mApp.getAppName();
			if (gh.mApp.getAppClazz() == null) {
				Log.d(TAG, "start app " + str);
			} else {
				gh.mApp.startApp(MainGridActivity.this);

				Log.d(TAG, "start app " + str);
			}
		}

	}

	/**
	 * 退出
	 */
	public void exitApp() {
		// Finishes every activity in the global list, then this one.
		ArrayList<Activity> listAc = Quareto.getAllActivity();
		for (Activity ac : listAc) {
			ac.finish();
		}
		MainGridActivity.this.finish();
	}

	/**
	 * 设置是否图片下载方式
	 */
	public void setPicDownlaodState(Context context) {

		// The prompt appears only when getNetworkType returns 0 and picture download is enabled.
		// "Yes" opens settings, and "No" just closes the dialog.
		if (SociaxUIUtils.getNetworkType(context) == 0
				&& SettingsActivity.isDownloadPic(context)) {
			AlertDialog.Builder build = new AlertDialog.Builder(context);
			build.setTitle(R.string.clear_cache_alert_title);
			build.setMessage(R.string.pic_down_info);

			build.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) { // 按钮事件
							Intent intent = new Intent(MainGridActivity.this,
									SettingsActivity.class);
							startActivity(intent);
						}
					});
			build.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}

					});
			build.create();
			build.show();
		}

	}

	/**
	 * Rebuilds the reminder list from the "messageCount" extra. A missing extra counts as 0.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		private static final String TAG = "MessageReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			isReceivMess = true;
			// Cleared first, so that initData refills the list from empty instead of appending to
			// old rows.
			notifyList.clear();
			@SuppressWarnings("unchecked")
			ArrayList<SociaxItem> mgs = (ArrayList<SociaxItem>) intent
					.getSerializableExtra("notifyList");
			int notifyCount = intent.getIntExtra("messageCount", 0);

			if (notifyCount > 0) {
				// The reminders the service fetched on its worker thread; nothing is fetched on
				// the main thread here.
				notifyList.addAll(mgs);
			} else {
				initData();
			}

			// The badge shows only while the drawer is closed and the count is above 0.
			if (!sliding.isOpened() && notifyCount > 0) {
				noticeCountTextView.setVisibility(View.VISIBLE);
			} else {
				noticeCountTextView.setVisibility(View.GONE);
			}
			noticeCountTextView.setText(String.valueOf(notifyCount));
			if (messageRemindAdapter == null) {
				messageRemindAdapter = new MessageRemindAdapter(
						MainGridActivity.this, notifyList);
				messRemindView.setAdapter(messageRemindAdapter);
				noticeCountTextView.invalidate();
			} else {
				// The adapter is handed the list again and redraws its rows.
				messageRemindAdapter.changeNew(notifyList);
			}
			messageRemindAdapter.notificationManager = notificationManager;
			Log.d(TAG, "has received message notifycount...");
		}
	}

	private void checkVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Api.UpgradeApi aUpgrade = new Api.UpgradeApi();

				// The message comes from mMyHandler, so the handler must already exist when this
				// thread starts. arg1 carries success or failure, and obj is set only on success.
				Message msg = mMyHandler.obtainMessage();
				try {
					VersionInfo vInfo = aUpgrade.getVersion();
					msg.obj = vInfo;
					msg.what = msg.what;
					msg.arg1 = GET_VERSION_DATA_SUCCESS;

				} catch (ApiException e) {
					e.printStackTrace();
					msg.arg1 = GET_VERSION_DATA_FAIL;
				}
				mMyHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the UI.
	 */
	class MyHandler extends Handler {
		public MyHandler(Context context) {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int arg1 = msg.arg1;
			// Only a successful check reaches UpdateManager. Failures are ignored.
			if (arg1 == GET_VERSION_DATA_SUCCESS) {
				VersionInfo vInfo = (VersionInfo) msg.obj;
				mUpdateManager.checkUpdateInfo(vInfo);
				
			} else if (arg1 == GET_VERSION_DATA_FAIL) {
			}
		}
	}

}
