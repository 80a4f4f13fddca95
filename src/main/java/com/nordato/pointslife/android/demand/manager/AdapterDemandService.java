/*
 * Shows service tags as checkboxes in a list and allows at most three to be checked. After every
 * change it hands the selection to a listener. checkedList holds the selection, and getView
 * redraws each recycled checkbox from it. The listener must be set before any box changes or
 * clearChecked runs, because both call it directly.
 */
package com.nordato.pointslife.android.demand.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.DemandServiceTagEntity;
import com.nordato.pointslife.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterDemandService extends BaseAdapter {
    private Context mContext;
    private OnDemandAdapterListener onDemandAdapterListener;
    /**
     * The same list instance is passed to the listener each time, so a holder sees later changes
     * too.
     */
    private List<DemandServiceTagEntity.ServiceTag> checkedList = new ArrayList<>();
    private List<DemandServiceTagEntity.ServiceTag> serviceTags = new ArrayList<>();
    /**
     * Static, so the flag is shared by every instance of this adapter; any checkbox change clears
     * it.
     */
    private static boolean isReset = false;

    public AdapterDemandService(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnDemandAdapterListener(OnDemandAdapterListener onDemandAdapterListener) {
        this.onDemandAdapterListener = onDemandAdapterListener;
    }

    public void setServiceTags(List<DemandServiceTagEntity.ServiceTag> serviceTags) {
        // Replaces the tags without clearing checkedList or refreshing the list; a null list gives
        // a count of 0.
        this.serviceTags = serviceTags;
    }

    public boolean isReset() {
        return isReset;
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }

    /**
     * Unchecks every tag and tells the listener, which then holds an empty selection.
     */
    public void clearChecked() {
        checkedList.clear();
        onDemandAdapterListener.serviceCheckedCallback(checkedList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return serviceTags == null ? 0 : serviceTags.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the tag.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_demand_service, null);
            viewHolder = new ViewHolder();
            viewHolder.cb_demand_service = (CheckBox) convertView.findViewById(R.id.cb_demand_service);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.cb_demand_service.setText(serviceTags.get(position).getTitle());
        // Every bind shows the box as checkedList holds it, before the listener for this position is set.
        viewHolder.cb_demand_service.setOnCheckedChangeListener(null);
        viewHolder.cb_demand_service.setChecked(checkedList.contains(serviceTags.get(position)));
        viewHolder.cb_demand_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isReset = false;
                if (isChecked) {
                    // When a fourth tag is checked, the box is unchecked again. That call runs
                    // this listener with isChecked false; it finds the tag absent, so the listener
                    // is called twice with the same three tags.
                    if (checkedList.size() < 3) {
                        checkedList.add(serviceTags.get(position));
                    } else {
                        buttonView.setChecked(false);
                        ToastUtils.showToast("最多选择3个标签");
                    }

                } else {
                    if (checkedList.contains(serviceTags.get(position))) {
                        checkedList.remove(serviceTags.get(position));
                    }
                }
                onDemandAdapterListener.serviceCheckedCallback(checkedList);

            }
        });
        return convertView;
    }

    public class ViewHolder {
        private CheckBox cb_demand_service;
    }
}
