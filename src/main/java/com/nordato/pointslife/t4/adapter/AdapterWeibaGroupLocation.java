/*
 * Shows an array of member entities as list rows, each with an avatar, a name and a delete icon
 * that is visible only when the entity is selected. The avatar loads through GlideUtils into a
 * MyImageViewTarget. A null array gives an empty list. The handler flips the visibility of
 * whatever ImageView a message carries.
 */
package com.nordato.pointslife.t4.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.MyImageViewTarget;
import com.nordato.pointslife.entity.WeibaMemberEntity;
import com.nordato.pointslife.widget.Panel;
import com.quareto.tschat.widget.roundimageview.RoundedImageView;

public class AdapterWeibaGroupLocation extends BaseAdapter {
    private static final String TAG = AdapterWeibaGroupLocation.class.getSimpleName();

    private Context context = null;
    private WeibaMemberEntity data[] = null;

    /**
     * Toggles the ImageView carried in msg.obj: VISIBLE becomes GONE, and any other state,
     * INVISIBLE included, becomes VISIBLE. A sender must put an ImageView in obj, or the cast
     * throws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageView iv = (ImageView) msg.obj;
            if (iv.getVisibility() == View.VISIBLE) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
        }
    };

    public AdapterWeibaGroupLocation(Context context,
                                     WeibaMemberEntity[] data, Panel root) {

        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the entity, so callers that need the member must
        // read the array themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup view = null;
        // Every call inflates a new row and ignores convertView. The shared holder field is
        // overwritten each time, so after a layout pass it refers only to the views of the last
        // row built.
        view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.adapter_group_location, null);
        holder = new Holder();
        holder.llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        holder.ivHead = (RoundedImageView) view.findViewById(R.id.img_header);
        holder.ivDetele = (ImageView) view.findViewById(R.id.img_delete);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);

        final WeibaMemberEntity entity = data[position];
        if (entity.isSelect()) {
            holder.ivDetele.setVisibility(View.VISIBLE);
        } else {
            holder.ivDetele.setVisibility(View.GONE);
        }

        try {
            // Errors thrown while starting the avatar load are only logged, so the name below is
            // still set for that row.
            GlideUtils.createGlideImpl(entity.getAvatar_small(), context).into(new MyImageViewTarget(holder.ivHead));
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        holder.tvName.setText(entity.getUname());

        return view;
    }

    private Holder holder = null;

    private class Holder {
        LinearLayout llContainer = null;
        RoundedImageView ivHead = null;
        ImageView ivDetele = null;
        TextView tvName = null;
    }

}
