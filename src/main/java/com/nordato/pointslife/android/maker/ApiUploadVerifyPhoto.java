package com.nordato.pointslife.android.maker;

/**
 * 上传认证图片
 */
public interface ApiUploadVerifyPhoto {
    /**接口请求主名称*/
    public static final String MOD_NAME = "AccountExt";//接口请求主名称
    /**上传认证图片请求API*/
    public static final String UPLOAD_IMAGE = "uploadImage";
}
