/*
 * Holds the AccountExt verification-info action and one call that answers through a loopj
 * asynchronous response handler.
 */
package com.nordato.pointslife.api;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 获取认证信息
 *
 */
public interface ApiGetVerifyInfo {

    final static String MOD_NAME = "AccountExt";
    final static String GET_VERIFYINFO = "getVerifyInfo";

    void getVerifyInfo(AsyncHttpResponseHandler handler);
}
