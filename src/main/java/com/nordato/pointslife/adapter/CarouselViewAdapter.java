/*
 * Feeds an endlessly scrolling banner: getCount reports Integer.MAX_VALUE, and getView maps each
 * position onto the item list with position modulo list size, so the items repeat in a loop. Only
 * HomeCarouselBean items are drawn, each as a full-width image at a 16:9 height, with a play icon
 * shown when its function name is "video". setList replaces the items and refreshes the views.
 */
package com.nordato.pointslife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.HomeCarouselBean;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.unit.UnitSociax;

import java.util.List;

public class CarouselViewAdapter extends BaseAdapter {
    private List<Object> list;
    private LayoutInflater mInflater;
    private Quareto application;
    private Context context;
    private static final String TAG = CarouselViewAdapter.class.getSimpleName();

    public CarouselViewAdapter(Context context, List<Object> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The application context must be a Quareto instance, or this cast throws
        // ClassCastException.
        application = (Quareto) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // A huge count lets the banner keep advancing; getView chooses the real item by position
        // modulo list size.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Callers must pass an index already wrapped into the list's range; a raw banner position
        // past the list size throws.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_banner, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty list or an item that is not a HomeCarouselBean leaves the row as inflated or
        // recycled. Example: with 3 items, position 7 shows item 7 % 3 = 1.
        if (list.size() > 0 && getItem(position % list.size()) instanceof HomeCarouselBean) {
            HomeCarouselBean homeCarouselBean = (HomeCarouselBean) getItem(position % list.size());
            holder.bofang.setVisibility("video".equals(homeCarouselBean.getFunction_name()) ? View.VISIBLE : View.GONE);
            //设置图片的大小根据屏幕，间隔比例
            int   width = UnitSociax.getWindowWidth(context);
            // The height uses integer math: a width of 1080 gives 1080 / 16 = 67, and 67 * 9 =
            // 603.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, width / 16 * 9);
            holder.imageView.setLayoutParams(param);

            try {
                // Glide decodes at the same size the view is given, cross-fades in, and any
                // failure is only logged.
                GlideUtils.createGlideImpl(homeCarouselBean.getImg_url(), Quareto.getApplication())
                        .crossFade()
                        .override(width, width/16*9)
                        .into(holder.imageView);
            } catch (Exception e) {
                Logger.e(TAG,"",e);
            }
        }

        return convertView;
    }

    /**
     * Replaces the items with the caller's list and redraws, so the modulo in getView uses the new
     * size.
     */
    public void setList(List<Object> result) {
        this.list = result;
        notifyDataSetChanged();
    }


    class ViewHolder {
        ImageView imageView;
        ImageView bofang;

        ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_viewflow_image);
            bofang = (ImageView) view.findViewById(R.id.bofang);
        }
    }


}
