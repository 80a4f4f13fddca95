package com.nordato.pointslife.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.nordato.pointslife.t4.android.Quareto;

/**
 * Shows toasts. Callable from any thread: a toast asked for off the main thread is posted to it.
 * The forms without a Context use the Application.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Offset from the bottom edge, in dp, of the *Bottom toasts.
     */
    private static final int BOTTOM_OFFSET_DP = 64;

    public static void showToast(String msg) {
        show(Quareto.getContext(), msg, Toast.LENGTH_SHORT, false);
    }

    public static void showToast(int resId) {
        show(Quareto.getContext(), text(resId), Toast.LENGTH_SHORT, false);
    }

    /**
     * A toast shown for about the given time in milliseconds (Android shows a toast for at most
     * about 3.5 s).
     */
    public static void showToast(String msg, int millis) {
        showFor(Quareto.getContext(), msg, millis);
    }

    public static void showToast(int resId, int millis) {
        showFor(Quareto.getContext(), text(resId), millis);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showToast(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_SHORT, false);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void showToast(Context context, int duration, String msg) {
        show(context, msg, duration, false);
    }

    public static void showLongToast(String msg) {
        show(Quareto.getContext(), msg, Toast.LENGTH_LONG, false);
    }

    /**
     * A short toast near the bottom of the screen.
     */
    public static void showToastBottom(String msg) {
        show(Quareto.getContext(), msg, Toast.LENGTH_SHORT, true);
    }

    public static void showToastBottom(int resId) {
        show(Quareto.getContext(), text(resId), Toast.LENGTH_SHORT, true);
    }

    /**
     * A long toast near the bottom of the screen.
     */
    public static void showLongToastBottom(String msg) {
        show(Quareto.getContext(), msg, Toast.LENGTH_LONG, true);
    }

    private static String text(int resId) {
        return text(Quareto.getContext(), resId);
    }

    private static String text(Context context, int resId) {
        return context == null ? null : context.getString(resId);
    }

    private static void show(final Context context, final String msg, final int duration, final boolean bottom) {
        if (context == null || msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeAndShow(context, msg, duration, bottom);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    makeAndShow(context, msg, duration, bottom);
                }
            });
        }
    }

    private static void showFor(final Context context, final String msg, final int millis) {
        if (context == null || msg == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                final Toast toast = makeAndShow(context, msg,
                        millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, false);
                MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, millis);
            }
        });
    }

    private static Toast makeAndShow(Context context, String msg, int duration, boolean bottom) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        if (bottom) {
            int offset = (int) (BOTTOM_OFFSET_DP * context.getResources().getDisplayMetrics().density + 0.5f);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offset);
        }
        toast.show();
        return toast;
    }
}
