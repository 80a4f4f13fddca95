/*
 * Backs a RecyclerView of service tags headed by a synthetic "全部" tag, with one tag highlighted at
 * a time. The highlight comes either from selected, set from outside, or from lastPos, set by
 * taps. A tap turns a preset selection into its position and clears it, redraws the previously
 * highlighted row, recolours the tapped row at once and passes the bean to the click listener. For
 * the "全部" tag the icon strings are parsed to Integer before going to GlideUtils; other tags pass
 * their strings unchanged.
 */
package com.nordato.pointslife.android.server.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.domain.ServiceTagsBean;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ServiceTabsAdapter extends RecyclerView.Adapter<ServiceTabsAdapter.ViewHolder> {

    private static final String TAG = ServiceTabsAdapter.class.getSimpleName();

    /**
     * -1 means no tap yet. In that state the "全部" tag at index 0 is drawn highlighted unless
     * selected is set.
     */
    int lastPos = -1;

    private List<ServiceTagsBean> beans = new ArrayList<>();

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.clickListener = listener;
    }

    public void update(List<ServiceTagsBean> data) {

        // Null or empty data is ignored and the previous tags stay.
        if (data != null && data.size() != 0) {

            beans.clear();
            // The synthetic tag always sits at index 0 with id "-1".
            beans.add(getFristTag());
            beans.addAll(data);
            notifyDataSetChanged();
        }
    }

    private ServiceTagsBean getFristTag() {

        ServiceTagsBean b = new ServiceTagsBean();

        b.setId("-1");
        b.setTitle("全部");
        // “全部”标签的图标以资源 id 字符串保存
        // res/values/public.xml keeps these ids on the tag's two icons across rebuilds.
        b.setIcon_img("2130903193");
        b.setChecked_icon_img("2130903194");

        return b;
    }

    private ServiceTagsBean selected;

    /**
     * Does not redraw; the new selection takes effect on the next bind.
     */
    public void setSelected(ServiceTagsBean b) {

        selected = b;
    }

    @Override
    public ServiceTabsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_tag, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        ServiceTagsBean b = beans.get(position);
        // The bean is kept on the icon view so the click handler can read it back.
        holder.iv.setTag(b);

        String title = b.getTitle();

        Object o = null;

        // Before any tap, "全部" is highlighted only when nothing was preselected.
        if (title.equals("全部") && lastPos == -1) {

            if (selected == null) {

                o = Integer.parseInt(b.getChecked_icon_img());

                holder.tv.setTextColor(holder.ctx.getResources().getColor(R.color.msy_theme_color));
            } else {

                o = Integer.parseInt(b.getIcon_img());

                holder.tv.setTextColor(holder.ctx.getResources().getColor(R.color.black));

            }
        } else {

            // Any tag titled "全部" has its icon string parsed as an int, and a non-numeric string
            // would throw NumberFormatException.
            o = title.equals("全部") ? Integer.parseInt(b.getIcon_img()) : b.getIcon_img();

            holder.tv.setTextColor(holder.ctx.getResources().getColor(R.color.black));
        }

        // A preselected tag, or else the last tapped tag, overrides the colouring above.
        if ((selected != null && b.compareWith(selected)) || (selected == null && position == lastPos)) {

            o = title.equals("全部") ? Integer.parseInt(b.getChecked_icon_img()) : b.getChecked_icon_img();
            holder.tv.setTextColor(holder.ctx.getResources().getColor(R.color.msy_theme_color));
        }

        holder.tv.setText(title);
        try {
            // The icon is set asynchronously. On failure the view keeps whatever image it held
            // before.
            GlideUtils.getBitmapOnCallBack(o, holder.ctx, new GlideUtils.OnBitmapCallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    holder.iv.setImageBitmap(bitmap);
                }

                @Override
                public void failed() {

                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public interface OnItemClickListener {

        void onItemClick(View v, ServiceTagsBean b);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Context ctx;

        public TextView tv;

        public ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            ctx = itemView.getContext();
            iv = (ImageView) itemView.findViewById(R.id.iv_tag_icon);
            tv = (TextView) itemView.findViewById(R.id.tv_tag_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Turns a preset selection into lastPos using the first matching index. If nothing
            // matches, lastPos is unchanged. Clearing selected afterwards makes later binds follow
            // lastPos only.
            if (selected != null) {

                for (int i = 0; i < beans.size(); i++) {

                    ServiceTagsBean b = beans.get(i);

                    if (b.compareWith(selected)) {

                        lastPos = i;
                        break;
                    }
                }

                selected = null;
            }

            // Redraws the old highlight. With lastPos still -1, index 0 held the default "全部"
            // highlight, so that row is redrawn.
            if (lastPos != getPosition()) {

                if (lastPos != -1) {

                    ServiceTabsAdapter.this.notifyItemChanged(lastPos);
                } else {

                    ServiceTabsAdapter.this.notifyItemChanged(0);
                }


            }

            // The tapped row is recoloured directly here instead of through notifyItemChanged.
            lastPos = getPosition();

            ServiceTagsBean b = (ServiceTagsBean) iv.getTag();

            Object o = b.getTitle().equals("全部") ? Integer.parseInt(b.getChecked_icon_img()) : b.getChecked_icon_img();
            try {

                GlideUtils.getBitmapOnCallBack(o, ctx, new GlideUtils.OnBitmapCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        iv.setImageBitmap(bitmap);
                    }

                    @Override
                    public void failed() {

                    }
                });


            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }


            tv.setTextColor(ctx.getResources().getColor(R.color.msy_theme_color));

            if (clickListener != null) {

                clickListener.onItemClick(v, b);
            }
        }
    }
}
