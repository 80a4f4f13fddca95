package com.nordato.pointslife.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The 60-second wait before another SMS code may be asked for. It shows the seconds left on the
 * "get code" button through a format with one %s (e.g. "%s秒后获取") and keeps the button
 * disabled meanwhile; at the end the button gets its own text back and is enabled again.
 * One countdown serves the whole app, so the wait goes on when a screen is left and reopened.
 */
public class Countdown {

    private static final int TOTAL_SECONDS = 60;
    private static Countdown instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView view;
    private String format;
    private CharSequence originalText;
    private CountdownListener listener;
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                stop();
            } else {
                show();
                if (listener != null) {
                    listener.onUpdate(remaining);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Told when the countdown starts, every second with the seconds left, and when it ends.
     */
    public interface CountdownListener {
        void onTimeStart();

        void onUpdate(int currentRemainingSeconds);

        void onFinish();
    }

    private Countdown() {
    }

    public static synchronized Countdown getInstance() {
        if (instance == null) {
            instance = new Countdown();
        }
        return instance;
    }

    /**
     * The button that shows the countdown and the format of its text while counting. When a
     * countdown is already running, the new button shows it at once.
     */
    public void setCountdown(TextView view, String format) {
        this.view = view;
        this.format = format;
        this.originalText = view == null ? null : view.getText();
        if (running) {
            show();
        }
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Starts (or restarts) the 60 seconds.
     */
    public void start() {
        handler.removeCallbacks(tick);
        remaining = TOTAL_SECONDS;
        running = true;
        show();
        if (listener != null) {
            listener.onTimeStart();
        }
        handler.postDelayed(tick, 1000);
    }

    /**
     * Ends the countdown now: the button gets its text back and is enabled.
     */
    public void stop() {
        handler.removeCallbacks(tick);
        running = false;
        remaining = 0;
        if (view != null) {
            view.setText(originalText);
            view.setEnabled(true);
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void show() {
        if (view != null) {
            view.setText(String.format(format, String.valueOf(remaining)));
            view.setEnabled(false);
        }
    }
}
