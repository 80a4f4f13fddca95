package com.nordato.pointslife.t4.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nordato.pointslife.entity.ServiceAreaEntity;

/**
 * Grid cells of the cities under one area. A selected city is highlighted; a tap tells the
 * listener (title, position, area id as text) and marks the city selected.
 */
public class AdapterAddressList extends AdapterFilterTagCells<ServiceAreaEntity.AreaChild> {

    private onItemAddressClickListener listener;

    public AdapterAddressList(LayoutInflater inflater) {
        super(inflater);
    }

    public void setListener(onItemAddressClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindCell(TextView tv, final int position, final ServiceAreaEntity.AreaChild child) {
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
    }

    /** Told about a tap on a city. */
    public interface onItemAddressClickListener {
        void onTitleClick(String title, int position, String id);
    }
}
