package com.nordato.pointslife.commonutils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Checks that a Context can still be used before work is done with it.
 */
public class StackTraceUtils {

    /**
     * Throws when the context is null, or is an Activity that is destroyed (finishing, before
     * Android 4.2, which can't tell).
     */
    public static void checkContext(Context ctx) throws Exception {
        if (ctx == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            boolean gone = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    ? activity.isDestroyed() : activity.isFinishing();
            if (gone) {
                throw new IllegalStateException("activity " + activity.getClass().getSimpleName()
                        + " is destroyed");
            }
        }
    }
}
