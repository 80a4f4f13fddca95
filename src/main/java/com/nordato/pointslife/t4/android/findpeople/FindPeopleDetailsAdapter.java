/*
 * Adapts a list of AreaBean to one-line rows that show each title; setAreaList swaps in a new
 * list.
 */
package com.nordato.pointslife.t4.android.findpeople;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 地区列表（省份或城市），每行显示地区名称。
 */
public class FindPeopleDetailsAdapter extends BaseAdapter {
    private static final String TAG = FindPeopleDetailsAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private ArrayList<AreaBean> areaList;

    public FindPeopleDetailsAdapter(Context context, ArrayList<AreaBean> areaList) {
        this.inflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one here and in setAreaList, so getCount and getItem
        // never meet null.
        this.areaList = areaList != null ? areaList : new ArrayList<AreaBean>();
    }

    /**
     * 换成新的地区列表并刷新；null 视为空列表。
     */
    public void setAreaList(ArrayList<AreaBean> areaList) {
        this.areaList = areaList != null ? areaList : new ArrayList<AreaBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areaList.size();
    }

    @Override
    public AreaBean getItem(int position) {
        return areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // New rows use the platform simple_list_item_1 layout. A recycled row is reused, and
            // only its text1 is reset.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
        return convertView;
    }
}
