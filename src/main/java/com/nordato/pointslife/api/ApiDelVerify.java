/*
 * Holds the AccountExt module and delete-verification action names and one call that reports
 * through a loopj text handler.
 */
package com.nordato.pointslife.api;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 删除认证信息 ：个人、大V、商户
 *
 */
public interface ApiDelVerify {

    final static String MOD_NAME = "AccountExt";
    final static String DELAUTH = "delverify";

    void delAuth(TextHttpResponseHandler handler);
}
