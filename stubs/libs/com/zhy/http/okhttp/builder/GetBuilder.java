package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Stand-in for okhttputils' GetBuilder: a GET request whose params are appended to the url's query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        try {
            HttpUrl.Builder urlBuilder = parseUrl().newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
            return new RequestCall(newRequestBuilder(urlBuilder.build()).get().build(), id);
        } catch (IllegalArgumentException e) {
            // A null or unparsable url comes back as a RequestCall that reports the error, where
            // okhttputils throws while building.
            return new RequestCall(e, id);
        }
    }
}
