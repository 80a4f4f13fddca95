/*
 * Shows a list of tag entries as text labels that toggle on click. A checked tag gets the
 * msy_color text and the weiba_dashang_bg background, and an unchecked one gets the bar color and
 * the rec_bg_3_white background. A click first notifies the optional listener with the title,
 * position and tag id, then flips the entry's checked flag and restyles the label in place. The
 * list is supplied through bindData and replaced by reference.
 */
package com.nordato.pointslife.t4.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.model.ModelUserTagandVerify.Child;

import java.util.ArrayList;
import java.util.List;

public class FilterTagListAdapter extends BaseAdapter {
	private List<Child> childList = new ArrayList<>();
	private LayoutInflater inflater;

	public FilterTagListAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
	 * refresh the view. Passing null makes getCount throw.
	 */
	public void bindData(List<Child> list){
		this.childList = list;
	}
	@Override
	public int getCount() {
		return childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = inflater.inflate(R.layout.list_item_tag, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_tag_cloud);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		final Child tagGridView = childList.get(position);
		// Entries that are null or have no title get a blank, unclickable label in the unchecked
		// style. This reset is needed because convertView may still carry the text, listener and
		// colors of another row.
		if (tagGridView != null && tagGridView.getTitle() != null) {
			final String title = tagGridView.getTitle();
			holder.title.setText(title);

			if (tagGridView.isChecked()) {
				holder.title.setTextColor(inflater.getContext().getResources().getColor(R.color.msy_color));
				holder.title.setBackgroundResource(R.drawable.weiba_dashang_bg);
			} else {
				holder.title.setTextColor(inflater.getContext().getResources().getColor(R.color.bar));
				holder.title.setBackgroundResource(R.drawable.rec_bg_3_white);
			}

			// The click handler captures this row's entry and holder. It is replaced on every
			// bind, so a recycled view never toggles the entry it showed before.
			final MyHolder finalHolder = holder;
			holder.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before the flag flips, so it sees the checked state from
					// before the click.
					if (listener != null) {
						listener.onTitleClick(title, position, tagGridView.getId());
					}
					if (!tagGridView.isChecked()) {
						tagGridView.setChecked(true);
						finalHolder.title.setTextColor(inflater.getContext().getResources().getColor(R.color.msy_color));
						v.setBackgroundResource(R.drawable.weiba_dashang_bg);
					} else {
						tagGridView.setChecked(false);
						((TextView) v).setTextColor(inflater.getContext().getResources().getColor(R.color.bar));
						v.setBackgroundResource(R.drawable.rec_bg_3_white);
					}
				}

			});

		} else {
			holder.title.setText(null);
			holder.title.setOnClickListener(null);
			holder.title.setTextColor(inflater.getContext().getResources().getColor(R.color.bar));
			holder.title.setBackgroundResource(R.drawable.rec_bg_3_white);
		}
		return convertView;
	}

	class MyHolder {
		TextView title;
	}

	private onItemTagClickListener listener;

	public interface onItemTagClickListener {
		void onTitleClick(String tag, int position, String tagId);
	}

	public void setListener(onItemTagClickListener listener) {
		this.listener = listener;
	}
}
