package com.yixia.camera.util;

/**
 * Stand-in for the Yixia camera SDK's Log utility (com.yixia.camera.util): writes to android.util.Log.
 */
public class Log {
    private static final String DEFAULT_TAG = "VCamera";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    /**
     * An error under the SDK's own tag.
     */
    public static void e(String msg) {
        android.util.Log.e(DEFAULT_TAG, String.valueOf(msg));
    }
}
