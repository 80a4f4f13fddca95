/*
 * Adapts a list of ModelWeibo for the global feed, building on ListBaseAdapter's stored items. Row
 * holder creation and data binding are delegated to AppendWeibo, which is given this adapter and
 * the click listener.
 */
package com.nordato.pointslife.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.base.ListBaseAdapter;
import com.nordato.pointslife.t4.android.data.AppendWeibo;
import com.nordato.pointslife.t4.android.interfaces.WeiboListViewClickListener;
import com.nordato.pointslife.t4.component.HolderSociax;
import com.nordato.pointslife.t4.model.ModelWeibo;

/**
 * 
 * 微博流适配器(全局微博)
 * 
 * 
 */
public class AdapterWeiboAll extends ListBaseAdapter<ModelWeibo> {

	protected AppendWeibo append;

	public AdapterWeiboAll(Context context,
			WeiboListViewClickListener mWeiboListViewclickListener) {
		super(context);
		append = new AppendWeibo(context, this, mWeiboListViewclickListener);
	}

	@Override
	public int getItemForPosition(ModelWeibo obj) {
		// Linear search by weibo id that skips null entries. For ids [5, 3, 9] and an obj with id
		// 9, the loop breaks at i = 2. When nothing matches, i ends equal to the size and -1 is
		// returned.
		int i = 0;
		for (i = 0; i < mDatas.size(); i++) {
			ModelWeibo item = mDatas.get(i);

			if (item != null)
				if (item.getWeiboId() == obj.getWeiboId()) // 找到这条微博
					break;
		}

		if (i == mDatas.size())
			return -1;

		return i;

	}

	@Override
	public int getMaxId() {
		// Takes the id of the last item in the list, not a scan for the largest, and returns 0 for
		// an empty list.
		return mDatas.size() == 0 ? 0 : mDatas.get(mDatas.size() - 1).getWeiboId();
	}

	@Override
	protected View getRealView(final int position, View convertView, ViewGroup parent) {
		HolderSociax holder = null;
		// A recycled view with no tag is treated like a new one, so it is re-inflated and gets a
		// fresh HolderSociax.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(mContext).inflate(R.layout.listitem_weibo_nobackground, null);
			holder = append.initHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (HolderSociax) convertView.getTag();
		}

		ModelWeibo modelWeibo = getItem(position);

		append.appendWeiboItemDataWithNoBackGround(position, holder, modelWeibo);

		return convertView;
	}
}
