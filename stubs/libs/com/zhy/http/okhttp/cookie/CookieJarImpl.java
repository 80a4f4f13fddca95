package com.zhy.http.okhttp.cookie;

import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Stand-in for okhttputils' CookieJarImpl: an okhttp3 CookieJar that keeps the cookies in the
 * given store.
 */
public class CookieJarImpl implements CookieJar {
    private final PersistentCookieStore cookieStore;

    /**
     * Only a PersistentCookieStore is accepted here, where okhttputils takes any implementation of
     * its CookieStore interface.
     */
    public CookieJarImpl(PersistentCookieStore cookieStore) {
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null.");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(url, cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
