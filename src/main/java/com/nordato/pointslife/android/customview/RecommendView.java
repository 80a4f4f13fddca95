/*
 * Renders a list of recommendation beans as a vertical block. One item becomes a single full-width
 * 16:9 card, two items become a horizontal RecyclerView of half-width cards, and three or more put
 * the first item as a full-width card above a horizontal list of the rest. setData decides
 * visibility and stores the list, and reDrawContent rebuilds the children for the current size,
 * then wires one click listener to both the big card and the adapter. The big card and the adapter
 * are kept in fields so that wiring step can reach them, and the adapter reads from sDatas, which
 * the change2 methods refill before creating it. Every click opens RecommendNavigatorActivity with
 * the tapped bean's recommend id.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.RecommedListBean;
import com.nordato.pointslife.android.recommend.activity.RecommendNavigatorActivity;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendView extends LinearLayout {
    private static final String TAG = RecommendView.class.getSimpleName();
    private RecommendAdapter adapter;
    /**
     * View-type ids the adapter gives the first and last list cells; any other type gets the
     * inner-cell margins.
     */
    public static int HEAD = 23413526;
    public static int END = 23413525;
    private LayoutInflater mInflater;

    /**
     * Half of the homepage_margin dimension in pixels; every card margin and both size formulas
     * are multiples of it.
     */
    private int marginValue;
    private Context mContext;
    private int bigImgLayoutWidth;
    private int bigImgLayoutHeight;
    private LinearLayout root;
    private int screenWidth;
    private int smallImgWidth;
    private int smallImgHeight;
    /**
     * The most recently built full-width card, kept so setOnItemClickListener can attach to it
     * after it has been added.
     */
    private RelativeLayout rl;
    /**
     * mDatas holds the list passed to setData; sDatas holds what the horizontal list shows: all
     * items for two, or all but the first for three or more.
     */
    private List<RecommedListBean.DataBean> mDatas = new ArrayList<>();
    private List<RecommedListBean.DataBean> sDatas = new ArrayList<>();
    /**
     * Size of mDatas at the last accepted setData; reDrawContent branches on it.
     */
    private int dataSize = 0;

    public RecommendView(Context context) {
        this(context, null);
    }

    private int margin = 3;

    public RecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        screenWidth = DisplayUtil.getScreenWidth();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        root = this;
        marginValue = (int) (getResources().getDimension(R.dimen.homepage_margin) / 2);
        // The full-width card spans the screen minus 2*marginValue on each side, with a 16:9
        // height computed by integer division. Example: screen 1080 px and marginValue 15 give
        // width 1080 - 60 = 1020 and height (1020 / 16) * 9 = 63 * 9 = 567.
        bigImgLayoutWidth = screenWidth - marginValue * 4;
        bigImgLayoutHeight = (bigImgLayoutWidth / 16) * 9;

        // Two half-width cards plus their margins (2m+m on the first, m+2m on the last, 6m in
        // total) fill the screen. Example: (1080 - 90) / 2 = 495 wide, (495 / 16) * 9 = 30 * 9 =
        // 270 high, and 2 * 495 + 90 = 1080.
        smallImgWidth = (screenWidth - marginValue * 6) / 2;
        smallImgHeight = (smallImgWidth / 16) * 9;

    }


    /**
     * 设置数据
     *
     * @param datas
     */
    public void setData(List<RecommedListBean.DataBean> datas) {
        // A null or empty list, or a first item with no background image URL, hides the whole view
        // and leaves the previous children and data as they were.
        if (datas == null || datas.size() == 0) {
            setVisibility(GONE);
        } else if (StringUtil.isEmpty(datas.get(0).getBack_img_url())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Stores the caller's list itself together with its size, which reDrawContent uses to
            // pick a layout.
            this.mDatas = datas;
            this.dataSize = datas.size();
            reDrawContent();
        }
    }

    /**
     * 重新绘制内容
     */
    public void reDrawContent() {
        // Sizes 1 and 2 get their own layouts and every other size goes to the big-card-plus-list
        // layout; through setData the default branch is reached only with three or more items.
        switch (dataSize) {
            case 1:
                change2OneImg();
                break;
            case 2:
                change2TwoImg();
                break;
            default:
                change2MoreImg();
                break;
        }

        // Wiring runs after the layout methods because it reads the rl and adapter fields they
        // have just set.
        setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, RecommedListBean.DataBean data) {
                RecommendNavigatorActivity.callActivity(mContext, data.getRecommend_id());
            }
        });
    }

    @Nullable
    private RelativeLayout generateImgLayout(@NonNull RecommedListBean.DataBean info) {
        // Inflated with this as parent but not attached, so the root gets this LinearLayout's
        // margin-capable layout params, which the cast below relies on.
        rl = (RelativeLayout) mInflater.inflate(R.layout.layoutsheet_recommend_img, this, false);
        // The bean is stored as the tag so the click listener can recover which item was tapped.
        rl.setTag(info);
        MarginLayoutParams params = (MarginLayoutParams) rl.getLayoutParams();
        params.width = bigImgLayoutWidth;
        params.height = bigImgLayoutHeight;
        // Horizontal margins of 2*marginValue on each side match the 4*marginValue subtracted from
        // the card width.
        params.leftMargin = marginValue * 2;
        params.rightMargin = marginValue * 2;
        rl.setLayoutParams(params);

        final ImageView iv = (ImageView) rl.findViewById(R.id.iv_recommend_pic);
        MarginLayoutParams imgParams = (MarginLayoutParams) iv.getLayoutParams();
        imgParams.width = bigImgLayoutWidth;
        imgParams.height = bigImgLayoutHeight;
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLayoutParams(imgParams);

        // Glide decodes into this fixed-size target and the bitmap is set by hand; on failure the
        // error is logged and the error drawable is shown.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(bigImgLayoutWidth, bigImgLayoutHeight) {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                iv.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                Logger.e(TAG, "", e);
                iv.setImageDrawable(errorDrawable);
            }
        };
        // Loading is skipped when the URL is empty, leaving the layout's own image; any exception
        // while building the request is logged rather than thrown.
        try {
            if (!StringUtil.isEmpty(info.getBack_img_url())) {
                GlideUtils.createGlideImpl(info.getBack_img_url(), mContext.getApplicationContext())
                        .asBitmap()
                        .override(bigImgLayoutWidth, bigImgLayoutHeight)
                        .error(R.drawable.bg_default_nobody)
                        .placeholder(R.drawable.home_banner)
                        .fitCenter()
                        .into(target);
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }


        TextView tv = (TextView) rl.findViewById(R.id.tv_title);
        // Title and subtitle are replaced only when they contain more than whitespace, so blank
        // values keep the layout's text.
        if (!TextUtils.isEmpty(info.getTitle().trim())) {
            tv.setText(info.getTitle());
        }
        TextView tv_sub = (TextView) rl.findViewById(R.id.tv_sub_title);
        if (!TextUtils.isEmpty(info.getSecond_title().trim())) {
            tv_sub.setText(info.getSecond_title());
        }

        return rl;
    }

    private LinearLayout generateRecyclerView() {
        // Each call builds a fresh adapter and stores it in the field, replacing any earlier one.
        LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.layoutsheet_recylerview, this, false);
        RecyclerView rv = (RecyclerView) ll.findViewById(R.id.recylerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        adapter = new RecommendAdapter();
        rv.setAdapter(adapter);
        return ll;
    }


    /**
     * Attaches the listener to the last built big card, if any, and to the current adapter; both
     * read the bean from the clicked view's tag.
     */
    public void setOnItemClickListener(final OnRecyclerViewItemClickListener listener) {

        if (rl != null) {
            rl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, (RecommedListBean.DataBean) v.getTag());
                }
            });
        }

        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }

    }

    /**
     * 处理只有一在图片的情况
     */
    private void change2OneImg() {
        // Old children are cleared first because every layout switch rebuilds from scratch.
        root.removeAllViews();
        RelativeLayout view = generateImgLayout(mDatas.get(0));
        addView(view);
    }

    /**
     * 处理只有两张图片的情况
     */
    private void change2TwoImg() {
        root.removeAllViews();
        // Copies all items, so both appear as half-width cards in the list.
        sDatas.clear();
        sDatas.addAll(mDatas);
        LinearLayout ll = generateRecyclerView();
        root.addView(ll);
    }

    /**
     * 处理有三张或三张以上的情况
     */
    private void change2MoreImg() {
        root.removeAllViews();
        sDatas.clear();
        sDatas.addAll(mDatas);
        // Drops the first item from the list copy because it is shown as the big card; mDatas
        // itself keeps it.
        sDatas.remove(0);

        LinearLayout ll = generateRecyclerView();
        RelativeLayout view = generateImgLayout(mDatas.get(0));
        if (view != null) {
            MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            if (params != null) {
                // A bottom gap of 2*marginValue separates the big card from the row beneath it.
                params.bottomMargin = marginValue * 2;
            }
        }
        // The order of addView puts the big card above the list in this vertical layout.
        root.addView(view);
        root.addView(ll);
    }

    /**
     * RecyclerView的Adapter
     */
    private class RecommendAdapter extends RecyclerView.Adapter<RecommendInfoHolder> implements View.OnClickListener {
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;


        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, so a one-item list gets the head margins.
            if (position == 0) {
                return HEAD;
            } else if (position == sDatas.size() - 1) {
                return END;
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public RecommendInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params are created here with the small card
            // size.
            RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.layoutsheet_recommend_img, null);
            view.setOnClickListener(this);
            MarginLayoutParams pm = new MarginLayoutParams(smallImgWidth, smallImgHeight);
            // The first card gets the wider left edge and the last card the wider right edge;
            // neighbours each give marginValue, so every gap between cards is 2*marginValue.
            if (viewType == HEAD) {
                pm.leftMargin = marginValue * 2;
                pm.rightMargin = marginValue;
            } else if (viewType == END) {
                pm.leftMargin = marginValue;
                pm.rightMargin = marginValue * 2;
            } else {
                pm.leftMargin = marginValue;
                pm.rightMargin = marginValue;
            }
            view.setLayoutParams(pm);
            RecommendInfoHolder holder = new RecommendInfoHolder(view);
            holder.iv = (ImageView) view.findViewById(R.id.iv_recommend_pic);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.subTitle = (TextView) view.findViewById(R.id.tv_sub_title);
            holder.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecommendInfoHolder holder, int position) {
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(smallImgWidth, smallImgHeight) {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    holder.iv.setImageBitmap(bitmap);
                }
            };
            // A recycled holder may still have a load in flight for its previous item; clearing
            // that target stops it from landing on this item.
            if (holder.target != null) {
                Glide.clear(holder.target);
            }
            holder.target = target;
            try {
                // With DiskCacheStrategy.RESULT, Glide caches the resized, center-cropped bitmap
                // rather than only the source.
                GlideUtils.createGlideImpl(sDatas.get(position).getBack_img_url(), mContext.getApplicationContext()).asBitmap()
                        .override(smallImgWidth, smallImgHeight)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .error(R.drawable.bg_default_nobody)
                        .placeholder(R.drawable.home_banner)
                        .centerCrop()
                        .into(target);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            holder.title.setText(sDatas.get(position).getTitle());
            holder.subTitle.setText(sDatas.get(position).getSecond_title());
            // The tag carries the bean to onClick.
            holder.itemView.setTag(sDatas.get(position));
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return sDatas.size();
        }


        /**
         * Reads the bean stored by onBindViewHolder; clicks made before a listener is set are
         * ignored.
         */
        @Override
        public void onClick(View v) {

            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (RecommedListBean.DataBean) v.getTag());
            }
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }
    }

    /**
     * RecyclerView需要用到的ViewHolder
     */
    private class RecommendInfoHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView title;
        TextView subTitle;
        /**
         * The Glide target of the current bind, kept so the next bind on this holder can clear it.
         */
        SimpleTarget<Bitmap> target;


        public RecommendInfoHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * RecyclerView的OnItem回调接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, RecommedListBean.DataBean data);
    }

}
