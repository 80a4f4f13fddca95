/*
 * Lists WeiboExt action names for nearby, upload, modify, unpublish, republish and own-list
 * service requests. Only the upload call is declared, and it takes loopj RequestParams and an
 * asynchronous response handler.
 */
package com.nordato.pointslife.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 获取创建业务列表类
 */
public interface ApiCreateService {

    final static String MOD_NAME = "WeiboExt";

    // 获取附近的人发出的业务
    final static String GET_COLSE_SERVICE = "get_colse_service";
    // 上传图片业务
    final static String UPLOAD_SERVICE = "upload_photo_service";
    // 更新业务
    final static String UPDATE_SERVICE = "service_modify";
    // 取消业务
    final static String UNPUBLISH_SERVICE = "service_unpublish";
    // 重新推送业务
    final static String REPUBLISH_SERVICE = "service_republish";
    // 获取我的业务列表
    final static String MY_SERVICE = "my_service_timeline";

    /**
     * Callers fill params with the request fields, and the outcome reaches handler instead of
     * being returned.
     */
    void uploadService(RequestParams params, AsyncHttpResponseHandler handler);
}
