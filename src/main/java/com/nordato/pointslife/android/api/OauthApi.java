/*
 * Interface fields are implicitly public static final, so these are plain string constants read as
 * OauthApi.NAME; REGISTER_VERIFY holds the same string as VerifyCodeApi.REGISTER_VERIFY.
 */
package com.nordato.pointslife.android.api;

/**
 * 授权与认证
 */
public interface OauthApi {

    String MOD_NAME = "Oauth";
    String AUTHORIZE = "authorize";
    String PHONE_DO_LOGIN = "phoneDoLogin"; //手机登录注册
    String THIDR_REG_INFO = "get_other_login_info"; //第三方登录注册
    String REGISTER_VERIFY = "send_register_code"; //获取注册验证码
    String THIRD_BIND = "bind_new_user";  //第三方登录后绑定新用户

    String OAUTH_EXT_MODE = "OauthExt";
}
