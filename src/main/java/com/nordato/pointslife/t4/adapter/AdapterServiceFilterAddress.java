/*
 * Renders a list of service areas, one row per area. Each row shows the area title, optionally a
 * clickable parent label, and a nested grid of the area's children filled by a fresh
 * AdapterAddressList. The area list and the click listener are read only while rows are bound, so
 * set them before the host view asks for rows. The same listener is handed to every child grid, so
 * clicks on parent labels and on child entries reach one callback.
 */
package com.nordato.pointslife.t4.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.ServiceAreaEntity;
import com.nordato.pointslife.t4.android.erweima.units.NewGridView;

import java.util.ArrayList;

public class AdapterServiceFilterAddress extends BaseAdapter{

    private Context mContext;
    private ArrayList<ServiceAreaEntity> serviceAreaEntities;
    /**
     * Fixed at construction. When false, every row hides its parent label and no click handling is
     * attached to it.
     */
    private boolean isShowAll;

    public void setServiceAreaEntities(ArrayList<ServiceAreaEntity> serviceAreaEntities) {
        this.serviceAreaEntities = serviceAreaEntities;
    }

    public void setAddressClickListener(AdapterAddressList.onItemAddressClickListener addressClickListener) {
        this.addressClickListener = addressClickListener;
    }

    private AdapterAddressList.onItemAddressClickListener addressClickListener;
    public AdapterServiceFilterAddress(Context mContext,boolean isShowAll) {
        super();
        this.mContext = mContext;
        this.isShowAll = isShowAll;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return serviceAreaEntities == null ? 0 : serviceAreaEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the ServiceAreaEntity; callers that need the entity must
        // index the list they supplied.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means layout parameters declared on the row root are
            // not applied by the inflater.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_filter_address_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final ServiceAreaEntity areaEntity = serviceAreaEntities.get(position);
        // Copied into a final local so the anonymous click listener below captures the position of
        // the row it was bound for.
        final int mPosition = position;
        holder.textView_tagtitle.setText(serviceAreaEntities.get(position).getTitle());
        if(isShowAll) {
            if (areaEntity.isSelected()) {
                holder.tv_address_parent.setTextColor(mContext.getResources().getColor(R.color.msy_color));
                holder.tv_address_parent.setBackgroundResource(R.drawable.weiba_dashang_bg);
            } else {
                holder.tv_address_parent.setTextColor(mContext.getResources().getColor(R.color.bar));
                holder.tv_address_parent.setBackgroundResource(R.drawable.rec_bg_3_white);
            }
            holder.tv_address_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(addressClickListener!=null){
                        // The area id is passed as a String built by concatenation, so an id of 12
                        // arrives as "12".
                        addressClickListener.onTitleClick(areaEntity.getTitle(),mPosition,""+areaEntity.getUu_service_area_id());
                    }
                    // Only this entity's flag and this label's look change here; other entities
                    // keep their selected state, and a row restyles from its flag only on its next
                    // bind.
                    areaEntity.setSelected(true);
                    ((TextView)v).setTextColor(mContext.getResources().getColor(R.color.msy_color));
                    v.setBackgroundResource(R.drawable.weiba_dashang_bg);
                }
            });
        }else{
            holder.tv_address_parent.setVisibility(View.GONE);
        }

        if (areaEntity.getChild() != null ) {
            // A new child adapter is made on every bind, recycled rows included, so child grids
            // carry no state from one bind to the next.
            AdapterAddressList serviceFilterAddressItem = new AdapterAddressList(LayoutInflater.from(mContext));
            serviceFilterAddressItem.setListener(addressClickListener);
            serviceFilterAddressItem.bindData(areaEntity.getChild());
            holder.gridView_tag.setAdapter(serviceFilterAddressItem);
            holder.gridView_tag.setVisibility(View.VISIBLE);
            serviceFilterAddressItem.notifyDataSetChanged();
        } else {
            holder.gridView_tag.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Holds the row's view lookups and is stored on the row with setTag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        private View address_rl_tabel_bg;
        private TextView tv_address_parent;
        private NewGridView gridView_tag;
        private TextView textView_tagtitle;

        public ViewHolder(View convertView) {
            textView_tagtitle = (TextView) convertView
                    .findViewById(R.id.textView_tagtitle);
            address_rl_tabel_bg=convertView.findViewById(R.id.address_rl_tabel_bg);
            tv_address_parent=(TextView)convertView.findViewById(R.id.tv_address_parent);
            gridView_tag = (NewGridView) convertView
                    .findViewById(R.id.gridView_tag);
        }
    }
}
