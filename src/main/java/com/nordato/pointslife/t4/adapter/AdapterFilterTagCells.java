package com.nordato.pointslife.t4.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the grids of filter cells (item_filter_tag_cell): one text cell per item of the list
 * given to {@link #bindData(List)}, filled in by {@link #bindCell(TextView, int, Object)}.
 */
public abstract class AdapterFilterTagCells<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private List<T> list = new ArrayList<T>();

    protected AdapterFilterTagCells(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void bindData(List<T> list) {
        this.list = list != null ? list : new ArrayList<T>();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_filter_tag_cell, parent, false);
        }
        bindCell((TextView) convertView.findViewById(R.id.tv_tag_title), position, list.get(position));
        return convertView;
    }

    /**
     * Shows item (at position) in the cell's text view and wires its tap.
     */
    protected abstract void bindCell(TextView tv, int position, T item);
}
