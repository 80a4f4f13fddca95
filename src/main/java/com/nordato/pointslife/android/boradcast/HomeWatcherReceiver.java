package com.nordato.pointslife.android.boradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordato.pointslife.commonutils.Logger;

/**
 * Registered for Intent.ACTION_CLOSE_SYSTEM_DIALOGS while a screen is open; tells the Home key
 * and the recent-apps key apart by the broadcast's "reason" extra and logs which one left the
 * screen.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String TAG = HomeWatcherReceiver.class.getSimpleName();
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
            Logger.i(TAG, "按下Home键");
        } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            Logger.i(TAG, "长按Home键或按下最近任务键");
        }
    }
}
