package com.nordato.pointslife.t4.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner shown in place of a view while its data loads.
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar bar = new ProgressBar(context);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the spinner and hides the view it stands for.
     */
    public void show(View content) {
        if (content != null) {
            content.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides the spinner and shows the view again.
     */
    public void hide(View content) {
        setVisibility(View.GONE);
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }
}
