package com.nordato.pointslife.widget.CityWheelView.Adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter whose items are text: each item is inflated from the given layout, whose root is
 * a TextView, and gets the text of getItemText(index). Empty rows above and below the items use
 * the same layout with no text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private Context context;
    private LayoutInflater inflater;
    private int itemResourceId;
    private List<DataSetObserver> datasetObservers = new LinkedList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        inflater = LayoutInflater.from(context);
    }

    /** The text shown for the item at this index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = (TextView) convertView;
        CharSequence text = getItemText(index);
        textView.setText(text == null ? "" : text);
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        ((TextView) convertView).setText("");
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }
}
