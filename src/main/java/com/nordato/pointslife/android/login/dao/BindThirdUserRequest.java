package com.nordato.pointslife.android.login.dao;

import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class BindThirdUserRequest{

    /**
     * 接口描述：第三方登录绑定新账号
     * @param type 第三方平台调起登录参数
     * @param type_uid 第三方平台调起登录参数
     * @param access_token 第三方平台调起登录参数
     * @param phone 用户手机号码
     * @param verifycode 用户手机验证码
     * @param pwd 用户密码
     */
    public void bindThirdUser(String type, String type_uid, String access_token
            , String phone, String verifycode, String pwd, Callback callback) {
        // Binds a third-party sign-in to a new phone account. It is posted over postHttps to
        // Oauth/bind_new_user, and the callback gets the raw result.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("type_uid", type_uid);
        map.put("access_token", access_token);
        map.put("phone", phone);
        // The verification code goes under the key "regcode" and the password under "password",
        // the same keys the phone login and registration requests use.
        map.put("regcode", verifycode);
        map.put("password", pwd);
        OkHttpHelper.getInstance().postHttps("Oauth", "bind_new_user", null, map, callback);
    }
}
