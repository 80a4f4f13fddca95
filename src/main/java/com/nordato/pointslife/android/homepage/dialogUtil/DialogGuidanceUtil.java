package com.nordato.pointslife.android.homepage.dialogUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-visit guide of a home tab: the first time a tab (named by its tag) is shown, a dialog with
 * the tab's guide text appears; once it has been shown it is not shown for that tag again.
 */
public class DialogGuidanceUtil {
    private static final String TAG = DialogGuidanceUtil.class.getSimpleName();
    private static final String PREFS_NAME = "guidance";

    /**
     * Shows the guide text unless the guide of this tag was already shown. Does nothing without a
     * live activity.
     */
    public static void showGuidDialog(Activity activity, int labelRes, String tag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final String key = "shown_" + tag;
        if (sp.getBoolean(key, false)) {
            return;
        }
        sp.edit().putBoolean(key, true).apply();
        new AlertDialog.Builder(activity)
                .setMessage(labelRes)
                .setPositiveButton("知道了", null)
                .show();
    }
}
