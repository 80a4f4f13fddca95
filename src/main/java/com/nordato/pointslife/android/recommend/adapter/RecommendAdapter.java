/*
 * Binds an array of recommendation entities to list rows inflated from recommend_item, filling the
 * title, subtitle, an optional description, a tag strip and a background image sized to the width
 * given at construction. Rows are recycled through a ViewHolder kept in each view's tag, so every
 * bind must set every field again. setWeibos swaps the backing array, and callers then call
 * notifyDataSetChanged themselves, as RecommendListFragment does.
 */
package com.nordato.pointslife.android.recommend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.HorizontalScrollLayout;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.RecommendListEntity;
import com.nordato.pointslife.t4.android.Quareto;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    private static final String TAG = RecommendAdapter.class.getSimpleName();
    private Context mContext;
    private RecommendListEntity[] Recommend;
    private int width;


    public RecommendAdapter(Context context, RecommendListEntity[] Recommend, int width) {
        this.Recommend = Recommend;
        this.mContext = context;
        this.width = width;
    }

    public RecommendAdapter() {
    }


    /**
     * Loads the URL into the image view with a solid-colour placeholder, resized and
     * centre-cropped to the row's image box.
     */
    private void setServiceAboutImage(Context context, String url, ImageView imageView) {
        try {
            // Integer division runs before the multiply, e.g. width 1080 gives 1080/16 = 67, then
            // 67*9 = 603 px high. getView sizes the image view with the same formula, so the view and
            // the request match.
            GlideUtils.createGlideImpl(url, Quareto.getContext())
                    .placeholder(R.color.bg_color)
                    .override(width, width / 16 * 9)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            // A failed load is only logged, so binding the rest of the row goes on.
            Logger.e(TAG, "", e);
        }

    }

    public void setWeibos(RecommendListEntity[] Recommend) {
        this.Recommend = Recommend;
    }

    @Override
    public int getCount() {
        // A null or empty array both report zero rows, so getView is never asked for a row in
        // either case.
        if (Recommend != null && Recommend.length != 0) {
            return Recommend.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // With no array this returns the position itself as a boxed Integer, not an entity, so
        // callers can't assume the item type.
        return Recommend != null ? Recommend[position] : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, which skips the view lookups; a
        // new row is inflated without a parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.recommend_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Safe only for positions below getCount, which the list guarantees; a null array gives a
        // count of zero.
        RecommendListEntity recommend = Recommend[position];


        holder.recommend_item_name.setText(recommend.getTitle());
        holder.tv_subtitle.setText(recommend.getSecond_title());
        // Visibility is set in both branches because a recycled row may still be hidden or shown
        // from its previous item.
        if (TextUtils.isEmpty(recommend.getDescribe())) {
            holder.tv_description.setVisibility(View.GONE);
        } else {
            // The text is shown with two leading spaces in front of it.
            holder.tv_description.setText("  " + recommend.getDescribe());
            holder.tv_description.setVisibility(View.VISIBLE);
        }

        holder.tag.setItem(recommend);
        // Both calls run on every bind so a recycled tag strip shows this entity rather than the
        // one it held before.
        holder.tag.restoreTextColor();

        //显示图片
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, width / 16 * 9);
        // The image box is given fresh layout params on every bind, so it always matches the size
        // that setServiceAboutImage requests.
        holder.stub_image.setLayoutParams(param);
        setServiceAboutImage(mContext, recommend.getBack_img_url(), holder.stub_image);
        return convertView;
    }

    /**
     * 拼接在宽度w内能显示下的分类文本
     */
    private String getDisplayText(List<RecommendListEntity.Category> datas, int w, TextPaint paint) {

        // Adds one "name(count)  " piece per category and returns the text up to the first piece
        // that would go past w. For example, with w = 100, if the first piece measures 60 and the
        // first two together measure 130, only the first is returned. An empty list gives "".
        String last = "";
        for (int i = 0; i < datas.size(); i++) {
            RecommendListEntity.Category category = datas.get(i);
            String now = last + category.getName() + "(" + category.getCount() + ")" + "  ";
            if (paint.measureText(now) > w) {
                return last;
            }
            last = now;
        }
        return last;
    }



    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        private TextView recommend_item_name;
        private ImageView stub_image;
        private TextView tv_subtitle;
        private HorizontalScrollLayout tag;
        private TextView tv_description;

        public ViewHolder(View v) {
            recommend_item_name = (TextView) v.findViewById(R.id.recommend_item_name);
            tag = (HorizontalScrollLayout) v.findViewById(R.id.recommend_tag);
            stub_image = (ImageView) v.findViewById(R.id.recommend_item_image);
            tv_description = (TextView) v.findViewById(R.id.tv_description);
            tv_subtitle = (TextView) v.findViewById(R.id.recommend_subtitle);
        }
    }
}
