/*
 * Shows a horizontally scrolling row of picture tiles, three per screen width, each an image with
 * an area name under it, built from the attach list of a HotAreaBean. initView fixes the tile size
 * from the screen width and half the homepage margin. setData copies the list and rebuilds a
 * RecyclerView whose inner adapter reads that list through the outer class's fields. Images load
 * through Glide into per-holder targets that are cleared when a holder is rebound, and a tap hands
 * the bound bean to a listener that calls AggregateActivity.callActivity for that area.
 */
package com.nordato.pointslife.android.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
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
import com.nordato.pointslife.android.homepage.AggregateActivity;
import com.nordato.pointslife.android.homepage.Bean.HotAreaBean;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HotAreaView extends LinearLayout {
    private static final String TAG = HotAreaView.class.getSimpleName();
    /**
     * Used as RecyclerView view types for the first and last tile so onCreateViewHolder can drop
     * the outer margin on that side; every other tile gets the default type from super.
     */
    public static int HEAD = 23413526;
    public static int END = 23413525;
    private static double ASPECT_RATIO = 1.6;//宽高比
    private LinearLayout root;
    private LayoutInflater mInflater;
    private int screenWidth;
    private int marginValue;
    private AdapterTopCategoriesView adapter;
    private List<HotAreaBean.DataBean.AttachBean> list;
    private Context mContext;
    private int smallImgWidth;
    private int smallImgHeight;
    private int bigImgLayoutHeight;
    private int bigImgLayoutWidth;
    private int margin = 3;

    public HotAreaView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public HotAreaView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        initView(context);
    }

    public HotAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }
    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        screenWidth = DisplayUtil.getScreenWidth();//获取屏幕像素宽度
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        root = this;
        marginValue = (int) (getResources().getDimension(R.dimen.homepage_margin) / 2);//取间隔的一半
        // The 8 margins are the row's outer margins (2 per side) plus the tile gaps, where the
        // first tile has 0+1, the middle one 1+1 and the last 1+0. For example, screenWidth 1080
        // and marginValue 10 give (1080-80)/3 = 333 px wide and (int)(333/1.6) = 208 px high.
        smallImgWidth = (screenWidth - marginValue * 8) / 3;//一屏显示三张图片
        smallImgHeight = (int) (smallImgWidth / ASPECT_RATIO);
        list = new ArrayList<>();
    }

    /**
     * The stored list is a copy of the bean's list, so the next call's clear() leaves the list
     * passed in here untouched. Every call rebuilds the RecyclerView and the adapter.
     */
    public void setData(HotAreaBean hotAreaBean) {
        // Precondition: the bean, its data and its attach list are dereferenced without null
        // checks.
        list.clear();
        list = new ArrayList<>(hotAreaBean.getData().getAttach());
        // Removing the old children first keeps repeated calls from stacking a second row beside
        // the first.
        removeAllViews();
        LinearLayout ll = generateRecyclerView();
        root.addView(ll);
    }

    public void SelectType() {
    }

    public interface TopCategoriesViewItemClickListener {
        void onItemClick(View view, Object data);
    }

    /**
     * Has effect only once setData has created the adapter. Each later setData builds a new
     * adapter with the built-in listener, so a listener set here is replaced and must be set again
     * after every setData.
     */
    public void setOnItemClickListener(
            TopCategoriesViewItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * 生成横向的RecyclerView
     */
    @SuppressLint("WrongConstant")
    private LinearLayout generateRecyclerView() {
        // Inflated with this view as parent but not attached, so its layout params are generated
        // by this LinearLayout and can be cast to MarginLayoutParams; the 2 * marginValue outer
        // margins set here are part of the 8 margins in smallImgWidth.
        LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.layout_top_categories, HotAreaView.this, false);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) ll.getLayoutParams();//这个ViewGroup的LayoutParams的确是MarginLayoutParams类型的
        p.leftMargin = marginValue * 2;
        p.rightMargin = marginValue * 2;
        ll.setLayoutParams(p);
        RecyclerView rv = ll.findViewById(R.id.recylerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        adapter = new AdapterTopCategoriesView();
        // The data is the bean stored as the tile's tag in onBindViewHolder; a null tag opens
        // nothing.
        adapter.setOnItemClickListener(new TopCategoriesViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                HotAreaBean.DataBean.AttachBean attachBean = (HotAreaBean.DataBean.AttachBean) data;
                if (attachBean != null) {
                    AggregateActivity.callActivity(mContext, AggregateActivity.TYPE_SERVICE, null, null, attachBean.getImg_area_id(), attachBean.getImg_area_name());
                }
            }
        });
        rv.setAdapter(adapter);
        return ll;
    }

    /**
     * Reads the outer list, tile size and inflater directly, so it always shows whatever list
     * setData last assigned; it is also the click listener for every tile view it creates.
     */
    private class AdapterTopCategoriesView extends RecyclerView.Adapter<TopCategoriesHolder> implements View.OnClickListener {
        private TopCategoriesViewItemClickListener mOnItemClickListener = null;

        @Override
        public TopCategoriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.relativelayout_topcategories_image, null);
            view.setOnClickListener(this);
            // Every tile has the fixed size smallImgWidth x smallImgHeight; only the margins vary
            // by view type.
            ViewGroup.MarginLayoutParams pm = new ViewGroup.MarginLayoutParams(smallImgWidth, smallImgHeight);
            if (viewType == HEAD) {
                pm.leftMargin = 0;
                pm.rightMargin = marginValue;
            } else if (viewType == END) {
                pm.leftMargin = marginValue;
                pm.rightMargin = 0;
            } else {
                pm.leftMargin = marginValue;
                pm.rightMargin = marginValue;
            }
            view.setLayoutParams(pm);
            TopCategoriesHolder holder = new TopCategoriesHolder(view);
            holder.area_iamge = view.findViewById(R.id.area_iamge);
            holder.city_name = view.findViewById(R.id.city_name);
            return holder;
        }

        @Override
        public void onBindViewHolder(final TopCategoriesHolder holder, int position) {
            final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(smallImgWidth, smallImgHeight) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    holder.area_iamge.setImageBitmap(bitmap);
                }
            };
            // A recycled holder may still have a load pending for its old position; clearing that
            // target cancels it so a late bitmap does not overwrite this position's image.
            if (holder.target != null) {
                Glide.clear(holder.target);
            }
            holder.target = target;
            try {
                // RESULT caches the resized, center-cropped bitmap on disk. An exception while
                // building the request is only logged, and the name and tag below are still set.
                GlideUtils.createGlideImpl(list.get(position).getImg_url(), mContext.getApplicationContext())
                        .asBitmap()
                        .override(smallImgWidth, smallImgHeight)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.home_banner)
                        .centerCrop()
                        //将Bitmap显示在target中
                        .into(target);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            holder.city_name.setText(list.get(position).getImg_area_name());
            // onClick reads this tag back and hands it to the listener as the tapped bean.
            holder.itemView.setTag(list.get(position));
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is tested first, so a one-item list gets HEAD; with 4 items the types are
            // HEAD, default, default, END.
            return (position == 0) ? HEAD : ((position == (list.size() - 1)) ? END : super.getItemViewType(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, (HotAreaBean.DataBean.AttachBean) view.getTag());
            }
        }

        public void setOnItemClickListener(
                TopCategoriesViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }
    }

    private class TopCategoriesHolder extends RecyclerView.ViewHolder {
        private ImageView area_iamge;
        private TextView city_name;
        private SimpleTarget<Bitmap> target;

        public TopCategoriesHolder(View itemView) {
            super(itemView);
        }
    }
}
