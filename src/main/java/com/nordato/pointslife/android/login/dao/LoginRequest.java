/*
 * Builds form-field maps for the login endpoints and posts them through the shared OkHttpHelper
 * singleton, handing each response straight to the caller's callback. Password, 3798 and
 * verification-code logins take a LoginBiz.TokenCallBack, and getUserInfoByToken turns returned
 * credentials into a profile lookup. Nothing is stored between calls; each method builds its own
 * map and sends one request.
 */
package com.nordato.pointslife.android.login.dao;

import com.nordato.pointslife.android.login.biz.LoginBiz;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest{
    private static final String TAG = LoginRequest.class.getSimpleName();

    /**
     * @Title: loginByPwd
     * @Description: 密码登录
     */
    public void loginByPwd(String uname, String pwd, String preCode, int useUC, LoginBiz.TokenCallBack callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("login", uname);
        map.put("password", pwd);
        map.put("phone_pre", preCode);
        // Concatenating with "" turns the int flag into its decimal text, so 0 is sent as "0".
        map.put("is_uc", "" + useUC);
        OkHttpHelper.getInstance().post("Oauth", "authorize", null, map, callBack);
    }

    /**
     * @Title: loginBy3798
     * @Description: 3798账号登录
     */
    public void loginBy3798(String phone, String uname, String pwd
            , String preCode, int useUC, String codeToken, LoginBiz.TokenCallBack callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("login", uname);
        map.put("password", pwd);
        map.put("phone_pre", preCode);
        map.put("is_uc", "" + useUC);
        // Same Oauth/authorize target as loginByPwd; only the extra code and phone fields set this
        // request apart.
        map.put("code", codeToken);
        map.put("phone", phone);
        OkHttpHelper.getInstance().post("Oauth", "authorize", null, map, callBack);
    }

    /**
     * @Title: loginByVerify
     * @Description: 验证码即时登录
     */
    public void loginByVerify(String phone, String verifyCode,
                              String preCode, int useUC, LoginBiz.TokenCallBack callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("regcode", verifyCode);
        map.put("phone_pre", preCode);
        map.put("is_uc", "" + useUC);
        // Posts to the OauthExt module with the same module and action that RegisterPhoneRequest
        // uses.
        OkHttpHelper.getInstance().post("OauthExt", "phoneDoLogin", null, map, callBack);
    }

    /**
     * @Title: loginByThirdPartPlatform
     * @Description: 第三方登陆
     * @param pfinfo {type, type_uid, access_token}
     */
    public void loginByThirdPartPlatform(String[] pfinfo, Callback callback) {
        Map<String, String> map = new HashMap<String, String>();
        // pfinfo must hold at least three entries in the order type, type_uid, access_token; a
        // shorter array throws ArrayIndexOutOfBoundsException before any request is made.
        map.put("type", pfinfo[0]);
        map.put("type_uid", pfinfo[1]);
        map.put("access_token", pfinfo[2]);
        OkHttpHelper.getInstance().postHttps("Oauth", "get_other_login_info", null, map, callback);
    }

    /**
     * 根据登陆返回的TOKEN获取用户信息
     *
     * @param token {uname, user_id, oauth_token, oauth_token_secret}
     */
    public void getUserInfoByToken(String[] token, LoginBiz.UserInfoCallBack callBack) {
        Map<String, String> map = new HashMap<String, String>();
        // token must hold at least four entries, since index 3 is read for the secret; a shorter
        // array throws before the request is sent.
        map.put("uname", token[0]);
        map.put("user_id", token[1]);
        map.put("oauth_token", token[2]);
        map.put("oauth_token_secret", token[3]);
        OkHttpHelper.getInstance().post("User", "show", null, map, callBack);
    }
}
