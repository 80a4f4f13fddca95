package com.nordato.pointslife.unit;

import android.app.Activity;

/**
 * Screen change animations: {@link #in} after starting a screen, {@link #exit} after leaving one.
 */
public class Anim {

    /**
     * The new screen fades in over the old one. Call right after startActivity or finish.
     */
    public static void in(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Going back: the previous screen slides in from the left while this one slides out to the
     * right. Call right after finish.
     */
    public static void exit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
