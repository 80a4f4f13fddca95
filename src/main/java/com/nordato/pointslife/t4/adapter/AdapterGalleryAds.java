/*
 * Feeds an endlessly repeating banner of ModelAds images to an AdapterView. getCount reports
 * Integer.MAX_VALUE and getView maps each position back onto the real list with a modulo, so
 * scrolling cycles through the ads. setList swaps in new data and notifies observers.
 */
package com.nordato.pointslife.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.MyImageViewTarget;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.component.HolderSociax;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelAds;
import com.nordato.pointslife.t4.model.SociaxItem;

public class AdapterGalleryAds extends BaseAdapter {

    private static final String TAG = AdapterGalleryAds.class.getSimpleName();
    private Context context;
    /**
     * getItem casts each entry to ModelAds, so the list must hold only that type.
     */
    private ListData<SociaxItem> list;
    private Quareto application;
    private LayoutInflater mInflater;

    public AdapterGalleryAds(Context cxt, ListData<SociaxItem> list) {
        this.list = list;
        context = cxt;
        mInflater = LayoutInflater.from(context);
        // The application context must be a Quareto instance, or this cast throws.
        application = (Quareto) cxt.getApplicationContext();
    }

    @Override
    public int getCount() {
        // The huge count lets the view scroll without reaching an end; getView wraps positions
        // back into the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public ModelAds getItem(int position) {
        // Expects an index already inside the list; getView passes the position modulo the size.
        return (ModelAds) list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderSociax holder;
        if (convertView == null) {
            holder = new HolderSociax();
            convertView = mInflater.inflate(R.layout.listitem_banner, null);
            holder.img_user_header = (ImageView) convertView.findViewById(R.id.img);
            // The holder is stored under a keyed tag rather than the plain tag.
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }
        // Guards the modulo below, since an empty list would make position % 0 throw
        // ArithmeticException. For example, with 3 ads, position 7 loads item 7 % 3 = 1.
        if (list.size() > 0) {
            try {
                GlideUtils.createGlideImpl(getItem(position % list.size()).getImageUrl(), Quareto.getContext())
                        .placeholder(R.color.bg_color)
                        .into(new MyImageViewTarget(holder.img_user_header));
            } catch (Exception e) {
                // A failed image load is logged, and the row is returned without a new image.
                Logger.e(TAG, "", e);
            }
        }
        return convertView;
    }

    public void setList(ListData<SociaxItem> result) {
        list = result;
        notifyDataSetChanged();
    }
}
