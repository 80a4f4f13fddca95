/*
 * Builds a title-bar RelativeLayout on the first getLayout call and keeps it; getLeft and getRight
 * call getLayout first, so they return the views of that same bar. Subclasses shape the bar by
 * overriding createLeft, createRight or getLeftRes, and the views they return get the same
 * placement and listeners. Title text and click listeners come from the activity only when it is a
 * QuaretoAbscractActivity; for any other activity the bar has no text, no listeners and a hidden
 * right button.
 */
package com.nordato.pointslife.component;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;

/**
 * The title bar that QuaretoAbscractActivity puts above a screen's layout: a left button, the
 * centre title and a right view, each taken from the activity's hooks (getLeftRes,
 * getTitleCenter, getRightRes and their listeners).
 */
public abstract class CustomTitle {
    /**
     * Used both as the Context of every new view and as the source of the activity's hooks.
     */
    protected final Activity context;
    private RelativeLayout layout;
    private View left;
    private View right;
    private TextView center;

    public CustomTitle(Activity context) {
        this.context = context;
    }

    /**
     * The left view: a back button that runs the activity's left listener.
     */
    protected View createLeft() {
        ImageButton button = new ImageButton(context);
        int res = getLeftRes();
        // Zero means no image: the button is still added and still takes its 48 dp square.
        if (res != 0) {
            button.setImageResource(res);
        }
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    /**
     * The right view: an image button when the activity gives a right drawable, else hidden.
     */
    protected View createRight() {
        ImageButton button = new ImageButton(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        // Only a QuaretoAbscractActivity can supply a right drawable; for other activities res is
        // zero and the button is hidden.
        int res = context instanceof QuaretoAbscractActivity ? ((QuaretoAbscractActivity) context).getRightRes() : 0;
        if (res != 0) {
            button.setImageResource(res);
        } else {
            // GONE takes no room in the bar, but getLayout still attaches the right listener to
            // it.
            button.setVisibility(View.GONE);
        }
        return button;
    }

    /**
     * LeftAndRightTitle overrides this to put its own image ahead of the activity's.
     */
    protected int getLeftRes() {
        return context instanceof QuaretoAbscractActivity ? ((QuaretoAbscractActivity) context).getLeftRes() : 0;
    }

    /**
     * Builds the bar once and returns it.
     */
    public View getLayout() {
        if (layout == null) {
            layout = new RelativeLayout(context);
            // 48 dp in pixels (144 at density 3) serves as the bar's minimum height, the left
            // button's width and height, and the right view's height.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            layout.setMinimumHeight(height);
            // The overridable factories are called here, so a subclass's view, such as
            // RightIsButton's text button, gets the listener and placement below.
            left = createLeft();
            right = createRight();
            center = new TextView(context);
            center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            center.setGravity(Gravity.CENTER);
            if (context instanceof QuaretoAbscractActivity) {
                QuaretoAbscractActivity activity = (QuaretoAbscractActivity) context;
                center.setText(activity.getTitleCenter());
                // Listeners are attached after creation, to whatever views createLeft and
                // createRight returned.
                left.setOnClickListener(activity.getLeftListener());
                right.setOnClickListener(activity.getRightListener());
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(height, height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            layout.addView(left, lp);
            RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The title is centred in the whole bar rather than between the side views, so a long
            // title can run under them.
            cp.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(center, cp);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, height);
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rp.addRule(RelativeLayout.CENTER_VERTICAL);
            layout.addView(right, rp);
        }
        return layout;
    }

    public View getLeft() {
        getLayout();
        return left;
    }

    public View getRight() {
        getLayout();
        return right;
    }
}
