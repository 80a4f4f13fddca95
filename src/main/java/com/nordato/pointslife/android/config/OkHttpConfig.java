/*
 * Builds the app-wide OkHttp client and installs it in OkHttpUtils; initDefault must run before
 * requests go through that helper. The client adds timeouts, a certificate source, persistent
 * cookies, default headers, a disk cache and request logging. Cache behaviour follows a global
 * DataCacheCategory. setTempCacheCategory can override it for one exact URL: CacheIntecepter reads
 * that entry from safeMap, and TempCacheCategoryClear deletes it once the call to that URL returns
 * or fails.
 */
package com.nordato.pointslife.android.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.nordato.pointslife.android.manager.DirManager;
import com.nordato.pointslife.commonutils.ApplicationUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.commonutils.StackTraceUtils;
import com.nordato.pointslife.commonutils.config.DataCacheCategory;
import com.nordato.pointslife.commonutils.config.GlobalConfig;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;
import com.quareto.sociax.thinksnsbase.config.Config;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * okhttpUtils 配置以及拦截器
 */
public class OkHttpConfig {
    private static final String TAG = OkHttpConfig.class.getSimpleName();
    private static final boolean USE_CACHE = true;
    /**
     * 最大的超时时间 10秒
     */
    private static final long CONNECT_TIMEOUT = 10 * 1000;
    /**
     * Both timeouts are in milliseconds, so 10 * 1000 gives 10 seconds.
     */
    private static final long READ_TIEMOUT = 10 * 1000;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes of disk cache.
     */
    private static final long CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * 60 * 60 * 24 * 30 = 2,592,000 seconds, which is 30 days of accepted staleness.
     */
    private static final int MAX_STALE = 60 * 60 * 24 * 30;
    /**
     * A max-age of 0 makes any cached copy count as expired, so an online request always
     * revalidates with the server.
     */
    private static final int MAX_AGE = 0;

    //全局的缓存策略
    private static DataCacheCategory globalCacheCategory = GlobalConfig.defaultDataCategory;

    //某些接口调用时想要修改的缓存策略,使用ConcurrentHashMap,避免并发时候的问题
    private ConcurrentHashMap<String, DataCacheCategory> safeMap = new ConcurrentHashMap<>();

    private OkHttpConfig() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    static class Holder {
        private static OkHttpConfig instance = new OkHttpConfig();
    }

    public static OkHttpConfig getInstance() {
        return Holder.instance;
    }


    /**
     * Sets the cache strategy of one request address until its reply arrives.
     */
    public void setTempCacheCategory(String url, DataCacheCategory category) {
        // Keys are matched against the full request URL string, including the query. An entry
        // stays until a request to that exact URL passes. The category must not be null, because
        // ConcurrentHashMap rejects null values.
        safeMap.put(url, category);
    }

    /**
     * Builds "host/versionName_versionCode/Android/release/model" from the first base URL. If
     * reading package info throws, the error is logged and only the host part is returned.
     */
    public String getUserAgent(Context context) {
        String[] configHost = BaseApplication.getBaseUrl();
        StringBuilder ua = new StringBuilder(configHost[0]);
        try {
            PackageInfo pInfo = ApplicationUtils.getPackageInfo(context);
            ua.append('/').append(pInfo.versionName).append('_').append(pInfo.versionCode);
            ua.append("/").append("Android");
            ua.append("/").append(Build.VERSION.RELEASE);
            ua.append("/").append(Build.MODEL);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return ua.toString();
    }


    public void initDefault(final Context context) {
        HttpsUtils.SSLParams sslParams = null;
        // In HTTPS debug mode no certificate is supplied. Otherwise the certificate bundled in
        // assets is loaded as the trust source.
        if (Config.IS_HTTPS_DEBUG) {
            sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
        } else {
            try {
                sslParams = HttpsUtils.getSslSocketFactory(new InputStream[]{context.getResources().getAssets().open("-.msy.cn.crt")}, null, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIEMOUT, TimeUnit.MILLISECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates to OkHttp's standard hostname check.
                        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                    }
                })
                .sslSocketFactory(sslParams.sSLSocketFactory,sslParams.trustManager);

        // If checkContext or any later step throws, the client is still built with timeouts,
        // logging and temp-cache cleanup. Cookies, headers or cache are left out from the failing
        // step on.
        try {
            /**
             * 判断上下文环境是否异常
             */
            StackTraceUtils.checkContext(context);
            /**
             * 添加cookie的拦截器
             */
            builder.cookieJar(new CookieJarImpl(new PersistentCookieStore(context.getApplicationContext())));
            /**
             * 加入自定义拦截器 例如增加请求头
             */
            builder.addNetworkInterceptor(new HeaderInterceptor(context));

            /**
             * 配置缓存路径以及缓存策略 只适用于get请求
             */
            Cache cache = new Cache(DirManager.getInstance().getDirByTarget(DirManager.DirType.DATA_CACHE_DIR), CACHE_SIZE);
            builder.cache(cache);
            Interceptor cacheInteceptor = new CacheIntecepter(context);
            // The same instance runs at both levels. As an application interceptor it runs once
            // per call, even when the cache answers. As a network interceptor it rewrites the
            // server response's Cache-Control before the Cache stores it.
            builder.addNetworkInterceptor(cacheInteceptor)
                    .addInterceptor(cacheInteceptor);

        } catch (Exception e) {
            Logger.e(TAG,"上下文环境异常,无法配置缓存和cookie",e);
        }
        /**
         * 日志拦截 查看请求和返回的信息(包括网络请求信息)
         */
        builder.addNetworkInterceptor(new LoggerIntecepter());
        /**
         * 加入删除临时缓存策略的拦截器，避免每次都需要手动恢复默认策略
         */
        builder.addInterceptor(new TempCacheCategoryClear());
        // Application interceptors run in the order added. CacheIntecepter therefore reads the
        // temporary entry before the inner TempCacheCategoryClear removes it.
        OkHttpUtils.initClient(builder.build());
        Logger.e(TAG,"初始化okHttp成功");
    }


    /**
     * 实现了Interceptor这个接口，用来给okhttp设置header，
     * 重写这个方法后，可以在这个方法拦截到http的请求，并可以对请求进行一些操作，比如添加一些header
     */
    class HeaderInterceptor implements Interceptor {

        String userAgent;
        String host;

        public HeaderInterceptor(Context context) {
            userAgent = getUserAgent(context);

            if (context != null) {
                String[] configHost = BaseApplication.getBaseUrl();
                // Host is set only when a context is given. With a null context the Host header is
                // never overridden.
                host = configHost[0];
            }
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            //设置统一header
            Request.Builder newRequestBuilder = originalRequest.newBuilder();
            // Empty values are skipped, and header() replaces any existing value of the same name
            // instead of adding a second one.
            if (!TextUtils.isEmpty(userAgent)) {
                newRequestBuilder.header("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(host)) {
                newRequestBuilder.header("Host", host);
            }
            //获取用户使用语言信息
            newRequestBuilder.header("Accept-Language", Locale.getDefault().toString());
            //保持连接
            newRequestBuilder.header("Connection", "Keep-Alive");
            return chain.proceed(newRequestBuilder.build());
        }
    }


    class TempCacheCategoryClear implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // The URL is read before proceeding so that it matches the key given to
            // setTempCacheCategory.
            String requestUrl = chain.request().url().toString();
            Response originalResponse;
            try {
                originalResponse = chain.proceed(chain.request());
            } finally {
                // Removal sits in finally, so a failed or timed-out call still clears the
                // override.
                if (safeMap != null && safeMap.size() > 0 && safeMap.containsKey(requestUrl) && safeMap.get(requestUrl) != null) {
                    safeMap.remove(requestUrl);
                }
            }
            return originalResponse;
        }
    }

    class CacheIntecepter implements Interceptor {

        private Context mContext;

        public CacheIntecepter(Context context) {
            // Keeps only the application context, so the long-lived client does not hold the given
            // context.
            mContext = context.getApplicationContext();
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request targetRequest = chain.request();
            DataCacheCategory targetdataCacheCategory = globalCacheCategory;
            String requestUrl = targetRequest.url().toString();
            //判断集合中有没有
            if (safeMap != null && safeMap.size() > 0 && safeMap.containsKey(requestUrl)) {
                //集合中有临时的配置策略使用临时的,没有就使用默认的
                DataCacheCategory tempCacheCategory = safeMap.get(requestUrl);
                // A non-null temporary category wins; otherwise the global category applies.
                if (tempCacheCategory != null) {
                    targetdataCacheCategory = tempCacheCategory;
                }
            }
            switch (targetdataCacheCategory) {
                case DEFAULT:
                    //有网时不使用过期缓存,没网时使用缓存
                    if (mContext != null && NetworkUtils.isNetwork(mContext)) {
                        // Online: max-age=0 forces revalidation. Offline: max-stale lets cached
                        // copies up to 30 days past expiry be served.
                        targetRequest = targetRequest.newBuilder()
                                .cacheControl(new CacheControl.Builder().maxAge(MAX_AGE, TimeUnit.SECONDS).build())
                                .build();
                    } else {
                        targetRequest = targetRequest.newBuilder()
                                .cacheControl(new CacheControl.Builder().maxStale(MAX_STALE, TimeUnit.SECONDS).build())
                                .build();
                    }
                    break;
                case USE_CACHE_ONLY:
                    // FORCE_CACHE makes OkHttp answer with code 504 when no usable cached copy
                    // exists, and the check below handles that case.
                    targetRequest = targetRequest.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                    break;
                case USE_NETWORK_ONLY:
                    targetRequest = targetRequest.newBuilder()
                            .cacheControl(CacheControl.FORCE_NETWORK).build();
                    break;
                default:
                    break;
            }
            Response originalResponse = chain.proceed(targetRequest);
            // The retry replaces only-if-cached with an unlimited max-stale. Any stale copy is
            // then accepted, and if there is none the request may reach the network.
            if (targetdataCacheCategory == DataCacheCategory.USE_CACHE_ONLY && originalResponse.code() == 504) {
                targetRequest = targetRequest.newBuilder()
                        .cacheControl(new CacheControl.Builder().maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS).build())
                        .build();
                originalResponse = chain.proceed(targetRequest);
            }
            // The response takes the request's own directives. For example, online DEFAULT gives
            // "max-age=0", which becomes "max-age=0, max-stale=2592000", while offline
            // "max-stale=2592000" already contains stale and is kept as is.
            String reqStr = targetRequest.cacheControl().toString();
            if (targetdataCacheCategory == DataCacheCategory.DEFAULT && !reqStr.contains("stale")) {
                reqStr += ", max-stale=" + MAX_STALE;
            }
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", reqStr)
                    .build();
        }
    }


    /**
     * Added last among the network interceptors, so it logs the headers set by HeaderInterceptor
     * and a non-null connection.
     */
    static class LoggerIntecepter implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();
            //不打印cookie,避免会话信息进入日志
            Headers requestHeaders = request.headers().newBuilder().removeAll("Cookie").build();
            Logger.i(TAG, String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), requestHeaders));
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            // Set-Cookie is stripped from the response log, just as Cookie is from the request
            // log.
            Headers responseHeaders = response.headers().newBuilder().removeAll("Set-Cookie").build();
            // The nanosecond difference divided by 1e6 gives milliseconds. For example, 12,345,678
            // ns is logged as "12.3ms".
            Logger.i(TAG, String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, responseHeaders));
            return response;
        }
    }
}
