package com.quareto.sociax.thinksnsbase.okhttp;

import com.nordato.pointslife.android.config.OkHttpConfig;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.config.DataCacheCategory;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Response;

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
     * GET over http with extra headers and a cache policy for this one address, which
     * OkHttpConfig's cache interceptor applies (and drops once the reply is in).
     */
    public void get(String mod, String act, Object tag, Map<String, String> headers, Map<String, String> params,
                    DataCacheCategory category, Callback callback) {
        String url = httpUrl(mod, act);
        Map<String, String> sent = prepare(params);
        if (category != null) {
            OkHttpConfig.getInstance().setTempCacheCategory(fullUrl(url, sent), category);
        }
        OkHttpUtils.get().url(url).headers(headers).params(sent).tag(tag).build().execute(callback);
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
     * The address a GET goes to: the params appended to the query in their order.
     */
    private static String fullUrl(String url, Map<String, String> params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
