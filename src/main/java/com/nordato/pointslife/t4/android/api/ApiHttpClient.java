package com.nordato.pointslife.t4.android.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nordato.pointslife.commonutils.Logger;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The loopj client for the backend's api calls (uploads, web links): the bare host and the login
 * token, which every call carries as oauth_token and oauth_token_secret.
 */
public class ApiHttpClient {
    private static final String TAG = ApiHttpClient.class.getSimpleName();
    /**
     * The backend's bare host ("host:port"), set by Quareto from the host setting.
     */
    public static String HOST;
    public static String TOKEN;
    public static String TOKEN_SECRET;
    /**
     * Each request gets its own context over the client's shared one (cookies and the rest stay
     * shared): HttpClient keeps a request's pooled connection in its context and reads it back, so
     * with one context a request could act on another's connection once that one was released
     * (InterruptedIOException "Connection has been shut down").
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    public interface HttpResponseListener {
        void onSuccess(Object result);

        void onError(Object result);
    }

    /**
     * Named by api.ApiGetPrice, which nothing calls.
     */
    public interface HttpContextResponseListener {
    }

    public static AsyncHttpClient getHttpClient() {
        return client;
    }

    /**
     * Builds the api URL of a mod/act pair, with the token when one is set.
     */
    private static String getApiUrl(String mod, String act) {
        StringBuilder url = new StringBuilder("http://").append(HOST)
                .append("/index.php?app=api&mod=").append(mod).append("&act=").append(act);
        if (TOKEN != null && TOKEN_SECRET != null) {
            url.append("&oauth_token=").append(TOKEN).append("&oauth_token_secret=").append(TOKEN_SECRET);
        }
        return url.toString();
    }

    /**
     * POSTs params (form, or multipart when they carry a file) to api[0] (mod) / api[1] (act).
     */
    public static void post(String[] api, RequestParams params, AsyncHttpResponseHandler handler) {
        String url = getApiUrl(api[0], api[1]);
        Logger.d(TAG, "POST " + url);
        client.post(url, params, handler);
    }

    /**
     * The same, with the request tagged so that cancelRequest(tag) can stop it.
     */
    public static void post(String[] api, RequestParams params, AsyncHttpResponseHandler handler, String tag) {
        handler.setTag(tag);
        post(api, params, handler);
    }

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    /**
     * Cancels the requests tagged with tag.
     */
    public static void cancelRequest(String tag) {
        client.cancelRequestsByTAG(tag, true);
    }
}
