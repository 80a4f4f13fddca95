package com.nordato.pointslife.component;

import android.app.Activity;

/**
 * A title bar with a back button on the left and the activity's right button; the left image
 * can be given instead of the activity's getLeftRes().
 */
public class LeftAndRightTitle extends CustomTitle {
    private int leftRes;

    public LeftAndRightTitle(Activity context) {
        super(context);
    }

    public LeftAndRightTitle(int leftRes, Activity context) {
        super(context);
        this.leftRes = leftRes;
    }

    @Override
    protected int getLeftRes() {
        return leftRes != 0 ? leftRes : super.getLeftRes();
    }
}
