/*
 * Fills a grid with cells that show an app's name and icon, taken from a list whose items getView
 * casts to MobileApp. setList stores both the list and the LayoutInflater that getView uses, so it
 * must run before the grid asks for a count or a view. Each icon comes either from a remote URL
 * through one shared AsyncImageLoader or from a local drawable that getLocalIcon picks. A tag
 * keyed by R.id.img_app_image on each ImageView records which URL that reused cell now expects, so
 * a load that finishes late for an earlier position is dropped.
 */
package com.nordato.pointslife.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.gimgutil.AsyncImageLoader;
import com.nordato.pointslife.modle.MobileApp;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * 
 * 类说明：主页面应用图标
 */
public class GridAdapter extends BaseAdapter{
	
	private ListData<SociaxItem> mobileAppList;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * One loader serves every cell; loadImage4 sends each icon URL through it.
	 */
	private AsyncImageLoader asyncImageLoader3 = new AsyncImageLoader();

	public GridAdapter(Context c) {
		this.context = c;
		
	}

	public void setList(ListData<SociaxItem> mobileAppList) {
		this.mobileAppList = mobileAppList;
		// getCount and getView read the list and inflater set here, and neither has another
		// source, so this call comes before the adapter is attached.
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	public int getCount() {
		return mobileAppList.size();
	}

	public Object getItem(int position) {
		return mobileAppList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;

		// A layout is inflated only when no recycled view is offered; the holder stored as the tag
		// spares repeated findViewById calls on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_grid_item_text_image, null);
			holder = new GridHolder();
			holder.appName = (TextView) convertView.findViewById(R.id.text_app_name);
			holder.appImage = (ImageView) convertView.findViewById(R.id.img_app_image);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		// Every item must be a MobileApp for this cast; a null item leaves the recycled cell
		// showing whatever it held before.
		MobileApp mApp = (MobileApp) mobileAppList.get(position);
		if (mApp != null) {
			holder.mApp = mApp;
			// Joining with "" turns a null name into the text "null" rather than passing null to
			// setText.
			String appName = "" + mApp.getAppName();
			holder.appName.setText(appName);
			if (mApp.getAppIconUrl() != null) {
				loadImage4(mApp.getAppIconUrl(), holder.appImage);
			} else {
				// Clearing the URL tag makes any pending remote load for this reused view fail the
				// equals check in its callback, so it cannot overwrite the local icon set next.
				holder.appImage.setTag(R.id.img_app_image, null);
				holder.appImage.setImageResource(getLocalIcon(mApp));
			}
		}
		return convertView;
	}

	/**
	 * 得到本地icon
	 * 
	 */
	private int getLocalIcon(MobileApp mApp) {
		// Default when the id is 0 and the name matches none of the strings below.
		int localId = R.drawable.weibo_news_normal;
		String appName;
		// An icon id of 0 means the name picks the icon: a name equal to the localized
		// R.string.chat text gives my_chat_normal, and an unknown name keeps weibo_news_normal.
		if (mApp.getAppIconId() == 0) {
			appName = mApp.getAppName();
			if (appName.equals(context.getString(R.string.friendnews))) {
				localId = R.drawable.weibo_news_normal;
			} else if (appName.equals(context.getString(R.string.myinfo))) {
				localId = R.drawable.my_info_normal;
			} else if (appName.equals(context.getString(R.string.chat))) {
				localId = R.drawable.my_chat_normal;
			} else if (appName.equals(context.getString(R.string.appcenter))) {
				localId = R.drawable.app_center_normal;
			} else if (appName.equals(context.getString(R.string.find_firend))) {
				localId = R.drawable.im_find_normal;
			} else if (appName.equals(context.getString(R.string.myfirend))) {
				localId = R.drawable.im_myfirend_normal;
			} else if (appName.equals(context.getString(R.string.channel))) {
				localId = R.drawable.im_channel;
			} else if (appName.equals(context.getString(R.string.weiba))) {
				localId = R.drawable.im_weiba;
			} else if (appName.equals(context.getString(R.string.checkin))) {
				localId = R.drawable.im_chenkin;
			} else if (appName.equals(context.getString(R.string.xp_apps_title))) {
				localId = R.drawable.app_center_normal;
			}
		} else {
			// A nonzero id is returned unchanged and used as a drawable resource id.
			localId = mApp.getAppIconId();
		}
		return localId;
	}

	/**
	 * A cached drawable is applied at once. Otherwise iv is emptied and the callback sets it on iv
	 * when loading finishes, if iv is still bound to value_head.
	 */
	private Drawable loadImage4(final String value_head, final ImageView iv) {
		// The tag is set before the load starts so the callback can test whether this view still
		// expects this URL.
		iv.setTag(R.id.img_app_image, value_head);
		Drawable cacheImage = asyncImageLoader3.loadDrawable(value_head, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				if (value_head.equals(iv.getTag(R.id.img_app_image))) {
					iv.setImageDrawable(imageDrawable);
				}
			}

			@Override
			public Drawable returnImageLoaded(Drawable imageDrawable) {
				return imageDrawable;
			}
		});

		// When nothing is cached the image is cleared, so a recycled cell shows no stale icon
		// until the callback supplies the new one.
		if (cacheImage != null) {
			iv.setImageDrawable(cacheImage);
		} else {
			iv.setImageDrawable(null);
		}
		return cacheImage;
	}

	public class GridHolder {
		public TextView appName;
		ImageView appImage;
		public MobileApp mApp;
	}

}
