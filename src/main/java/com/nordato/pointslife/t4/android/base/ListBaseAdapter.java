package com.nordato.pointslife.t4.android.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of list adapters that hold their rows in mDatas (filled by the subclass or its owner). A
 * subclass binds a row in getRealView, finds an item's index in getItemForPosition and gives the
 * id to page from in getMaxId.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    private static final String TAG = ListBaseAdapter.class.getSimpleName();

    protected Context mContext;
    protected List<T> mDatas = new ArrayList<T>();

    public ListBaseAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRealView(position, convertView, parent);
    }

    protected LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    /**
     * The index of obj in mDatas, or -1.
     */
    public abstract int getItemForPosition(T obj);

    /**
     * The id that the next page is requested after (usually the last row's id), 0 when empty.
     */
    public abstract int getMaxId();

    protected abstract View getRealView(int position, View convertView, ViewGroup parent);
}
