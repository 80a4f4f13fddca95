package com.quareto.sociax.thinksnsbase.okhttp;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.config.DataCacheCategory;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Calls the backend's API through okhttputils. A call names a module and an action; the address is
 * {@code http://HOST/index.php?app=api&mod=<mod>&act=<act>} with HOST = BaseApplication.getBaseUrl()[0],
 * or {@code https://HOST_TLS/...} with HOST_TLS = getBaseUrl()[1] for the *Https forms.
 * <p>
 * Every call carries the logged-in user's token (oauth_token / oauth_token_secret from
 * {@link ApiHttpClient}) unless the caller gave one. Params whose value is null are left out.
 * Callbacks run as okhttputils runs them: parseNetworkResponse on a worker thread, onResponse and
 * onError on the main thread.
 */
public class OkHttpHelper {
    private static final String TAG = OkHttpHelper.class.getSimpleName();
    private static final String PATH = "/index.php?app=api&mod=";
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Bodies of GET replies by their full address (params included), answered again for
     * {@link DataCacheCategory#USE_CACHE_ONLY} reads. Kept for the life of the process.
     */
    private static final Map<String, String> BODY_CACHE = new ConcurrentHashMap<String, String>();

    private static class Holder {
        private static final OkHttpHelper INSTANCE = new OkHttpHelper();
    }

    private OkHttpHelper() {
    }

    public static OkHttpHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * GET over http.
     */
    public void get(String mod, String act, Object tag, Map<String, String> params, Callback callback) {
        OkHttpUtils.get().url(httpUrl(mod, act)).params(prepare(params)).tag(tag).build().execute(callback);
    }

    /**
     * GET over http with extra headers and a cache policy: USE_CACHE_ONLY answers from the body of
     * an earlier reply to the same address when there is one, else asks the network and keeps the
     * reply; DEFAULT asks the network and keeps the reply; USE_NETWORK_ONLY only asks the network.
     */
    public void get(String mod, String act, Object tag, Map<String, String> headers, Map<String, String> params,
                    DataCacheCategory category, Callback callback) {
        String url = httpUrl(mod, act);
        Map<String, String> sent = prepare(params);
        String key = cacheKey(url, sent);
        if (category == DataCacheCategory.USE_CACHE_ONLY && callback != null) {
            String body = BODY_CACHE.get(key);
            if (body != null) {
                answerFromCache(key, body, callback);
                return;
            }
        }
        Callback target = callback;
        if (category != DataCacheCategory.USE_NETWORK_ONLY && callback != null) {
            target = new CachingCallback(key, callback);
        }
        OkHttpUtils.get().url(url).headers(headers).params(sent).tag(tag).build().execute(target);
    }

    /**
     * GET over http on the calling thread. Returns okhttp's response (the caller reads and closes
     * its body), or null when the call failed.
     */
    public Response get(String mod, String act, Object tag, Map<String, String> params) {
        try {
            return OkHttpUtils.get().url(httpUrl(mod, act)).params(prepare(params)).tag(tag).build().execute();
        } catch (IOException e) {
            Logger.e(TAG, mod + "/" + act, e);
            return null;
        }
    }

    /**
     * POST of the params as a form over http.
     */
    public void post(String mod, String act, Object tag, Map<String, String> params, Callback callback) {
        OkHttpUtils.post().url(httpUrl(mod, act)).params(prepare(params)).tag(tag).build().execute(callback);
    }

    /**
     * POST of the params as a form over https.
     */
    public void postHttps(String mod, String act, Object tag, Map<String, String> params, Callback callback) {
        OkHttpUtils.post().url(httpsUrl(mod, act)).params(prepare(params)).tag(tag).build().execute(callback);
    }

    /**
     * GET over https.
     */
    public void getHttps(String mod, String act, Object tag, Map<String, String> params, Callback callback) {
        OkHttpUtils.get().url(httpsUrl(mod, act)).params(prepare(params)).tag(tag).build().execute(callback);
    }

    private static String httpUrl(String mod, String act) {
        return "http://" + BaseApplication.getBaseUrl()[0] + PATH + mod + "&act=" + act;
    }

    private static String httpsUrl(String mod, String act) {
        return "https://" + BaseApplication.getBaseUrl()[1] + PATH + mod + "&act=" + act;
    }

    /**
     * A copy of the params without null values, with the token added when there is one and the
     * caller gave none.
     */
    private static Map<String, String> prepare(Map<String, String> params) {
        Map<String, String> sent = new LinkedHashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    sent.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (ApiHttpClient.TOKEN != null && !sent.containsKey("oauth_token")) {
            sent.put("oauth_token", ApiHttpClient.TOKEN);
            if (ApiHttpClient.TOKEN_SECRET != null && !sent.containsKey("oauth_token_secret")) {
                sent.put("oauth_token_secret", ApiHttpClient.TOKEN_SECRET);
            }
        }
        return sent;
    }

    /**
     * The full address of a GET, its params in name order.
     */
    private static String cacheKey(String url, Map<String, String> params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Hands a kept body to the callback the way a network reply would come: parsed on a worker
     * thread, delivered on the main thread.
     */
    @SuppressWarnings("unchecked")
    private static void answerFromCache(final String key, final String body, final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                Response response = new Response.Builder()
                        .request(new Request.Builder().url(key).build())
                        .protocol(Protocol.HTTP_1_1)
                        .code(200)
                        .message("OK")
                        .body(ResponseBody.create(TEXT, body))
                        .build();
                try {
                    final Object result = callback.parseNetworkResponse(response, 0);
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (final Exception e) {
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(null, e, 0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps the body of a successful reply under its address, then passes the reply on.
     */
    private static class CachingCallback extends Callback<Object> {
        private final String key;
        private final Callback target;

        CachingCallback(String key, Callback target) {
            this.key = key;
            this.target = target;
        }

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            ResponseBody original = response.body();
            String body = original == null ? "" : original.string();
            BODY_CACHE.put(key, body);
            MediaType type = original == null ? TEXT : original.contentType();
            Response copy = response.newBuilder().body(ResponseBody.create(type != null ? type : TEXT, body)).build();
            return target.parseNetworkResponse(copy, id);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onError(Call call, Exception e, int id) {
            target.onError(call, e, id);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(Object response, int id) {
            target.onResponse(response, id);
        }
    }
}
