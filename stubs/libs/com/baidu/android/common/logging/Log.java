package com.baidu.android.common.logging;

/**
 * Stand-in for the Baidu SDK's logging Log (com.baidu.android.common.logging): writes to
 * android.util.Log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
