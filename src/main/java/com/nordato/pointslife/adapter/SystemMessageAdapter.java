/*
 * Binds a list of system message items to rows that each show a title, a body and a navigation
 * text. The list is handed in through setData and stays null until then, so getCount reports zero.
 * getView inflates a row once, keeps its three text views in a Holder stored as the view's tag,
 * and refills them from the item at the given position whenever a row is recycled.
 */
package com.nordato.pointslife.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.SystemMessageEntity;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {

	private ArrayList<SystemMessageEntity.SystemMessageItemEntity> data = null;
	private Context mContext = null;
	/**
	 * Reused by every getView call; it only points at the holder of the row currently being bound.
	 */
	private Holder holder = null;

	public SystemMessageAdapter(Activity context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_system_message, null);

			holder = new Holder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.system_message_tv_title);
			holder.tvBody = (TextView) convertView.findViewById(R.id.system_message_tv_body);
			holder.tvNavigation = (TextView) convertView.findViewById(R.id.system_message_tv_navigation);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		SystemMessageEntity.SystemMessageItemEntity entity = data.get(position);

		holder.tvTitle.setText(entity.getTitle());
		holder.tvBody.setText(entity.getBody());
		holder.tvNavigation.setText(entity.getNavigation());

		return convertView;
	}

	private class Holder {
		private TextView tvTitle = null;
		private TextView tvBody = null;
		private TextView tvNavigation = null;
	}

	public ArrayList<SystemMessageEntity.SystemMessageItemEntity> getData() {
		return data;
	}

	/**
	 * Only swaps the reference, so rows already on screen stay as they are until the owner calls
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<SystemMessageEntity.SystemMessageItemEntity> data) {
		this.data = data;
	}


}
