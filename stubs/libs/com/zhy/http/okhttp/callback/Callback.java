package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback): parseNetworkResponse runs on
 * okhttp's dispatcher thread with the successful response; onResponse and onError then run on the
 * main thread. The id is the one given to the request builder (0 by default).
 */
public abstract class Callback<T> {

    /**
     * Turns a successful (2xx) response into the value handed to onResponse. An exception thrown
     * here is passed to onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * The request failed: no connection, a non-2xx status, a cancelled call or a parse error.
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
