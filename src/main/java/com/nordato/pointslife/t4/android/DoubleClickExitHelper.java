/*
 * Makes the back key need a second press to leave the app. The first press sets isOnKeyBacking,
 * shows a toast and posts a main-thread reset for two seconds later. A second press inside that
 * window exits everything through Quareto.exitApp.
 */
package com.nordato.pointslife.t4.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.nordato.pointslife.util.ToastUtils;

/**
 * Back pressed twice within two seconds leaves the app; the first press only says so.
 */
public class DoubleClickExitHelper {
    private static final long EXIT_WINDOW = 2000;
    private final Activity activity;
    private boolean isOnKeyBacking;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable resetBack = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
        }
    };

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false, so the activity handles them itself.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isOnKeyBacking) {
            // Drops the pending reset, so it cannot fire after the app has exited.
            handler.removeCallbacks(resetBack);
            Quareto.exitApp();
            activity.finish();
            return true;
        }
        isOnKeyBacking = true;
        ToastUtils.showToast("再按一次退出");
        handler.postDelayed(resetBack, EXIT_WINDOW);
        return true;
    }
}
