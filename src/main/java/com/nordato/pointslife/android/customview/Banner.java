/*
 * Ad carousel built in code: a ViewPager of image pages with a row of dots laid over its bottom
 * edge. setImages copies the ads, gives the pager a new adapter, rebuilds the dots and starts one
 * self-reposting task on the main looper. Each turn fires onPageSelected, which recolours the
 * dots. The task runs only while the view is attached to a window and there are at least two ads.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.HomeCarouselBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad carousel: one image page per HomeCarouselBean (the bean is the page's tag), turning by itself
 * every delay time, with a row of dots marking the shown page. Unless its height is given exactly,
 * it is 9/16 of its width, the app's banner ratio.
 */
public class Banner extends FrameLayout {
    private static final String TAG = Banner.class.getSimpleName();

    /** Dots centred at the bottom. */
    public static final int CIRCLE_INDICATOR = 1;

    private ViewPager viewPager;
    private LinearLayout indicator;
    /**
     * Replaced by a fresh copy in setImages, so later changes to the caller's list do not reach
     * the pages.
     */
    private List<HomeCarouselBean> images = new ArrayList<HomeCarouselBean>();
    /**
     * Read each time a turn is posted; a value of 0 or less makes startTurning post nothing,
     * though a turn already scheduled still fires once more.
     */
    private int delayTime = 5000;
    private OnBannerClickListener onBannerClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each run posts itself again, so at most one chain runs, as long as every start first calls
     * removeCallbacks. The index wraps around: with 3 ads, page 2 moves to (2 + 1) % 3 = 0,
     * scrolling back to the first.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // If the set has shrunk to one ad or none, the chain stops here.
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size(), true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(R.id.banner_pager);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        // Added after the pager, so the FrameLayout draws the dots on top of the images.
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Dots follow both swipes and automatic turns through this listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /** Milliseconds between two automatic page turns. */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /** {@link #CIRCLE_INDICATOR} shows the dots; any other value hides them. */
    public void setBannerStyle(int bannerStyle) {
        indicator.setVisibility(bannerStyle == CIRCLE_INDICATOR ? VISIBLE : GONE);
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    /** Shows these ads from the first one and starts turning when there is more than one. */
    public void setImages(List<HomeCarouselBean> list) {
        // Drops the pending turn so the old countdown cannot turn the new set early.
        handler.removeCallbacks(turnTask);
        images = new ArrayList<HomeCarouselBean>();
        if (list != null) {
            images.addAll(list);
        }
        // A new adapter shows the new set from its first page.
        viewPager.setAdapter(new BannerAdapter());
        buildIndicator();
        // The new dots have no background until updateIndicator gives them one, so the first dot
        // is marked here.
        updateIndicator(0);
        startTurning();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The division comes first: a width of 1080 gives 1080 / 16 = 67, then 67 * 9 = 603
            // px, slightly under the exact 607.5.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width / 16 * 9, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void startTurning() {
        handler.removeCallbacks(turnTask);
        // When not yet attached, nothing is posted; onAttachedToWindow starts the turning later.
        if (images.size() > 1 && delayTime > 0 && isAttachedToWindow()) {
            handler.postDelayed(turnTask, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops turning while off screen; reattaching starts it again.
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // A single ad, or none, gets no dots.
        if (images.size() < 2) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            // 7dp dots with 3dp margins on each side, so neighbouring dots are 6dp apart.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicator.addView(dot, lp);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // The shown page's dot is solid white; the rest are white at alpha 0x88 (136 of 255,
            // about 53%).
            d.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 7dp at density 1.5 gives 10.5 + 0.5 = 11 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page views returned by instantiateItem are the keys themselves.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            HomeCarouselBean bean = images.get(position);
            // The page holds the ad as its tag; Glide keeps its own tag on the image inside.
            FrameLayout page = new FrameLayout(getContext());
            page.setTag(bean);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Loading with the application context keeps the request independent of the activity's
            // lifecycle.
            Glide.with(getContext().getApplicationContext()).load(bean.getImg_url()).into(imageView);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null) {
                        // The position is captured when the page is built, and is the index into
                        // images.
                        onBannerClickListener.OnBannerClick(v, position);
                    }
                }
            });
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Told which page was tapped: the page view (its tag is the ad) and its index from 0. */
    public interface OnBannerClickListener {
        void OnBannerClick(View view, int position);
    }
}
