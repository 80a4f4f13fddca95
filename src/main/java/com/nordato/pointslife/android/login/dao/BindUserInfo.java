package com.nordato.pointslife.android.login.dao;

import com.nordato.pointslife.android.api.UserApi;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone number to the logged-in account (User/do_bind_phone, as in BindPhoneDialog).
 */
public class BindUserInfo {

    /**
     * 绑定手机号
     *
     * @param phone    手机号
     * @param code     短信验证码
     * @param callback gets the raw reply; status 1 means bound
     */
    public void bindUserPhone(String phone, String code, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        OkHttpHelper.getInstance().postHttps(UserApi.MOD_NAME, UserApi.BIND_PHONE, null, params, callback);
    }
}
