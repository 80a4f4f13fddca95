package com.nordato.pointslife.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.model.ModelUserTagandVerify;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the tags of one category. With setChecked(true) a checked tag is highlighted; a tap
 * tells the listener (title, position, tag id), which keeps the checked marks.
 */
public class AdapterTagList extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ModelUserTagandVerify.Child> list = new ArrayList<ModelUserTagandVerify.Child>();
    private onItemTagClickListener listener;
    private boolean showChecked = false;

    public AdapterTagList(Context context, LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setListener(onItemTagClickListener listener) {
        this.listener = listener;
    }

    public void bindData(List<ModelUserTagandVerify.Child> list) {
        this.list = list != null ? list : new ArrayList<ModelUserTagandVerify.Child>();
    }

    /** Whether the cells show which tags are checked. */
    public void setChecked(boolean showChecked) {
        this.showChecked = showChecked;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_filter_tag_cell, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_tag_title);
        final ModelUserTagandVerify.Child child = list.get(position);
        tv.setText(child.getTitle());
        tv.setSelected(showChecked && child.isChecked());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick(child.getTitle(), position, child.getId());
                }
            }
        });
        return convertView;
    }

    /** Told about a tap on a tag. */
    public interface onItemTagClickListener {
        void onTitleClick(String title, int position, String id);
    }
}
