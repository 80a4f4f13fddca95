package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stand-in for okhttputils' PersistentCookieStore: the cookies that responses set, kept in memory
 * and in SharedPreferences ("CookiePrefsFile") so they survive a restart. A cookie replaces the one
 * with the same name, domain and path; an expired one is dropped.
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String KEY_PREFIX = "cookie|";

    private final SharedPreferences cookiePrefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            if (!entry.getKey().startsWith(KEY_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            Cookie cookie = decode((String) entry.getValue());
            if (cookie == null || isExpired(cookie)) {
                editor.remove(entry.getKey());
            } else {
                cookies.put(entry.getKey(), cookie);
            }
        }
        editor.apply();
    }

    /**
     * Saves the cookies a response from url set.
     */
    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Cookie cookie : newCookies) {
            String key = keyOf(cookie);
            if (isExpired(cookie)) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, encode(cookie));
            }
        }
        editor.apply();
    }

    /**
     * The unexpired cookies that match url.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        SharedPreferences.Editor editor = null;
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (isExpired(cookie)) {
                it.remove();
                if (editor == null) {
                    editor = cookiePrefs.edit();
                }
                editor.remove(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return result;
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private static String keyOf(Cookie cookie) {
        return KEY_PREFIX + cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
    }

    /**
     * A cookie as "url of its domain and path" + newline + its Set-Cookie form, so that
     * okhttp3.Cookie.parse can read it back.
     */
    private static String encode(Cookie cookie) {
        String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
        return url + "\n" + cookie.toString();
    }

    private static Cookie decode(String value) {
        int newline = value.indexOf('\n');
        if (newline < 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(value.substring(0, newline));
        if (url == null) {
            return null;
        }
        return Cookie.parse(url, value.substring(newline + 1));
    }
}
