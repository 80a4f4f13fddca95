package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Stand-in for okhttputils' OkHttpRequestBuilder: the parts shared by the GET and POST-form
 * builders (url, tag, headers, params, id). Params and headers keep their insertion order; an entry
 * whose value is null is left out of the request, since a form or query has no encoding for it.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return self();
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    /**
     * Tag of the request, for {@link com.zhy.http.okhttp.OkHttpUtils#cancelTag(Object)}.
     */
    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /**
     * Replaces the headers added so far.
     */
    public T headers(Map<String, String> headers) {
        this.headers = new LinkedHashMap<String, String>();
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return self();
    }

    public T addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, val);
        return self();
    }

    /**
     * Replaces the params added so far.
     */
    public T params(Map<String, String> params) {
        this.params = new LinkedHashMap<String, String>();
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    public T addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return self();
    }

    public abstract RequestCall build();

    /**
     * A request builder with the url, tag and non-null headers set; a bad url gives the
     * IllegalArgumentException of okhttp3.
     */
    protected Request.Builder newRequestBuilder(okhttp3.HttpUrl httpUrl) {
        Request.Builder builder = new Request.Builder().url(httpUrl).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }

    /**
     * Parses the url, or throws IllegalArgumentException naming it.
     */
    protected okhttp3.HttpUrl parseUrl() {
        okhttp3.HttpUrl httpUrl = url == null ? null : okhttp3.HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return httpUrl;
    }
}
