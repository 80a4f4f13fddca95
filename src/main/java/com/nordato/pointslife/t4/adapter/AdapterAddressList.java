package com.nordato.pointslife.t4.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.ServiceAreaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the cities under one area. A selected city is highlighted; a tap tells the
 * listener (title, position, area id as text) and marks the city selected.
 */
public class AdapterAddressList extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ServiceAreaEntity.AreaChild> list = new ArrayList<ServiceAreaEntity.AreaChild>();
    private onItemAddressClickListener listener;

    public AdapterAddressList(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setListener(onItemAddressClickListener listener) {
        this.listener = listener;
    }

    public void bindData(List<ServiceAreaEntity.AreaChild> list) {
        this.list = list != null ? list : new ArrayList<ServiceAreaEntity.AreaChild>();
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
        final TextView tv = (TextView) convertView.findViewById(R.id.tv_tag_title);
        final ServiceAreaEntity.AreaChild child = list.get(position);
        tv.setText(child.getTitle());
        tv.setSelected(child.isSelected());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick(child.getTitle(), position, "" + child.getUu_service_area_id());
                }
                child.setSelected(true);
                v.setSelected(true);
            }
        });
        return convertView;
    }

    /** Told about a tap on a city. */
    public interface onItemAddressClickListener {
        void onTitleClick(String title, int position, String id);
    }
}
