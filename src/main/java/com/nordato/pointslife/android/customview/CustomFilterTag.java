/*
 * Builds a three-part filter bar by inflating a layout into this FrameLayout and exposing its
 * left, middle and right TextViews so callers can set their text. Each part's clickable container
 * forwards taps to a listener the caller registers separately. The listener fields are read at tap
 * time, so they can be set or replaced after inflation, and a null listener makes a tap do
 * nothing.
 */
package com.nordato.pointslife.android.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;

public class CustomFilterTag extends FrameLayout {

    /**
     * One optional listener per region. Each receives the tapped container view (rl_left,
     * rl_middle or rl_right), not the TextView returned by the matching getter.
     */
    private View.OnClickListener leftClick;
    private View.OnClickListener middleClick;
    private View.OnClickListener rightClick;

    public CustomFilterTag(Context context) {
        this(context, null);
    }

    public CustomFilterTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFilterTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomFilterTag(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private TextView tv_left;

    private TextView tv_middle;

    private TextView tv_right;

    /**
     * The click handlers wrap the fields rather than the listeners themselves, because no listener
     * can have been set yet at this point in construction.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.layoutsheet_service_tag, this);
        tv_left = (TextView) findViewById(R.id.fragment_service_city);
        findViewById(R.id.rl_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClick != null) {
                    leftClick.onClick(v);
                }
            }
        });
        tv_middle = (TextView) findViewById(R.id.fragment_service_label);
        findViewById(R.id.rl_middle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (middleClick != null) {
                    middleClick.onClick(v);
                }
            }
        });
        tv_right = (TextView) findViewById(R.id.fragment_service_sort);
        findViewById(R.id.rl_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClick != null) {
                    rightClick.onClick(v);
                }
            }
        });
    }

    /**
     * Returns the view found during inflation; callers change its text or style directly.
     */
    public TextView getLeftText() {
        return tv_left;
    }

    public TextView getMiddleText() {
        return tv_middle;
    }

    public TextView getRightText() {
        return tv_right;
    }

    /**
     * Replaces any earlier left listener; passing null makes left taps do nothing.
     */
    public void setOnLeftClickListener(OnClickListener left) {
        leftClick = left;
    }

    public void setOnMiddleClickListener(OnClickListener middle) {
        middleClick = middle;
    }

    public void setOnRightClickListener(OnClickListener right) {
        rightClick = right;
    }


}
