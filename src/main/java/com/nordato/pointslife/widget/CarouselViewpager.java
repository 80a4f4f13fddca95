package com.nordato.pointslife.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel built from ready page views. In cycle mode the caller pads the pages with a copy
 * of the last image in front and of the first image at the end; reaching a copy jumps to the real
 * page, so the carousel goes round without end. With wheel on, it turns by itself every time ms.
 * getView() is the view to add to a layout.
 */
public class CarouselViewpager {
    private static final String TAG = CarouselViewpager.class.getSimpleName();

    private Context context;
    private FrameLayout root;
    private ViewPager viewPager;
    private LinearLayout indicator;
    private List<View> views = new ArrayList<View>();
    private List<String> infos = new ArrayList<String>();
    private ImageCycleViewListener listener;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private int time = 5000;
    private int currentPosition = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable wheelTask = new Runnable() {
        @Override
        public void run() {
            if (isWheel && views.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
                handler.postDelayed(this, time);
            }
        }
    };

    public CarouselViewpager(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        viewPager = new ViewPager(context);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once a copy page has settled, move to the real page it copies.
                if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && views.size() > 2) {
                    int max = views.size() - 1;
                    if (currentPosition == 0) {
                        viewPager.setCurrentItem(max - 1, false);
                    } else if (currentPosition == max) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        // A finger on the pages holds the automatic turning until it is lifted.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(wheelTask);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startWheel();
                }
                return false;
            }
        });
    }

    public void setCycle(boolean cycle) {
        this.isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /** Turns the pages by themselves when true (and there is more than one page). */
    public void setWheel(boolean wheel) {
        this.isWheel = wheel;
        startWheel();
    }

    /** Milliseconds between two automatic turns. */
    public void setTime(int time) {
        this.time = time;
    }

    /** Puts the dots in the middle at the bottom. */
    public void setIndicatorCenter() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicator.setLayoutParams(lp);
    }

    public View getView() {
        return root;
    }

    /**
     * Sets the pages, the text of each real image (its index is the page index, less one in cycle
     * mode) and the click listener; shows the first real page.
     */
    public void setData(List<? extends View> views, List<String> list, ImageCycleViewListener listener) {
        this.views = new ArrayList<View>(views);
        this.infos = list != null ? list : new ArrayList<String>();
        this.listener = listener;
        for (int i = 0; i < this.views.size(); i++) {
            final int position = i;
            this.views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CarouselViewpager.this.listener == null) {
                        return;
                    }
                    int index = isCycle ? position - 1 : position;
                    String info = index >= 0 && index < infos.size() ? infos.get(index) : null;
                    CarouselViewpager.this.listener.onImageClick(info, position, v);
                }
            });
        }
        viewPager.setAdapter(new CarouselAdapter());
        buildIndicator();
        currentPosition = isCycle && this.views.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        updateIndicator();
        startWheel();
    }

    private void startWheel() {
        handler.removeCallbacks(wheelTask);
        if (isWheel && views.size() > 1) {
            handler.postDelayed(wheelTask, time);
        }
    }

    private int realCount() {
        return isCycle && views.size() > 2 ? views.size() - 2 : views.size();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (realCount() < 2) {
            return;
        }
        for (int i = 0; i < realCount(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicator.addView(dot, lp);
        }
    }

    private void updateIndicator() {
        int count = indicator.getChildCount();
        if (count == 0) {
            return;
        }
        int real = isCycle && views.size() > 2 ? currentPosition - 1 : currentPosition;
        real = ((real % count) + count) % count;
        for (int i = 0; i < count; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == real ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CarouselAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Told about a tap: the image's text, the page position (counting the copy page in cycle mode) and the page view. */
    public interface ImageCycleViewListener {
        void onImageClick(String info, int postion, View imageView);
    }
}
