/*
 * Lists images one per row, each as wide as the screen minus 20dp, with its height scaled by the
 * original width and height of the attachment. An optional remark list, indexed by the same
 * position, supplies text shown under each image. Tapping an image opens ActivityViewPager with
 * the tapped position and the separate ModelPhoto list. Rows without an origin URL are reset so
 * that recycled views keep no stale image.
 */
package com.nordato.pointslife.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.ServiceImageEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.img.ActivityViewPager;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.t4.model.ModelPhoto;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WeiBoImageListViewAdapter extends BaseAdapter {
    private static final String TAG = WeiBoImageListViewAdapter.class.getSimpleName();

    private Quareto application;
    LinearLayout.LayoutParams param;
    Context mContext;
    ListData<ModelImageAttach> mPhotoList;
    List<ModelPhoto> mChangephotoList;
    int[] devicepx;
    /**
     * Starts empty so a null constructor argument leaves remark handling switched off.
     */
    ArrayList<ServiceImageEntity> remarkList = new ArrayList<>();

    public WeiBoImageListViewAdapter(Context context, ListData<ModelImageAttach> photoList, ArrayList<ServiceImageEntity> remarkList, List<ModelPhoto> changephotoList) {
        application = (Quareto) context.getApplicationContext();
        mContext = context;
        mPhotoList = photoList;
        mChangephotoList = changephotoList;
        if (remarkList != null)
            this.remarkList = remarkList;
        // Index 0 of this array is used as the screen width in pixels.
        devicepx = UnitSociax.getDevicePix(mContext);

    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public ModelImageAttach getItem(int position) {
        return mPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View covertView, ViewGroup parent) {

        ViewHolder holder;
        if (covertView == null) {
            holder = new ViewHolder();
            covertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_home_pic, null);
            holder.iv_pic = (ImageView) covertView.findViewById(R.id.iv_pic);
            holder.item_list_hone_pic_tv_remark = (TextView) covertView.findViewById(R.id.item_list_hone_pic_tv_remark);
            holder.item_list_home_pic_sl = (LinearLayout) covertView.findViewById(R.id.item_list_home_pic_sl);

            covertView.setTag(holder);

        } else {
            holder = (ViewHolder) covertView.getTag();
        }

        ModelImageAttach modelPhoto = mPhotoList.get(position);

        // Rows without an origin URL skip sizing and image loading, and clear the image, size and click handler.
        if (modelPhoto.getOrigin() != null) {
            int width = devicepx[0] - SociaxUIUtils.dip2px(mContext, 20);// 图片展示以宽度为依据，高度自适应。宽度为屏幕宽度减20dp。
            // The scale maps the original width onto the display width. For example, with width
            // 1020 and an original of 2040 x 1000, the scale is 0.5 and the height is 500.
            // Integer.parseInt throws on a null or non-numeric size string.
            double scale = ((double) width) / Integer.parseInt(modelPhoto.getAttach_origin_width());
            int imageHeight = (int) (scale * Integer.parseInt(modelPhoto.getAttach_origin_height()));
            // Builds a new LayoutParams for each bind and stores it in the shared field, with a
            // 5dp top margin and a 15dp bottom margin.
            param = new LinearLayout.LayoutParams(width, imageHeight);
            param.setMargins(0, DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(15));
            holder.iv_pic.setLayoutParams(param);
            try {
                GlideUtils.createGlideImpl(modelPhoto.getOrigin(), mContext).into(holder.iv_pic);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(mContext, ActivityViewPager.class);
                    i.putExtra("index", position);
                    // The cast needs mChangephotoList to be an ArrayList. The row position becomes
                    // the viewer's start index, so that list must line up with mPhotoList.
                    i.putParcelableArrayListExtra("photolist", (ArrayList<ModelPhoto>) mChangephotoList);
                    mContext.startActivity(i);
                }
            });
        } else {
            // Cancels any Glide load still targeting this recycled view so it cannot later draw
            // the previous row's image.
            Glide.clear(holder.iv_pic);
            holder.iv_pic.setImageDrawable(null);
            holder.iv_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.iv_pic.setOnClickListener(null);
        }

        // When remarks exist, they are read by the same position, so the list needs at least
        // getCount entries, and a null remark throws at toString. When the list is empty, the
        // remark view is left as the layout or an earlier bind set it.
        if (remarkList.size() > 0) {
            if (!StringUtil.isEmpty(remarkList.get(position).getRemark().toString().trim())) {
                holder.item_list_hone_pic_tv_remark.setVisibility(View.VISIBLE);
                holder.item_list_hone_pic_tv_remark.setText(remarkList.get(position).getRemark());
            } else {
                holder.item_list_hone_pic_tv_remark.setVisibility(View.GONE);
            }
        }
        return covertView;
    }

    class ViewHolder {
        ImageView iv_pic;
        TextView item_list_hone_pic_tv_remark;
        LinearLayout item_list_home_pic_sl;
    }
}
