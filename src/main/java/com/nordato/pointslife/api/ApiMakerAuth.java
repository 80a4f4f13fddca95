/*
 * Declares the AccountExt authentication action and a submit call that takes its fields as a
 * string map and answers through a loopj text handler.
 */
package com.nordato.pointslife.api;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

/**
 * 商户认证
 */
public interface ApiMakerAuth {
    final static String MOD_NAME = "AccountExt";
    final static String MAKERAUTH = "doAuthenticate";

    void commitAuth(Map<String, String> paramMap, TextHttpResponseHandler handler);
}
