/*
 * Names the CreditExt price action and declares a call that takes an Android Context and reports
 * through ApiHttpClient's context listener.
 */
package com.nordato.pointslife.api;

import android.content.Context;

import com.nordato.pointslife.t4.android.api.ApiHttpClient;

public interface ApiGetPrice {
    final static String MOD_NAME = "CreditExt";
    final static String GET_PRICE = "getSelectPrice";

    void getPrice(ApiHttpClient.HttpContextResponseListener listener, Context context);
}
