/*
 * Feeds a list of auth sub-types to a list or spinner view, one plain text row per entry showing
 * its title. The list is held by reference, and a null list is replaced by an empty one.
 */
package com.nordato.pointslife.android.maker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.entity.AuthTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证子类型列表（ActivityMakerChooseType），每行显示一个子类型的名称。
 */
public class SpinnerAdapter extends BaseAdapter {
    private static final String TAG = SpinnerAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private List<AuthTypeEntity.TypeChild> types;

    /** types 为 null 时列表为空 */
    public SpinnerAdapter(Context context, List<AuthTypeEntity.TypeChild> types) {
        this.inflater = LayoutInflater.from(context);
        // Replacing null here lets getCount and getItem skip null checks.
        this.types = types != null ? types : new ArrayList<AuthTypeEntity.TypeChild>();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public AuthTypeEntity.TypeChild getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the entries expose no stable id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is passed in. Only a new row is inflated from the
        // platform's one-line layout.
        if (convertView == null) {
            // Passing false uses the parent only for layout parameters; the list view attaches the
            // row itself.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
        return convertView;
    }
}
