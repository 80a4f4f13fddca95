/*
 * Shows all channels as horizontally paged grids, 12 per page in three columns, and opens
 * ChannelFeedActivity for a tapped channel. onCreate shows a loading view and starts a worker
 * thread. The worker reads channels from the local database or, when none are cached, fetches them
 * from the API and caches them. It posts the sorted list or a failure to MyHandler. MyHandler
 * builds one GridView page per 12 channels, binds the page indicator and the scroll listener, and
 * hides the loading view in either case.
 */
package com.nordato.pointslife.android.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.ChannelAdapter;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.LeftAndRightTitle;
import com.nordato.pointslife.component.PageControlView;
import com.nordato.pointslife.component.ScrollLayout;
import com.nordato.pointslife.db.ChannelSqlHelper;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.unit.Anim;

import java.util.Collections;

public class MainChannelActivity extends QuaretoAbscractActivity {
	private ScrollLayout mScrollLayout;
	private PageControlView pageControl;
	private DataLoading dataLoad;
	/**
	 * This is a float so that dividing the list size by it keeps the fraction for Math.ceil. For
	 * example, 25 channels give ceil(2.083) = 3 pages.
	 */
	private static final float APP_PAGE_SIZE = 12.0f;
	private static final int SUCESS = 1;
	private static final int FAIL = 2;
	private LoadingView loadingView;
	private Context mContext;
	private int i;
	public MyHandler myHandler;
	public int n = 0;
	private ChannelAdapter channelAdapter = null;

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is relative to the current page of 12 channels
			int index = position + mScrollLayout.getCurScreen() * 12;
			// The page-relative position becomes an index into the whole list. For example,
			// position 4 with getCurScreen() returning 2 gives 4 + 24 = 28. channelAdapter is the
			// adapter of the last page built, and it was given the whole list.
			if (channelAdapter != null) {
				Intent intent = new Intent(MainChannelActivity.this, ChannelFeedActivity.class);
				intent.putExtra("channel", channelAdapter.getItem(index));
				startActivity(intent);
				Anim.in(MainChannelActivity.this);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getCustomTitle().getRight().setVisibility(View.GONE);
		mContext = this;
		dataLoad = new DataLoading();
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
		loadingView = (LoadingView) findViewById(3306);
		loadingView.show(mScrollLayout);
		// The handler is created here on the main thread, so handleMessage runs there and may
		// touch views. Its flag argument is not used.
		myHandler = new MyHandler(MainChannelActivity.this, 1);
		MyThread m = new MyThread();
		new Thread(m).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen with the exit animation and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Anim.exit(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getTitleCenter() {
		return getString(R.string.channel);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.channel;
	}

	/**
	 * Records the page count of the scroll layout when bound and installs a screen-change listener
	 * whose body is empty.
	 */
	class DataLoading {
		private int count;

		public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
			count = scrollViewGroup.getChildCount();
			scrollViewGroup.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {

				@Override
				public void onScreenChange(int currentIndex) {

				}
			});
		}

		private void generatePageControl(int currentIndex) {
			// Starts another load only when the index is the last page, for example count 3 and
			// currentIndex 2.
			if (count == currentIndex + 1) {
				MyThread m = new MyThread();
				new Thread(m).start();
			}
		}

	}

	class MyHandler extends Handler {
		private MainChannelActivity mContext;

		public MyHandler(Context conn, int flag) {
			// The context is cast, so it has to be a MainChannelActivity.
			mContext = (MainChannelActivity) conn;
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only a success message builds pages. The loading view below is hidden for failures
			// as well.
			if (msg.what == SUCESS) {
				ListData<SociaxItem> list = (ListData<SociaxItem>) msg.obj;
				// For example, 12 channels make 1 page and 13 make 2.
				int pageNo = (int) Math.ceil(list.size() / APP_PAGE_SIZE);
				// one grid page per 12 channels
				for (i = 0; i < pageNo; i++) {
					GridView appPage = new GridView(mContext);
					// Each page gets its own adapter over the full list plus its page index. The
					// field is left holding the last one, which the click listener reads.
					channelAdapter = new ChannelAdapter(mContext, list, i);
					appPage.setSelector(new ColorDrawable(0));
					appPage.setAdapter(channelAdapter);
					appPage.setNumColumns(3);
					appPage.setOnItemClickListener(listener);
					mScrollLayout.addView(appPage);
				}
				// The indicator and the loader are bound after every page is added, so both see
				// the final child count.
				pageControl = (PageControlView) findViewById(R.id.pageControl);
				pageControl.bindScrollViewGroup(mScrollLayout);
				dataLoad.bindScrollViewGroup(mScrollLayout);
			}
			loadingView.hide(mScrollLayout);
		}
	}

	class MyThread implements Runnable {
		@Override
		public void run() {
			// This runs off the main thread, so it only builds a Message and leaves all view work
			// to the handler.
			Message msg;
			try {
				Api.ChannelApi aChannelApi = new Api.ChannelApi();
				ChannelSqlHelper channelSqlHelper = ChannelSqlHelper.getInstance(MainChannelActivity.this);
				// use the cached channels first, otherwise load them from the server and cache them
				ListData<SociaxItem> tempList = channelSqlHelper.getChannelList();
				if (tempList != null && tempList.size() > 0) {
					// Sorting relies on the items' natural ordering.
					Collections.sort(tempList);
					msg = new Message();
					msg.what = SUCESS;
					msg.obj = tempList;
				} else {
					// A null or empty result counts as failure, as does an ApiException thrown by
					// the fetch.
					ListData<SociaxItem> cList = aChannelApi.getAllChannel(20, 0, null);
					if (cList != null && cList.size() != 0) {
						Collections.sort(cList);
						msg = new Message();
						msg.what = SUCESS;
						msg.obj = cList;
						// Only a non-empty server result is written to the cache, so a later load
						// reads it from the database.
						channelSqlHelper.addChannel(cList);
					} else {
						msg = new Message();
						msg.what = FAIL;
					}
				}
			} catch (ApiException e) {
				msg = new Message();
				msg.what = FAIL;
			}
			// The success and failure branches all reach this single send.
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public OnTouchListListener getListView() {
		return super.getListView();
	}

}
