package com.nordato.pointslife.gimgutil;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Background work with a result for the main thread: {@link #doInBackground} runs on a shared
 * pool of up to 4 threads, so several tasks (e.g. image uploads) run side by side, then
 * {@link #onPostExecute} gets its result on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final ExecutorService POOL = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static {
        ((ThreadPoolExecutor) POOL).allowCoreThreadTimeOut(true);
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the main thread with the result of {@link #doInBackground}.
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Starts the task.
     */
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
