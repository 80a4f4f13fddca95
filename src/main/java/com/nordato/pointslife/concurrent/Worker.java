package com.nordato.pointslife.concurrent;

import android.os.HandlerThread;
import android.os.Looper;

import com.nordato.pointslife.t4.android.Quareto;

/**
 * A named background thread with its own message loop: a Handler built on {@link #getLooper()}
 * runs its messages there. Also carries the Application for the code that runs on it.
 * {@link #quit()} ends the thread.
 */
public class Worker {

    private final Quareto app;
    private final HandlerThread thread;

    public Worker(Quareto app, String name) {
        this.app = app;
        thread = new HandlerThread(name);
        thread.start();
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public Quareto getApp() {
        return app;
    }

    /**
     * Stops the message loop; messages not yet handled are dropped.
     */
    public void quit() {
        thread.quit();
    }
}
