/*
 * Binds one feed post into a row of the share list. initHolder looks up the row's views once into
 * a HolderSociax, and appendWeiboItemDataWithNoBackGround then fills those views from a ModelWeibo
 * each time the row is shown, laying out thumbnails through appendImages. The like, comment, more
 * and avatar taps go to the listener given at construction: like and more pass the row position,
 * while comment and avatar pass the post itself. appendTranspond separately writes a one-line
 * comment and like count into a container.
 */
package com.nordato.pointslife.t4.android.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.android.base.ListBaseAdapter;
import com.nordato.pointslife.t4.android.interfaces.WeiboListViewClickListener;
import com.nordato.pointslife.t4.component.HolderSociax;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.unit.TimeHelper;

/**
 * 分享列表行的绑定：头像、昵称、时间、正文、图片，以及赞、评论、更多三个操作（交给 {@link WeiboListViewClickListener}）。
 * 行布局为 listitem_weibo_nobackground。
 */
public class AppendWeibo {
    private static final String TAG = AppendWeibo.class.getSimpleName();

    private Context context;
    /** 行内操作的接收者；没有时行内操作不响应 */
    private WeiboListViewClickListener listener;

    /**
     * Rows bound through this instance have no listener, so each of their actions is cleared when
     * the row is bound.
     */
    public AppendWeibo(Context context) {
        this.context = context;
    }

    /**
     * 用于 adapter 的行；行内操作不响应
     */
    public AppendWeibo(Context context, AdapterSociaxList adapter) {
        this.context = context;
    }

    /**
     * 用于 adapter 的行，行内操作交给 listener
     */
    public AppendWeibo(Context context, ListBaseAdapter adapter, WeiboListViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 找到行内各控件
     */
    public HolderSociax initHolder(View convertView) {
        HolderSociax holder = new HolderSociax();
        holder.img_user_header = (ImageView) convertView.findViewById(R.id.img_user_header);
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tv_ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
        holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
        holder.ll_image_group = (LinearLayout) convertView.findViewById(R.id.ll_image_group);
        holder.tv_digg = (TextView) convertView.findViewById(R.id.tv_digg);
        holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
        holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
        return holder;
    }

    /**
     * 把一条分享填进行内控件
     */
    public void appendWeiboItemDataWithNoBackGround(final int position, HolderSociax holder, final ModelWeibo weibo) {
        // A null post leaves the holder's views showing whatever they held before.
        if (weibo == null) {
            return;
        }
        holder.tv_title.setText(weibo.getUsername());
        // A time line of 0 or less shows an empty time instead of a formatted one.
        holder.tv_ctime.setText(weibo.getTimeLine() > 0
                ? TimeHelper.friendlyTime(String.valueOf(weibo.getTimeLine())) : "");
        holder.tv_des.setText(weibo.getContent());
        // An empty face address skips Glide and shows the default header directly.
        if (TextUtils.isEmpty(weibo.getUserface())) {
            holder.img_user_header.setImageResource(R.drawable.social_default_header);
        } else {
            Glide.with(context).load(weibo.getUserface()).placeholder(R.drawable.social_default_header)
                    .into(holder.img_user_header);
        }
        appendImages(holder.ll_image_group, weibo.getAttachImage());

        // isDigg 1 marks the post as liked: with 5 likes the text is 已赞 5 and the view is
        // selected, while any other value gives 赞 5 unselected.
        holder.tv_digg.setText((weibo.getIsDigg() == 1 ? "已赞 " : "赞 ") + weibo.getDiggNum());
        holder.tv_digg.setSelected(weibo.getIsDigg() == 1);
        holder.tv_comment.setText("评论 " + weibo.getCommentCount());
        // Rows are reused, so without a listener the click handlers from an earlier binding are
        // removed rather than left pointing at another post.
        if (listener == null) {
            holder.tv_digg.setOnClickListener(null);
            holder.tv_comment.setOnClickListener(null);
            holder.tv_more.setOnClickListener(null);
            holder.img_user_header.setOnClickListener(null);
            return;
        }
        // The handlers capture this binding's position and post, so every new binding must set
        // them again.
        holder.tv_digg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDigWeibo(position);
            }
        });
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentWeibo(weibo);
            }
        });
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWeiboMoreClick(position);
            }
        });
        holder.img_user_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFollowWeibo(weibo);
            }
        });
    }

    private void appendImages(LinearLayout group, ListData<ModelImageAttach> images) {
        // The group is cleared first because a reused row may still hold another post's
        // thumbnails.
        group.removeAllViews();
        if (images == null || images.isEmpty()) {
            group.setVisibility(View.GONE);
            return;
        }
        group.setVisibility(View.VISIBLE);
        // Each thumbnail is an 80 dp square with a 4 dp gap on its right, added left to right in
        // the group.
        int size = DensityUtil.dip2px(context, 80);
        int margin = DensityUtil.dip2px(context, 4);
        for (ModelImageAttach attach : images) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = margin;
            group.addView(image, lp);
            // The small image is loaded when it has an address; otherwise the original is loaded.
            String url = TextUtils.isEmpty(attach.getSmall()) ? attach.getOrigin() : attach.getSmall();
            Glide.with(context).load(url).centerCrop().into(image);
        }
    }

    /**
     * 在 layout 中显示这条分享的评论数和赞数
     */
    public void appendTranspond(LinearLayout layout, ModelWeibo weibo) {
        // Everything in layout is replaced by one full-width text view, for example 评论 3   赞 5 for
        // three comments and five likes.
        layout.removeAllViews();
        TextView counts = new TextView(context);
        counts.setText("评论 " + weibo.getCommentCount() + "   赞 " + weibo.getDiggNum());
        int padding = DensityUtil.dip2px(context, 8);
        counts.setPadding(padding, padding, padding, padding);
        layout.addView(counts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
