package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's JPushInterface: there is no push service here, so nothing is ever pushed.
 * It only keeps, in memory, whether push has been started for the app.
 */
public class JPushInterface {
    private static boolean pushStopped = true;

    /**
     * True until push has been started by {@link #resumePush}.
     */
    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    /**
     * Page statistics hook; nothing is reported here.
     */
    public static void onResume(Context context) {
    }

    /**
     * Page statistics hook; nothing is reported here.
     */
    public static void onPause(Context context) {
    }
}
