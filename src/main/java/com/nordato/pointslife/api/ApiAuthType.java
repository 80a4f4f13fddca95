/*
 * Pairs a module-name constant with one action name and declares a call answered through a loopj
 * text handler.
 */
package com.nordato.pointslife.api;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 获取认证方式
 *
 */
public interface ApiAuthType {

    final static String MOD_NAME = "FindPeople";
    final static String GETVERIFY = "get_user_verify";

    void getAuthType(TextHttpResponseHandler handler);
}
