/*
 * Runs login as two requests. Each login method sends its credentials with a TokenCallBack, which
 * extracts the token pair and uid, stores the pair in ApiHttpClient, and then fetches the user
 * with a UserInfoCallBack. That callback saves the user globally and in the local database before
 * telling the listener. The static context, account and pwd fields carry 3798 login state into
 * TokenCallBack, which opens the bind-phone screen with them on status 2. Only loginBy3798 sets
 * these fields. pwd is cleared after the token reply is parsed or the request fails.
 */
package com.nordato.pointslife.android.login.biz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nordato.pointslife.android.login.dao.LoginRequest;
import com.nordato.pointslife.android.login.iserver.OnLoginResponseListener;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.db.UserSqlHelper;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.setting.ActivityBindPhone;
import com.nordato.pointslife.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBiz {
    public static final String TAG = LoginBiz.class.getSimpleName();
    private LoginRequest loginRequest;
    /**
     * Shared by all instances and callbacks; each loginBy3798 call overwrites them, so overlapping
     * logins see the latest values.
     */
    public static Context context;
    public static String account;
    public static String pwd;

    public LoginBiz() {
        loginRequest = new LoginRequest();
    }

    public void loginByPwd(String account, String pwd, String preCode, int useUC, OnLoginResponseListener responseListener) {
        // Each login call builds its own TokenCallBack, so errorMessage belongs to a single
        // request.
        loginRequest.loginByPwd(account, pwd, preCode, useUC, new TokenCallBack(account, responseListener));
    }

    public void loginBy3798(Context context, String phone, String account, String pwd, String phone_pre, int is_uc, String code, OnLoginResponseListener responseListener) {
        // The application context is stored so that the static field does not hold the calling
        // screen.
        LoginBiz.context = context.getApplicationContext();
        LoginBiz.account = account;
        LoginBiz.pwd = pwd;
        loginRequest.loginBy3798(phone, account, pwd, phone_pre, is_uc, code, new TokenCallBack(account, responseListener));
    }

    public void loginByVerify(String account, String verifyCode, String preCode, int useUC, OnLoginResponseListener responseListener) {
        loginRequest.loginByVerify(account, verifyCode, preCode, useUC, new TokenCallBack(account, responseListener));
    }

    public static class TokenCallBack extends Callback<String[]> {
        private OnLoginResponseListener responseListener;
        private String account;
        /**
         * Set only by the failure branches of parseNetworkResponse; onResponse uses it to decide
         * whether to notify the listener.
         */
        private String errorMessage;

        TokenCallBack(String account, OnLoginResponseListener responseListener) {
            this.account = account;
            this.responseListener = responseListener;
        }

        @Override
        public String[] parseNetworkResponse(Response response, int id) throws Exception {
            String result = response.body().string();
            // Slots are 0 account, 1 uid, 2 oauth_token and 3 oauth_token_secret, and onResponse
            // checks only slots 1 to 3.
            String[] TokenInfo = new String[4];
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Status 1 carries the token pair and uid, and any status other than 1 or 2 is a
                // failure.
                if (jsonObject.getInt("status") == 1) {
                    String oauth_token = jsonObject.getString("oauth_token");
                    String oauth_token_secret = jsonObject.getString("oauth_token_secret");
                    int uid = jsonObject.getInt("uid");
                    // Set globally here, before the user-info request, and not cleared if that
                    // request later fails.
                    ApiHttpClient.TOKEN = oauth_token;
                    ApiHttpClient.TOKEN_SECRET = oauth_token_secret;
                    TokenInfo[0] = account;
                    TokenInfo[1] = uid + "";
                    TokenInfo[2] = oauth_token;
                    TokenInfo[3] = oauth_token_secret;
                } else if (jsonObject.getInt("status") == 2) {
                    //绑定手机号页面 如果是3798登录，则跳转绑定手机号页面
                    Intent it = new Intent(LoginBiz.context, ActivityBindPhone.class);
                    it.putExtra("accound", LoginBiz.account);
                    it.putExtra("pwd", LoginBiz.pwd);
                    //type=1（3798登录）
                    it.putExtra("type", 1);
                    // Required because the stored context is the application context, not an
                    // activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LoginBiz.context.startActivity(it);
                    TokenInfo = null;
                } else {
                    // The message is looked up under msg, then message, then falls back to a fixed
                    // text, so a reply with neither key still yields one.
                    if (jsonObject.has("msg")) {
                        errorMessage = jsonObject.getString("msg");
                    } else if (jsonObject.has("message")) {
                        errorMessage = jsonObject.getString("message");
                    } else {
                        errorMessage = "登录失败";
                    }
                    Logger.e(TAG, "登录失败,status 不等于 1,errorMessage: " + errorMessage);
                    TokenInfo = null;
                }
            } catch (JSONException e) {
                Logger.e(TAG, "登录失败,数据解析失败,无法获取用户token", e);
                errorMessage = "登录失败";
                TokenInfo = null;
            }
            // Cleared once the reply has been parsed, whatever its status.
            LoginBiz.pwd = null;
            return TokenInfo;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Logger.e(TAG, "", e);
            // The failure path clears the password as well.
            LoginBiz.pwd = null;
            if (responseListener != null) {
                responseListener.loginFailed("登录失败,请检测您的网络");
            }
        }

        @Override
        public void onResponse(String[] TokenInfo, int id) {
            // A null or incomplete token array ends the flow. The listener hears about it only
            // when an error message was set, so status 2 reports nothing.
            if (TokenInfo == null
                    || TextUtils.isEmpty(TokenInfo[1])
                    || TextUtils.isEmpty(TokenInfo[2])
                    || TextUtils.isEmpty(TokenInfo[3])) {
                Logger.e(TAG, "token信息不完整: " + Arrays.toString(TokenInfo) + ",errorMessage: " + errorMessage);
                if (responseListener != null && !TextUtils.isEmpty(errorMessage)) {
                    responseListener.loginFailed(errorMessage);
                }
                return;
            }
            // Only slots 1 to 3 are required. The full array goes to getUserInfoByToken, and the
            // token pair is kept for UserInfoCallBack to attach to the user.
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.getUserInfoByToken(TokenInfo, new UserInfoCallBack(TokenInfo[2], TokenInfo[3], responseListener));
        }
    }

    public static class UserInfoCallBack extends Callback<ModelUser> {
        private OnLoginResponseListener responseListener;
        private String oauth_token;
        private String oauth_token_secret;

        UserInfoCallBack(String oauth_token, String oauth_token_secret, OnLoginResponseListener responseListener) {
            this.oauth_token_secret = oauth_token_secret;
            this.oauth_token = oauth_token;
            this.responseListener = responseListener;
        }

        @Override
        public ModelUser parseNetworkResponse(Response response, int id) throws Exception {
            String result = response.body().string();
            ModelUser user = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                user = new ModelUser(jsonObject);
                //保存登录信息时需要，所以补充后两个字段。
                user.setToken(oauth_token);
                user.setSecretToken(oauth_token_secret);

                /* 登陆后保存访问用户相关信息到全局variable中 */
                Quareto.setMy(user);
                /* 用户信息保存到db */
                UserSqlHelper db = UserSqlHelper.getInstance(Quareto.getContext());

                db.addUser(user, true);

                //如果之前没有记录此用户，则记录
                String username = user.getUserName();
                // The username is added to the site list only once, so later logins with the same
                // name skip it.
                if (!db.hasUname(username)) {
                    db.addSiteUser(username);
                }

            } catch (JSONException e) {
                Logger.e(TAG, "获取用户详细信息失败", e);
                // A null result makes onResponse report 登录失败 to the listener.
                user = null;
            }
            return user;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // The failure is logged and reported only when a listener is set.
            if (responseListener != null) {
                Logger.e(TAG, "获取token成功,但获取用户信息失败");
                responseListener.loginFailed("登录失败");
            }
        }

        @Override
        public void onResponse(ModelUser user, int id) {
            if (responseListener != null) {
                if (user != null) {
                    // Success is reported only after parsing has stored the user globally and in
                    // the database.
                    responseListener.loginSuccess();
                } else {
                    responseListener.loginFailed("登录失败");
                }
            }
        }
    }
}
