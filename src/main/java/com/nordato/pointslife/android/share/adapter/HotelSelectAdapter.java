/*
 * Backs a list of hotels to pick from, in two modes. setHotelBeanList fills it with search results
 * and hides all section headers. setRemHotelBeanList builds one list from two groups, placing
 * group 0 ahead of group 1 and remembering how many rows came from group 0, so getView can show a
 * header on the first row of each group. Rows are reused through a ViewHolder kept in the view's
 * tag, and each row loads the logo with Glide and shows the name, address and distance.
 */
package com.nordato.pointslife.android.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.share.bean.HotelListBean;

import java.util.ArrayList;

public class HotelSelectAdapter extends BaseAdapter {
    private static final String TAG = HotelSelectAdapter.class.getSimpleName();
    /**
     * The only backing list; both setters clear and refill it in place instead of swapping the
     * reference.
     */
    private ArrayList<HotelListBean.HotelBean> hotelBeanList = new ArrayList<>();
    private Context mContext;
    /**
     * Number of rows at the head of hotelBeanList that came from group 0, and so also the index
     * where the second header goes; 0 means only group 1 is shown.
     */
    private int latestBeanSize = 0;
    /**
     * Selects header handling in getView: true after setHotelBeanList (no headers), false after
     * setRemHotelBeanList.
     */
    private boolean isSearch = false;

    public HotelSelectAdapter(Context contexts) {
        this.mContext = contexts;
    }

    /**
     * The entries are copied, so later changes to the caller's list are not seen until this is
     * called again.
     */
    public void setHotelBeanList(ArrayList<HotelListBean.HotelBean> hotelBeanList) {
        this.hotelBeanList.clear();
        this.hotelBeanList.addAll(hotelBeanList);
        notifyDataSetChanged();
        isSearch = true;
    }

    /**
     * Needs at least two items: the list at index 1 is added unconditionally, while the list at
     * index 0 may be null or empty. Example: group 0 holds 2 hotels and group 1 holds 5, giving 7
     * rows with latestBeanSize 2, so headers appear on rows 0 and 2.
     */
    public void setRemHotelBeanList(ArrayList<HotelListBean.HotelItem> hotelREBean) {
        hotelBeanList.clear();
        hotelBeanList.addAll(hotelREBean.get(1).getList());
        ArrayList<HotelListBean.HotelBean> latestHotelBeanList = hotelREBean.get(0).getList();

        // Reset first so a count left from an earlier call cannot place a header when group 0 is
        // now empty.
        latestBeanSize = 0;
        if (latestHotelBeanList != null && latestHotelBeanList.size() > 0) {
            latestBeanSize = latestHotelBeanList.size();
            // Inserted at index 0 so group 0 rows come before group 1 rows.
            hotelBeanList.addAll(0, latestHotelBeanList);
        }
        notifyDataSetChanged();
        isSearch = false;
    }


    @Override
    public int getCount() {
        return hotelBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return hotelBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.hotel_select_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HotelListBean.HotelBean bean = (HotelListBean.HotelBean) getItem(position);
        // Recycled rows may still show a header from an earlier position, so every branch sets the
        // header's visibility explicitly.
        if (isSearch) {
            viewHolder.hotel_sub.setVisibility(View.GONE);
        } else {
            // With no group 0 rows, only row 0 gets a header, and it uses the icon_hotel_near
            // icon.
            if (latestBeanSize == 0) {
                if (position == 0) {
                    viewHolder.hotel_sub.setVisibility(View.VISIBLE);
                    viewHolder.hotel_sub.setText("附近的酒店");
                    viewHolder.hotel_sub.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_hotel_near, 0, 0, 0);
                } else {
                    viewHolder.hotel_sub.setVisibility(View.GONE);
                }
            } else {
                if (position == 0) {
                    viewHolder.hotel_sub.setVisibility(View.VISIBLE);
                    viewHolder.hotel_sub.setText("最近分享过的酒店");
                    viewHolder.hotel_sub.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_hotel_latest, 0, 0, 0);
                } else if (position == latestBeanSize) {
                    viewHolder.hotel_sub.setVisibility(View.VISIBLE);
                    viewHolder.hotel_sub.setText("附近的酒店");
                    viewHolder.hotel_sub.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_hotel_near, 0, 0, 0);
                } else {
                    viewHolder.hotel_sub.setVisibility(View.GONE);
                }
            }
        }

        Glide.with(mContext).load(bean.getImg_logo_url())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.hotel_logo);

        viewHolder.hotel_name.setText(bean.getName());
        // The trimmed address is followed by two spaces and the distance with a "km" suffix, for
        // example an address plus "  1.2km".
        viewHolder.hotel_adress.setText(bean.getAddress().toString().trim() + "  " + bean.getDistance() + "km");
        return convertView;
    }

    public class ViewHolder {
        private ImageView hotel_logo;
        private TextView hotel_name;
        private TextView hotel_sub;
        private TextView hotel_degree;
        private TextView hotel_adress;
        private TextView hotel_tag;
        private TextView hotel_grade;


        public ViewHolder(View v) {
            this.hotel_sub = (TextView) v.findViewById(R.id.hotel_sub);
            this.hotel_name = (TextView) v.findViewById(R.id.hotel_name);
            this.hotel_adress = (TextView) v.findViewById(R.id.hotel_adress);
            this.hotel_tag = (TextView) v.findViewById(R.id.hotel_tag);
            this.hotel_grade = (TextView) v.findViewById(R.id.hotel_grade);
            this.hotel_degree = (TextView) v.findViewById(R.id.hotel_degree);
            this.hotel_logo = (ImageView) v.findViewById(R.id.hotel_logo);
        }
    }
}
