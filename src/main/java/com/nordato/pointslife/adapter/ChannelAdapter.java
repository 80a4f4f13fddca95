package com.nordato.pointslife.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelChannel;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * One page of the channel grid (MainChannelActivity): the page-th run of 12 channels of the whole
 * list, each cell showing the channel's name. {@link #getItem(int)} takes an index into the whole
 * list, as the grid's click listener computes it (cell + page * 12).
 */
public class ChannelAdapter extends BaseAdapter {
    private static final String TAG = ChannelAdapter.class.getSimpleName();
    /**
     * Channels per page; MainChannelActivity uses the same number.
     */
    private static final int PAGE_SIZE = 12;

    private final LayoutInflater inflater;
    private final ListData<SociaxItem> list;
    private final int page;

    public ChannelAdapter(Context context, ListData<SociaxItem> list, int page) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.page = page;
    }

    @Override
    public int getCount() {
        return Math.max(0, Math.min(PAGE_SIZE, list.size() - page * PAGE_SIZE));
    }

    /**
     * The channel at this index of the whole list.
     */
    @Override
    public SociaxItem getItem(int index) {
        return list.get(index);
    }

    @Override
    public long getItemId(int position) {
        return page * PAGE_SIZE + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.legacy_text_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.legacy_tv_text);
        name.setGravity(Gravity.CENTER);
        ModelChannel channel = (ModelChannel) list.get(page * PAGE_SIZE + position);
        name.setText(channel.getcName());
        return convertView;
    }
}
