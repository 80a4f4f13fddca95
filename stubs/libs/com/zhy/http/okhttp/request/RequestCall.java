package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' RequestCall: one built request, sent through OkHttpUtils' client either
 * asynchronously (callbacks on the main thread) or synchronously.
 */
public class RequestCall {
    private final Request request;
    private final Exception buildError;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.buildError = null;
        this.id = id;
    }

    /**
     * A request that could not be built (e.g. a bad url); executing it reports this error.
     */
    public RequestCall(Exception buildError, int id) {
        this.request = null;
        this.buildError = buildError;
        this.id = id;
    }

    /**
     * Sends the request on okhttp's dispatcher. A 2xx response goes through
     * callback.parseNetworkResponse on that thread and its result to onResponse on the main thread;
     * a failure, a cancelled call, another status or a parse exception goes to onError on the main
     * thread. The callback may be null.
     */
    public <T> void execute(final Callback<T> callback) {
        if (request == null) {
            sendFailResult(null, buildError, callback);
            return;
        }
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailResult(call, new IOException("Canceled!"), callback);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFailResult(call, new IOException("request failed , reponse's code is : "
                                + response.code()), callback);
                        return;
                    }
                    T result = callback == null ? null : callback.parseNetworkResponse(response, id);
                    sendSuccessResult(result, callback);
                } catch (Exception e) {
                    sendFailResult(call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Sends the request on the calling thread and returns okhttp's response (the caller closes its
     * body). A request that could not be built throws IOException.
     */
    public Response execute() throws IOException {
        if (request == null) {
            throw new IOException(buildError);
        }
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }

    private void sendFailResult(final Call call, final Exception e, final Callback<?> callback) {
        if (callback == null) {
            return;
        }
        delivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    private <T> void sendSuccessResult(final T result, final Callback<T> callback) {
        if (callback == null) {
            return;
        }
        delivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
            }
        });
    }

    private static Handler delivery() {
        return OkHttpUtils.getInstance().getDelivery();
    }
}
