/*
 * Declares three string constants, implicitly public static final, read as UserApi.MOD_NAME and so
 * on.
 */
package com.nordato.pointslife.android.api;

public interface UserApi {

    String MOD_NAME = "User";
    String ACTION_GET_INFO = "show"; //获取用户信息
    String BIND_PHONE = "do_bind_phone"; //绑定手机号
}
