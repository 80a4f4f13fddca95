/*
 * Shows a banner of ads. A layout holding a gallery and a row of indicator dots is inflated, and
 * ad items are fetched on a background task. When items arrive they fill the gallery's adapter,
 * one dot is rebuilt per item, and a timer is started that moves the gallery forward every three
 * seconds. Timer ticks only post a message, and the UI handler does the scroll. Touching the
 * gallery pauses the timer, and tapping an item of type "url" opens the browser activity on its
 * data.
 */
package com.nordato.pointslife.t4.android.function;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.function.FunctionSoicax;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.t4.adapter.AdapterGalleryAds;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.component.GallerySociax;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelAds;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.StringUtil;
import com.yixia.camera.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class FunctionAdvertise extends FunctionSoicax{
	private View view; 
	private GallerySociax gl_find_ads;
	private RelativeLayout rl_ads; 
	private LinearLayout ll_find_ads_dots;

	private ListData<SociaxItem> list_ads;
	private ImageView smalldot;
	private ImageView[] smalldots;
	Timer timer;
	TimerTask task;
	private int currentAds = 0;
	private final int SELECT_ADS = 202;
	private AdapterGalleryAds adapterGalleryAds;
	private int size = 4;
	/**
	 * Set by the load task: true once a non-null ad result arrives, false when the fetch gives
	 * nothing.
	 */
	public boolean isshow = false;
	
	public FunctionAdvertise(Context context,int size) {
		super(context);
		this.size = size;
		// initView must run first, because the listeners, the adapter, the dots and the sizing all
		// use the views it looks up.
		initView();
		initListener();
		initPreViewData(); 
		initSmalDots();
		initData();
	}
	
	/**
	 * 初始化数据 
	 */
	private void initData(){
		// The cast assumes rl_ads sits inside a LinearLayout in header_ads; any other parent would
		// throw ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_ads.getLayoutParams();
		int width = UnitSociax.getWindowWidth(context);
		// The height is 9/16 of the window width. For example, a 1080-pixel window gives 1080 *
		// 0.5625 = 607.5, which the cast truncates to 607.
		int height = (int)(width * 0.5625);
		lp.width = width;
		lp.height = height;
		Log.e("FunctionAdvertise", "width:" + width + ", height:" + height);
		rl_ads.setLayoutParams(lp);
	}
	
	/**
	 * 增加事件监听器
	 */
	private void initListener(){
		gl_find_ads.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position,long id) {//这里的position是当前选中的图片位置，从0开始
				if (smalldots != null) {
					for (int i = 0; i < smalldots.length; i++) {
						if (list_ads.size() != 0) {
							// Reducing the position modulo the dot count maps a wrapped gallery
							// position back to a dot. For example, with 4 dots, position 6 lights
							// dot 2.
							position = position % smalldots.length;
							if (position == i) {
								smalldots[i].setBackgroundResource(R.drawable.page_indicator_focused);
							} else {
								smalldots[i].setBackgroundResource(R.drawable.page_indicator);
							}
						}
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gl_find_ads.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing stops autoplay so the gallery does not move under the finger. Lifting
				// or cancelling restarts it with a fresh three-second delay.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					stopAdsTimer();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					startAdsTimer();
					break;
				}
				// Returning false leaves the gallery to handle the touch itself, so scrolling and
				// clicks still work.
				return false;
			}
		});
		gl_find_ads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position,long id) {
				if (list_ads.size() > 0) {
					// The position is wrapped by the list size, as for the dots, so positions past
					// the end still pick a real item.
					ModelAds md = (ModelAds) list_ads.get(position % list_ads.size());
					if (md != null && StringUtil.isNotEmpty(md.getType())) {
						if(md.getType().equals("url")){
							if(!TextUtils.isEmpty(md.getData())){
								Intent i = new Intent(context,BrowerActivity.class);
								Bundle b = new Bundle();
								BrowerEntity be = new BrowerEntity();
								be.setUrl(md.getData());
								b.putSerializable("data", be);
								i.putExtras(b);
								context.startActivity(i);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 初始化视图 
	 */
	private void initView(){
		view = LayoutInflater.from(context).inflate(R.layout.header_ads,null);
		rl_ads =(RelativeLayout) view.findViewById(R.id.rl_ads);
		gl_find_ads = (GallerySociax) view.findViewById(R.id.gl_find_ads);
		ll_find_ads_dots = (LinearLayout) view.findViewById(R.id.ll_find_ads_dot);
	}
	
	/**
	 * 初始化预览数据 
	 */
	private void initPreViewData(){
		list_ads = new ListData<SociaxItem>();
		adapterGalleryAds = new AdapterGalleryAds(context,list_ads);
		gl_find_ads.setAdapter(adapterGalleryAds);
	}
	
	private void initSmalDots(){
		ll_find_ads_dots.removeAllViews();
		// One dot is made per loaded item, and the first is drawn focused. In the constructor the
		// list is still empty, so no dots appear until a successful load calls this again.
		smalldots = new ImageView[list_ads.size()];
		for (int i = 0; i < smalldots.length; i++) {
			smalldot = new ImageView(context.getApplicationContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);
			smalldot.setLayoutParams(lp);
			smalldots[i] = smalldot;
			if (i == 0) {
				smalldots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				smalldots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			ll_find_ads_dots.addView(smalldots[i]);
		}
	}
	
	@Override
	protected void initUiHandler() {
		handlerUI = new UIHandler();
	}

	@Override
	protected void initActivtyHandler() {
	}
	
	/**
	 * 初始化广告
	 */
	public void initAds(){
		if (adapterGalleryAds != null) {
			// Each call starts a new fetch task.
			new readAdsTask().execute();
		}
	}
	
	/**
	 * 读取广告数据
	 */
	class readAdsTask extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... params) {
			Object result = null;
			try {
				// If app is null or the API throws, the result stays null, and onPostExecute
				// treats that as no ads.
				if (app != null)
					result = app.getPublicApi().getAds();
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result == null){
				isshow = false;
			}else{
				isshow = true;
				view.setVisibility(View.VISIBLE);
				// The list is cleared first, so repeated loads replace the ads instead of
				// appending to them. The cast assumes the API returns a ListData<SociaxItem>.
				list_ads.clear();
				list_ads.addAll((ListData<SociaxItem>) result);
				adapterGalleryAds.notifyDataSetChanged();
				initSmalDots();
				startAdsTimer();
			}
		}
	}
	
	public void startAdsTimer(){
		if (timer != null) {
			// A cancelled Timer cannot be reused, so a new one is made each time. Cancelling the
			// old one first keeps two timers from advancing the gallery at once.
			timer.cancel();
		}
		timer = new Timer();
		task = new AdsTimerTask();
		timer.schedule(task, 3000, 3000);
	}
	
	public void stopAdsTimer(){
		if (timer != null) {
			// The timer is cancelled but the field is kept; a later startAdsTimer replaces it.
			timer.cancel();
		}
	}
	
	class AdsTimerTask extends TimerTask {
		@Override
		public void run() {
			// This runs on the timer's thread, so it posts a message for the UI handler instead of
			// touching views.
			if (list_ads.size() != 0) {
				Message message = new Message();
				message.what = SELECT_ADS;
				currentAds++;
				handlerUI.sendMessage(message);
			}
		}
	}
	
	/**
	 * Returns the inflated header so a caller can place it; onPostExecute makes whatever view is
	 * stored here visible.
	 */
	public View getView(){
		return this.view;
	}
	
	public void setView(View view){
		this.view = view;
	}
	
	public class UIHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SELECT_ADS:
				// A simulated right D-pad key moves the gallery to its next item, which fires
				// onItemSelected and updates the dots.
				gl_find_ads.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;
			default:
				break;
			}
		}
	}
}
