package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordato.pointslife.R;

/**
 * A row of dots under a {@link ScrollLayout}, one per page, the page shown drawn as the focused
 * dot.
 */
public class PageControlView extends LinearLayout {

    public PageControlView(Context context) {
        super(context);
        init();
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows one dot per page of scrollLayout (its children now) and follows its page changes.
     */
    public void bindScrollViewGroup(ScrollLayout scrollLayout) {
        removeAllViews();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        int count = scrollLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            addView(dot, lp);
        }
        scrollLayout.setPageControl(this);
        showPage(scrollLayout.getCurScreen());
    }

    /**
     * Marks the dot of page index as the one shown.
     */
    void showPage(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(i == index ? R.drawable.page_indicator_focused
                    : R.drawable.page_indicator);
        }
    }
}
