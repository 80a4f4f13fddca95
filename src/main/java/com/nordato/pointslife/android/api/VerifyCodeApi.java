/*
 * Three Mod values come before five Act values; OATUH_MODE and USER_MODE hold the same strings as
 * OauthApi.MOD_NAME and UserApi.MOD_NAME.
 */
package com.nordato.pointslife.android.api;

public interface VerifyCodeApi {

    String OATUH_MODE = "Oauth"; // Mod
    String USER_MODE = "User"; // Mod
    String VERIFY_CODE_MODE = "OauthExt";
    // Act
    String REGISTER_VERIFY = "send_register_code"; //获取注册验证码
    String FINBACK_VERIFY = "sendCodeByPhone"; // 获取找回密码短信验证码
    String BIND_VERIFY = "send_bind_code";
    String SOON_LOGIN_CODE = "send_soon_login_code"; // 获取快速登录验证码
    String THIRD_USER_FIRST_BIND = "new_send_bind_code"; // 获取第三方用户第一次绑定验证码
}
