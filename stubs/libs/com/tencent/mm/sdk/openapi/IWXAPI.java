package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's IWXAPI: the link to the WeChat app.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * The API level of the installed WeChat app, 0 when there is none.
     */
    int getWXAppSupportAPI();

    /**
     * Hands the request to the WeChat app; false when it could not be sent.
     */
    boolean sendReq(BaseReq req);

    /**
     * Passes what the WeChat app returned in intent to the handler.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
