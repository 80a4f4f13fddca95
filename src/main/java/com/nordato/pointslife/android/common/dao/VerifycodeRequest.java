/*
 * Sends verification-code requests for quick login, third-party binding, registration, password
 * recovery and account binding. Each method builds a fresh parameter map with the phone number,
 * plus a type for third-party binding. It passes the map, with a module and action name, to the
 * shared OkHttpHelper, so the result arrives only through the given callback.
 */
package com.nordato.pointslife.android.common.dao;

import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * describe code 相关的请求
 */
public class VerifycodeRequest {

    /**
     * 获取简单登录验证码
     *
     * @param phone
     */
    public void getSoonLoginCode(String phone, OkHttpCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Quick login and third-party binding go through post under OauthExt, while the other
        // three requests use postHttps.
        OkHttpHelper.getInstance().post("OauthExt", "send_soon_login_code", null, params, callBack);
    }

    /**
     * 第三方登录绑定验证码
     *
     * @param phone 输入的手机号
     * @param type  第三方标识
     */
    public void getThirdUserFirstBindCode(String phone, String type, Callback callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        OkHttpHelper.getInstance().post("OauthExt", "new_send_bind_code", null, params, callBack);
    }

    /**
     * 获取注册验证码
     *
     * @param phone
     * @param callback
     */
    public void getRegisterVerifyCode(String phone, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        OkHttpHelper.getInstance().postHttps("Oauth", "send_register_code", null, params, callback);
    }

    /**
     * 获取找回密码验证码
     *
     * @param phone
     * @param callback
     */
    public void getFindBackVerifyCode(String phone, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // The number goes under the key login here, not phone as in the other requests.
        params.put("login", phone);
        OkHttpHelper.getInstance().postHttps("Oauth", "sendCodeByPhone", null, params, callback);
    }

    /**
     * 绑定获取验证码
     *
     * @param phone
     * @param callback
     */
    public void getBindVerifyCode(String phone, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        OkHttpHelper.getInstance().postHttps("User", "send_bind_code", null, params, callback);
    }
}
