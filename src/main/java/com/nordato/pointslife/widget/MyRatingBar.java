package com.nordato.pointslife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordato.pointslife.R;

/**
 * Row of five stars. Shows a score (whole stars, rounded) and, while clickable, lets the user set
 * the score from 1 to 5 by tapping a star.
 */
public class MyRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private boolean mClickable = true;
    private OnRatingChangeListener onRatingChangeListener;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = gap;
            star.setLayoutParams(lp);
            star.setImageResource(R.drawable.rating_star);
            final int rating = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mClickable) {
                        return;
                    }
                    setStar(rating);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(rating);
                    }
                }
            });
            addView(star);
        }
        setStar(0);
    }

    /** With false, taps on the stars change nothing. */
    public void setmClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    /** Lights this many stars (rounded to a whole star, kept within 0..5). */
    public void setStar(float starCount) {
        int count = Math.max(0, Math.min(STAR_COUNT, Math.round(starCount)));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i < count);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /** Told the new score after a tap. */
    public interface OnRatingChangeListener {
        void onRatingChange(int RatingCount);
    }
}
