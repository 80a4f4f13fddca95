/*
 * Renders a list of Weiba boards (icon, name, post and follower counts, intro and a follow button)
 * and lets the user follow or unfollow a board. A click posts the board and button to SendHandle,
 * which runs on the looper of the inherited thread, calls the Weiba API and posts the outcome to
 * UIHandler. UIHandler then updates the item, the local Weiba SQL table, the button and a toast.
 * refreshNew loads the full list and rebuilds the local table, refreshFooter pages onward with
 * pageCount, and addHeader replaces the shown list and resets paging.
 */
package com.nordato.pointslife.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.db.WeibaSqlHelper;
import com.nordato.pointslife.gimgutil.AsyncImageLoader;
import com.nordato.pointslife.gimgutil.ImageCache;
import com.nordato.pointslife.gimgutil.ImageFetcher;
import com.nordato.pointslife.modle.Weiba;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.unit.CommonLog;
import com.nordato.pointslife.unit.LogFactory;
import com.nordato.pointslife.util.ToastUtils;

public class WeibaListAdapter extends SociaxListAdapter {
    private static final String IMAGE_CACHE_DIR = "thumbs";
    private static final String CONTET_IMAGE_CACHE_DIR = "cthumbs";
    private CommonLog mcCommonLog;
	/**
	 * Last page number requested; refreshFooter pre-increments it, so the first footer load asks
	 * for page 2, and addHeader resets it to 1.
	 */
	private int pageCount = 1;
	private Quareto app;
	
	private AsyncImageLoader asyncImageLoader3;
	
	/**
	 * Setup errors are only logged, so the adapter is still built when the image fetcher or send
	 * handler fails to initialise.
	 */
	public WeibaListAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
		
		app = (Quareto) context.getApplicationContext();
		mcCommonLog = LogFactory.createLog();
		asyncImageLoader3 = new AsyncImageLoader();
		try{
			// 头像图片初始 设置头像图片宽度
			int wh = context.getResources().getDimensionPixelSize(R.dimen.header_width_hight);
			// Head icons are cached under "thumbs" with a memory cache share of 0.25, and rows
			// show weiba_d until their icon loads.
			ImageCache.ImageCacheParams imageCacheParams = new ImageCache.ImageCacheParams(context, IMAGE_CACHE_DIR);
			imageCacheParams.setMemCacheSizePercent(context, 0.25f);
			mHeadImageFetcher = new ImageFetcher(context, wh);
			mHeadImageFetcher.setLoadingImage(R.drawable.weiba_d);
			mHeadImageFetcher.addImageCache(imageCacheParams);
			mHeadImageFetcher.setExitTasksEarly(false);
			// The send handler uses the inherited thread's looper, so API calls made in
			// handleMessage run off the caller's thread.
			sendHandle = new SendHandle(thread.getLooper(), context);
		}catch (Exception e) {
			mcCommonLog.e(e.toString());
		}
	}
	
	/**
	 * Row view holder kept in the row's tag, so recycled rows reuse their looked-up child views.
	 */
	public static class WeibaHolder {
		
		int position;
		TextView weibaName;
		TextView postCount;
		TextView followCount;
		TextView weibaIntro;
		TextView followState;
		ImageView weibaIcon;
		ImageView isFollow;
		RelativeLayout reLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeibaHolder listHolder;
		if (convertView == null) {
			listHolder = new WeibaHolder();
			convertView = inflater.inflate(R.layout.weba_item, null);
			listHolder.weibaName = (TextView) convertView.findViewById(R.id.tv_weiba_name);
			listHolder.weibaIcon = (ImageView) convertView.findViewById(R.id.iv_weiba_icon);
			listHolder.postCount = (TextView) convertView.findViewById(R.id.tv_weiba_pcount);
			listHolder.followCount = (TextView) convertView.findViewById(R.id.tv_weiba_fcount);
			listHolder.weibaIntro = (TextView) convertView.findViewById(R.id.tv_weiba_intro);
			listHolder.followState = (TextView) convertView.findViewById(R.id.tv_weiba_follow);
			convertView.setTag(listHolder);
		} else{
			listHolder = (WeibaHolder) convertView.getTag();
		}
		final Weiba weiba = (Weiba) getItem(position);
		listHolder.weibaName.setText(weiba.getWeibaName());
		// Recycled rows have their icon reloaded for the current board, so a stale icon is
		// replaced.
		mHeadImageFetcher.loadImage(weiba.getWeibaIcon(), listHolder.weibaIcon);
		listHolder.followCount.setText("粉丝数:" + weiba.getFollowCount());
		listHolder.postCount.setText("帖子数:" + weiba.getThreadCount());
		listHolder.weibaIntro.setText(weiba.getIntro());
		// A follow state of 1 means followed, so the button offers unfollow; any other value
		// offers follow.
		if(weiba.getFollowstate() == 1){
			listHolder.followState.setText(R.string.delfollow);
			listHolder.followState.setBackgroundResource(R.drawable.minus_follow_list);
		}else{
			listHolder.followState.setText(R.string.addfollow);
			listHolder.followState.setBackgroundResource(R.drawable.plus_follow_list);
		}
		// The listener is rebuilt on each bind to capture this row's board, and the state is read
		// again at click time. For example, a board followed since the last bind sends
		// UNFOLLOW_WEIBA.
		listHolder.followState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(weiba.getFollowstate() == 0){
					Object[] o = new Object[]{weiba,v};
					Message msg = sendHandle.obtainMessage();
					msg.what = FOLLOW_WEIBA;
					msg.obj = o;
					sendHandle.sendMessage(msg);
				}else{
					Object[] o = new Object[]{weiba,v};
					Message msg = sendHandle.obtainMessage();
					msg.what = UNFOLLOW_WEIBA;
					msg.obj = o;
					sendHandle.sendMessage(msg);
				}
			}
		});
		return convertView;
		
	}
	/**
	 * Message codes shared by both handlers, which carry the same what value there and back.
	 */
	private static final int FOLLOW_WEIBA = 1;
	private static final int UNFOLLOW_WEIBA = 2;
	/**
	 * Runs on the thread that built the adapter. On success it flips the board's follow state in
	 * memory and in the SQL table, then restyles the clicked button before refreshing the list.
	 */
	class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String info = "操作失败";
			boolean showFlag = true;
			switch (msg.what) {
			case FOLLOW_WEIBA:
				// arg1 1 means obj is the original {board, button} array; arg1 0 means obj is the
				// error text to show.
				if (msg.arg1 == 1) {
					Object[] o = (Object[]) msg.obj;
					Weiba weiba = (Weiba)o[0];
					TextView tv = (TextView)o[1];
					info = "关注成功";
					weiba.setFollowstate(1);
					app.getWeibaSql().updatefollowState(weiba.getWeibaId(), 1);
					tv.setBackgroundResource(R.drawable.minus_follow_list);
					tv.setText(R.string.delfollow);
					notifyDataSetChanged();
				} else if (msg.arg1 == 0) {
					info = msg.obj.toString();
				}

				break;
			case UNFOLLOW_WEIBA:
				if (msg.arg1 == 1) {
					Object[] o = (Object[]) msg.obj;
					Weiba weiba = (Weiba)o[0];
					TextView tv = (TextView)o[1];
					info = "取消成功";
					weiba.setFollowstate(0);
					app.getWeibaSql().updatefollowState(weiba.getWeibaId(), 0);
					tv.setBackgroundResource(R.drawable.plus_follow_list);
					tv.setText(R.string.addfollow);
					notifyDataSetChanged();
				} else if (msg.arg1 == 0) {
					info = msg.obj.toString();
				}

				break;
			default:
				break;
			}
			// showFlag is never cleared, so every message shows a toast, including unknown codes,
			// which show the default failure text.
			if (showFlag)
				ToastUtils.showToast(info);
		}
	}

	SendHandle sendHandle;

	/**
	 * Created during construction, so this handler is bound to the constructing thread's looper.
	 */
	UIHandler uiHandler = new UIHandler();

	/**
	 * Turns a follow or unfollow request into an API call and always answers UIHandler with the
	 * same what code.
	 */
	class SendHandle extends Handler {
		public Context context;

		public SendHandle(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message msgCallBack = uiHandler.obtainMessage();
            Object[] o = (Object[]) msg.obj;
            Weiba follow = (Weiba)o[0];
            boolean result = false;
            switch (msg.what) {
                case FOLLOW_WEIBA:
                    msgCallBack.what = FOLLOW_WEIBA;
                    try {
                    	// A false result and an ApiException both report arg1 0; the exception's
                    	// message replaces the generic failure text.
                    	result = thread.getApp().getWeibaApi().create(follow.getWeibaId());
                        if (result) {
                            msgCallBack.arg1 = 1;
                            msgCallBack.obj = o;
                        } else {
                            msgCallBack.arg1 = 0;
                            msgCallBack.obj = "操作失败";
                        }
                    } catch (ApiException e) {
                        msgCallBack.arg1 = 0;
                        msgCallBack.obj = e.getMessage();
                        e.printStackTrace();
                    }
                    break;
                case UNFOLLOW_WEIBA:
                    msgCallBack.what = UNFOLLOW_WEIBA;
                    try {
                    	result = thread.getApp().getWeibaApi().destroy(follow.getWeibaId());

                        if (result) {
                            msgCallBack.arg1 = 1;
                            msgCallBack.obj = o;
                        } else {
                            msgCallBack.arg1 = 0;
                            msgCallBack.obj = "操作失败";
                        }
                    } catch (ApiException e) {
                        msgCallBack.arg1 = 0;
                        msgCallBack.obj = e.getMessage();
                    }
                    break;
                default:
                    break;
            }
            // The reply is sent even for unknown codes, where what stays 0 and UIHandler only
            // shows its default toast.
            uiHandler.sendMessage(msgCallBack);
        }
    }
    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // Delegates to refreshNew for one page.
        return this.refreshNew(PAGE_COUNT);
    }

    @SuppressWarnings("unchecked")
	@Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        Weiba weiba = (Weiba) obj;
        if (null == weiba) {
            return null;
        } else {
            // A null last item returns null and leaves pageCount unchanged; otherwise the next
            // page of PAGE_COUNT items is fetched after the given board.
            return (ListData) thread.getApp().getWeibaApi().getWeibasFooter(weiba,++pageCount, PAGE_COUNT);
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> data = (ListData) thread.getApp().getWeibaApi().getWeibas();

        Quareto app = (Quareto)context.getApplicationContext();
        WeibaSqlHelper useMsgSqlHelper = app.getWeibaSql();
        // An empty result leaves the cache untouched. Otherwise old rows are cleared and each
        // board is added unless hasWeiba already finds it, which skips duplicates within the same
        // result.
        if (data.size() > 0) {
            int sum = useMsgSqlHelper.getDBWeibaSize();
            if (sum > 0) {
                useMsgSqlHelper.clearCacheDB();
            }
            for (int i = 0; i < data.size(); i++) {
                if (!useMsgSqlHelper.hasWeiba((Weiba) data.get(i))) {
                    useMsgSqlHelper.addWeiba((Weiba) data.get(i));
                }
            }
        }
        return data;
    }


    @Override
    public void addHeader(ListData<SociaxItem> obj) {
        // A non-empty result replaces the list outright, restarts paging at page 1 and records the
        // new size in lastNum.
        if (obj != null && obj.size() > 0) {
            hasRefreshFootData = true;
            pageCount = 1;
            list.clear();
            list.addAll(obj);
            lastNum = list.size();
            notifyDataSetChanged();
        }
        // Fewer than PAGE_COUNT items, less than one full page, means there is nothing more to
        // load, so the footer is hidden. This also covers null and empty results.
        if (obj == null || (obj != null && (obj.size() == 0 || obj.size() < PAGE_COUNT))) {
            context.getListView().hideFooterView();
        }
    }
    /**
     * If loadDrawable returns a drawable, it is set at once; otherwise the imageLoaded callback
     * sets it later and the method returns null.
     */
    private Drawable loadImage(final String url,final ImageView imageView){
    	Drawable cacheImage = asyncImageLoader3.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				imageView.setImageDrawable(imageDrawable);
			}

			@Override
			public Drawable returnImageLoaded(Drawable imageDrawable) {
				return imageDrawable;
			}
		});
		if(cacheImage != null){
			imageView.setImageDrawable(cacheImage);
		}
		return cacheImage;
    }
}
