/*
 * Shows service categories as a horizontally scrolling row of two-image columns, two columns per
 * screen width, built from a ServiceClassify child list. setData stores a copy of the list and a
 * column count, then rebuilds a RecyclerView whose adapter maps column p to children 2p (upper
 * image) and 2p+1 (lower image). Images load through Glide into targets kept on the holder and
 * cleared on rebind. Each image has its own click listener that hands its child bean to the
 * listener set in generateRecyclerView, which calls AggregateActivity.callHotCategoriesByTagId
 * with the city name and ID read through SharedPreferencesUitl.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.AggregateActivity;
import com.nordato.pointslife.android.homepage.Bean.ServiceClassify;
import com.nordato.pointslife.android.util.SharedPreferencesUitl;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HotCategoriesView extends LinearLayout {
    private static final String TAG = HotCategoriesView.class.getSimpleName();
    /**
     * View types for the first and last column so their outer margin can be dropped; they hold the
     * same values as in HotAreaView.
     */
    public static int HEAD = 23413526;
    public static int END = 23413525;
    private static double ASPECT_RATIO = 1.6;//宽高比
    private LinearLayout root;
    private LayoutInflater mInflater;
    private int screenWidth;
    private int marginValue;
    private AdapterTopAreaView adapter;
    private List<ServiceClassify.DataBean.ChildBean> list;
    private Context mContext;
    private int smallImgWidth;
    private int smallImgHeight;
    private int bigImgLayoutHeight;
    private int ImagemarginValue;
    private int bigImgLayoutWidth;
    private int margin = 3;
    /**
     * Never set to true in this class, so the odd-count test in onBindViewHolder depends only on
     * the position and the list size.
     */
    private boolean isEvenNumber = false;//判断是否是偶数
    private int count = 0;//列数,每列上下两张图片

    public HotCategoriesView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public HotCategoriesView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        initView(context);
    }

    public HotCategoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The extra 3 px per side matches the 3 px taken off each image width in
        // onCreateViewHolder, so two columns still fill the width computed for smallImgWidth.
        ImagemarginValue = marginValue+3;
        // The 6 margins are the row's outer margins (2 per side) plus one gap margin on the inner
        // side of each column. For example, screenWidth 1080 and marginValue 10 give (1080-60)/2 =
        // 510 px wide and (int)(510/1.6) = 318 px high.
        smallImgWidth = (screenWidth - marginValue * 6) / 2;//一屏显示两列图片
        smallImgHeight = (int) (smallImgWidth / ASPECT_RATIO);
        list = new ArrayList<>();
    }

    public void setData(ServiceClassify hotAreaBean) {
        list.clear();
        // count is the number of columns, n/2 rounded up. With 5 children, size is 2 and remainder
        // 1, so count is 3 and the last column holds only child 4; 4 children give 2, and an empty
        // list gives 0 and no columns. The bean, its data and its child list are dereferenced
        // without null checks.
        int remainder = hotAreaBean.getData().getChild().size() % 2;
        int size = hotAreaBean.getData().getChild().size() / 2;
        if (remainder > 0) {
            count = size+1;
        }else {
            count = size;
        }
        // A copy of the bean's list is kept, so the next call's clear() leaves the bean intact.
        list = new ArrayList<>(hotAreaBean.getData().getChild());
        // Removing the old children first keeps repeated calls from adding a second row.
        removeAllViews();
        LinearLayout ll = generateRecyclerView();
        root.addView(ll);
    }

    public void SelectType() {}

    public interface TopAreaViewItemClickListener {
        void onItemClick(View view, Object data);
    }

    /**
     * Has effect only after setData; each setData creates a new adapter with the built-in
     * listener, so call this again after every setData.
     */
    public void setOnItemClickListener(TopAreaViewItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * 生成横向的RecyclerView
     */
    @SuppressLint("WrongConstant")
    private LinearLayout generateRecyclerView() {
        LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.layout_top_categories, HotCategoriesView.this, false);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) ll.getLayoutParams();//这个ViewGroup的LayoutParams的确是MarginLayoutParams类型的
        p.leftMargin = marginValue * 2;
        p.rightMargin = marginValue * 2;
        ll.setLayoutParams(p);
        RecyclerView rv = ll.findViewById(R.id.recylerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        adapter = new AdapterTopAreaView();
        // The city name and ID are read at tap time, so they reflect whatever was last stored
        // under those keys.
        adapter.setOnItemClickListener(new TopAreaViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                ServiceClassify.DataBean.ChildBean childBean = (ServiceClassify.DataBean.ChildBean) data;
                if (childBean != null) {
                    String spcityName = SharedPreferencesUitl.getStringData("cityNameKey");//获取缓存中的城市名称
                    String spcityID = SharedPreferencesUitl.getStringData("cityIDKey");//获取缓存中的城市ID
                    AggregateActivity.callHotCategoriesByTagId(mContext, childBean.getPrimary_id(),spcityID,spcityName);
                }
            }
        });
        rv.setAdapter(adapter);
        return ll;
    }

    /**
     * Items are columns, not children: getItemCount returns count and each bind reads two list
     * entries. Taps are handled by listeners on the two images, so this adapter's own onClick on
     * the column view does nothing.
     */
    private class AdapterTopAreaView extends RecyclerView.Adapter<TopAreaHolder> implements View.OnClickListener {
        private TopAreaViewItemClickListener mOnItemClickListener = null;
        @Override
        public TopAreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.relativelayout_top_area_image, null);
            view.setOnClickListener(this);
            // The column wraps its two images, so its size comes from the image params below.
            ViewGroup.MarginLayoutParams pm = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //根据item的宽高、属性等设定item和item内部的布局
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(smallImgWidth-3,smallImgHeight);
            if (viewType == HEAD) {
                pm.leftMargin = 0;
                pm.rightMargin = ImagemarginValue;
            } else if (viewType == END) {
                pm.leftMargin = ImagemarginValue;
                pm.rightMargin = 0;
            } else {
                pm.leftMargin = ImagemarginValue;
                pm.rightMargin = ImagemarginValue;
            }
            view.setLayoutParams(pm);
            TopAreaHolder holder = new TopAreaHolder(view);
            holder.area_upper_image = view.findViewById(R.id.area_upper_image);
            // Both images share this one params instance, so they always have equal size.
            holder.area_upper_image.setLayoutParams(param);
            holder.area_down_image = view.findViewById(R.id.area_down_image);
            holder.area_down_image.setLayoutParams(param);
            return holder;
        }

        @Override
        public void onBindViewHolder(final TopAreaHolder holder, final int position) {
            final SimpleTarget<Bitmap> target_upper = new SimpleTarget<Bitmap>(smallImgWidth, smallImgHeight) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    holder.area_upper_image.setImageBitmap(bitmap);
                }
            };
            // Both targets of a recycled holder are cleared so that pending loads for its old
            // column are cancelled before the new ones start.
            if (holder.target_upper != null) {
                Glide.clear(holder.target_upper);
            }
            if (holder.target_down != null) {
                Glide.clear(holder.target_down);
            }
            holder.target_upper = target_upper;
             // Only the last column of an odd-sized list takes this branch. With 5 children,
             // position 2 gives 2*2 == 4, so only child 4 is shown and the lower image is hidden.
             if (!isEvenNumber && (position * 2) == (list.size() - 1)) {//奇数个时最后一列只显示上方图片
                holder.area_down_image.setVisibility(View.GONE);
                try {
                    GlideUtils.createGlideImpl(list.get(position * 2).getImg(), mContext.getApplicationContext())
                            .asBitmap()
                            .override(smallImgWidth, smallImgHeight)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.home_banner)
                            .centerCrop()
                            //将Bitmap显示在target中
                            .into(target_upper);
                } catch (Exception e) {
                    Logger.e(TAG, "", e);
                }
                 // The index is computed from the bind position but looked up in the list field at
                 // tap time.
                 holder.area_upper_image.setOnClickListener(new OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         if (mOnItemClickListener != null) {
                             mOnItemClickListener.onItemClick(view, list.get(position * 2));
                         }
                     }
                 });
            }else{
                 // The lower image gets its own target so it can be cleared separately on the next
                 // bind.
                 final SimpleTarget<Bitmap> target_down = new SimpleTarget<Bitmap>(smallImgWidth, smallImgHeight) {
                     @Override
                     public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                         holder.area_down_image.setImageBitmap(bitmap);
                     }
                 };
                 holder.target_down = target_down;
                 holder.area_upper_image.setOnClickListener(new OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         if (mOnItemClickListener != null) {
                             mOnItemClickListener.onItemClick(view, list.get(position * 2));
                         }
                     }
                 });
                 holder.area_down_image.setOnClickListener(new OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         if (mOnItemClickListener != null) {
                             mOnItemClickListener.onItemClick(view, list.get(position * 2 + 1));
                         }
                     }
                 });
                 try {
                     // Both loads share one try block, so if building the upper request throws,
                     // the lower image is never requested; the exception is only logged.
                     GlideUtils.createGlideImpl(list.get(position * 2).getImg(), mContext.getApplicationContext())
                             .asBitmap()
                             .override(smallImgWidth, smallImgHeight)
                             .diskCacheStrategy(DiskCacheStrategy.RESULT)
                             .placeholder(R.drawable.home_banner)
                             .centerCrop()
                             //将Bitmap显示在target中
                             .into(target_upper);
                     GlideUtils.createGlideImpl(list.get(position * 2 + 1).getImg(), mContext.getApplicationContext())
                             .asBitmap()
                             .override(smallImgWidth, smallImgHeight)
                             .diskCacheStrategy(DiskCacheStrategy.RESULT)
                             .placeholder(R.drawable.home_banner)
                             .centerCrop()
                             //将Bitmap显示在target中
                             .into(target_down);
                 } catch (Exception e) {
                     Logger.e(TAG, "", e);
                 }
             }
            // The column's tag is its position, not a bean; none of the click listeners here read
            // it.
            holder.itemView.setTag(position);
        }
        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Column 0 is always HEAD; the last column is END only when there is more than one, so
            // count 3 gives HEAD, default, END.
            return (position == 0) ? HEAD : ((count != 1 && position == (count-1)) ?
                    END : super.getItemViewType(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onClick(View view) {
        }

        public void setOnItemClickListener(
                TopAreaViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }
    }

    private class TopAreaHolder extends RecyclerView.ViewHolder {
        private ImageView area_upper_image;
        private ImageView area_down_image;
        private SimpleTarget<Bitmap> target_upper;
        private SimpleTarget<Bitmap> target_down;
        public TopAreaHolder(View itemView) {
            super(itemView);
        }
    }
}
