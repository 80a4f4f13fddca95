/*
 * Thin static wrappers over android.util.Log, one pair per level (debug, info, warning, error):
 * one takes only a message, the other also takes a Throwable whose stack trace Log appends.
 */
package com.nordato.pointslife.commonutils;

import android.util.Log;

/**
 * Writes to the Android log under the caller's tag.
 */
public class Logger {

    /**
     * Every overload passes the message through String.valueOf, so a null message is logged as the
     * text "null" instead of reaching Log as null.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
