/*
 * Runs a third-party social login through ShareSDK and then registers the result with the app's
 * own server. doLogin clears any stored authorization on the platform and asks it for user info.
 * The result comes back to a ThirdPartCallBack, which maps the platform name to a server type
 * string and passes the platform's user id and token to registe2Servers. The server's reply picks
 * the route. Status "0" asks the caller to bind a phone. A uid with empty bind_info loads the full
 * user info and then asks for binding. A uid with a bind_info loads the full user info and reports
 * success. Failures end in a short message sent to the ThirdPartLoginCallBack when it is non-null.
 */
package com.nordato.pointslife.android.login.biz;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.login.dao.LoginRequest;
import com.nordato.pointslife.android.login.iserver.OnLoginResponseListener;
import com.nordato.pointslife.android.login.iserver.ThirdPartLoginCallBack;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.Quareto;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录业务类
 */
public class ThirdPartLoginBiz {
    private static final String TAG = ThirdPartLoginBiz.class.getSimpleName();
    /**
     * One request helper per instance, used for both the server registration and the later
     * user-info request made by getCompeleteUserInfo.
     */
    private LoginRequest loginRequest = new LoginRequest();
    /**
     * 执行第三方登录操作
     */
    public void doLogin(Platform pf, final ThirdPartLoginCallBack mLoginListener) {
        pf.SSOSetting(false);
        // A still-valid account is removed so that showUser below goes through a new authorization
        // instead of reusing stored credentials.
        if (pf.isValid()) {
            pf.removeAccount();   // 要先对平台取消
        }
        ShareSDK.removeCookieOnAuthorize(true); // 授权时清除cookie
        // The listener must be set before showUser, because the login result is delivered only
        // through its onComplete, onError or onCancel.
        pf.setPlatformActionListener(new ThirdPartCallBack(mLoginListener)); // 设置授权事件回调
        // 获取用户信息
        pf.showUser(null);
    }

    /**
     * Maps the ShareSDK platform name to the type string sent to the server. "qq" and "qzone"
     * match regardless of case, while "SinaWeibo" and the WeChat name must match exactly. Any
     * other name is logged and returns null, which onComplete treats as an authorization failure.
     */
    private String getTypeName(Platform pf) {
        String typename = "";
        if (pf.getName().equalsIgnoreCase("qq")) {
            typename = "qq";
        } else if (pf.getName().equalsIgnoreCase("qzone")) {
            typename = "qzone";
        } else if (pf.getName().equals("SinaWeibo")) {
            typename = "sina";
        } else if (pf.getName().equals(Wechat.NAME)) {
            typename = "weixin";
        }
        if (typename.equals("")) {
            Logger.e(TAG, "unknow type");
            typename = null;
        }
        return typename;
    }

    /**
     * Registers the third-party identity with the server. platInfo holds the type, the platform
     * user id and the token in that order. The same array is handed to bindPhone so the caller has
     * these values for the binding step.
     */
    private void registe2Servers(final Platform platform, final String pfName, final ThirdPartLoginCallBack mLoginListener) {
        final String[] platInfo = {pfName, platform.getDb().getUserId(), platform.getDb().getToken()};
        loginRequest.loginByThirdPartPlatform(platInfo, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The raw body string becomes the response object passed to onResponse, where the
                // JSON is parsed.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "第三方token注册请求失败", e);
                if (mLoginListener != null) {
                    mLoginListener.onFailed("网络异常,请重试");
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                if (response instanceof String) {
                    String result = (String) response;
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject regInfo = null;
                        try {
                            regInfo = new JSONObject(result);
                            if (regInfo.has("status")) {
                                // getString turns a numeric status into text, so a reply of 0 or
                                // "0" both reach this branch. Here the caller is asked to bind a
                                // phone with the flag true, while the uid path below passes false.
                                if (regInfo.getString("status").equals("0")) {
                                    if (mLoginListener != null) {
                                        mLoginListener.bindPhone(platInfo, true);
                                    }
                                } else {
                                    Logger.e(TAG, "数据异常,status: " + regInfo.getString("status"));
                                    if (mLoginListener != null) {
                                        mLoginListener.onFailed("登录失败");
                                    }
                                }
                            } else if (regInfo.has("uid") && regInfo.has("bind_info")) {
                                if (!TextUtils.isEmpty(regInfo.getString("uid"))) {
                                    String phone = regInfo.getString("bind_info");
                                    if (TextUtils.isEmpty(phone)) {
                                        // 未绑定手机号,获取信息后进入绑定流程
                                        getCompeleteUserInfo(regInfo, new OnLoginResponseListener() {
                                            @Override
                                            public void loginFailed(String errorMessage) {
                                                if (mLoginListener != null) {
                                                    mLoginListener.onFailed(errorMessage);
                                                }
                                            }

                                            @Override
                                            public void loginSuccess() {
                                                if (mLoginListener != null) {
                                                    // Binding is requested only after the full user info
                                                    // has loaded successfully.
                                                    mLoginListener.bindPhone(platInfo, false);
                                                }
                                            }
                                        });

                                    } else {
                                        //正常登陆流程
                                        getCompeleteUserInfo(regInfo, new OnLoginResponseListener() {
                                            @Override
                                            public void loginFailed(String errorMessage) {
                                                if (mLoginListener != null) {
                                                    mLoginListener.onFailed(errorMessage);
                                                }
                                            }

                                            @Override
                                            public void loginSuccess() {
                                                if (mLoginListener != null) {
                                                    mLoginListener.onSuccess();
                                                }
                                            }
                                        });
                                    }

                                } else {
                                    //数据异常,uid为空
                                    Logger.e(TAG, "数据异常,缺少bindinfo或者uid");
                                    if (mLoginListener != null) {
                                        mLoginListener.onFailed("登录失败");
                                    }
                                }
                            } else {
                                //数据异常,uid未找到
                                Logger.e(TAG, "数据异常,缺少bindinfo或者uid");
                                if (mLoginListener != null) {
                                    mLoginListener.onFailed("登录失败");
                                }
                            }
                        } catch (Exception e) {
                            // This also catches the JSONException that getCompeleteUserInfo throws
                            // when the reply lacks oauth_token or oauth_token_secret. In that case
                            // the caller gets "登录失败" instead of a crash.
                            Logger.e(TAG, "数据异常,json转换失败", e);
                            if (mLoginListener != null) {
                                mLoginListener.onFailed("登录失败");

                            }
                        }
                    } else {
                        // Reached when the body string is empty.
                        Logger.e(TAG, "数据异常,返回数据为空" + response.toString());
                        if (mLoginListener != null) {
                            mLoginListener.onFailed("登录失败");
                        }
                    }
                } else {
                    // Reached when parseNetworkResponse produced something other than a String.
                    Logger.e(TAG, "数据异常:" + response.toString());
                    if (mLoginListener != null) {
                        mLoginListener.onFailed("登录失败");
                    }
                }
            }
        });
    }

    /**
     * 正常的登录获取信息流程
     *
     * @param regInfo 服务器返回的注册信息
     */
    void getCompeleteUserInfo(JSONObject regInfo, final OnLoginResponseListener mLoginListener) throws JSONException {
        // Index 0 is left empty, index 1 holds the uid, index 2 the token and index 3 the secret.
        // getString throws JSONException if any of the three keys is absent, so callers must catch
        // it; ThirdUserBindPhoneBiz does.
        final String[] tokenInfo = {"", regInfo.getString("uid"), regInfo.getString("oauth_token"), regInfo.getString("oauth_token_secret")};
        if (!TextUtils.isEmpty(tokenInfo[1]) && !TextUtils.isEmpty(tokenInfo[2]) && !TextUtils.isEmpty(tokenInfo[3])) {    //获取用户完整信息
            // The token and secret are given to LoginBiz.UserInfoCallBack separately, and that
            // callback reports the outcome to mLoginListener.
            loginRequest.getUserInfoByToken(tokenInfo, new LoginBiz.UserInfoCallBack(tokenInfo[2], tokenInfo[3], mLoginListener));
        } else {
            Logger.e(TAG, "token信息不完整");
            if (mLoginListener != null) {
                mLoginListener.loginFailed("登录失败");
            }
        }
    }


    /**
     * 第三方登录回调函数
     */
    private class ThirdPartCallBack implements PlatformActionListener {
        /**
         * Kept so all three ShareSDK callbacks report to the same caller.
         */
        private ThirdPartLoginCallBack mLoginListener;

        ThirdPartCallBack(ThirdPartLoginCallBack mLoginListener) {
            this.mLoginListener = mLoginListener;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Logger.d(TAG, "第三方登录成功, 平台型号: " + platform.getName() + " ,操作码: " + i + ", 返回数据:" + getMapValue(hashMap));
            // 根据平台名称判断是哪个平台
            String pfName = getTypeName(platform);
            // Catches the null that getTypeName returns for an unrecognised platform.
            if (TextUtils.isEmpty(pfName)) {
                Logger.e(TAG, "第三方平台信息为空");
                if (mLoginListener != null) {
                    mLoginListener.onFailed("授权失败,错误码: " + i + " ,请重试");
                }
            } else {
                //注册到服务器
                registe2Servers(platform, pfName, mLoginListener);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Logger.e(TAG, "第三方登录失败,平台型号: " + platform.getName() + " ,错误码: " + i, throwable);
            if (mLoginListener != null) {
                // Only code 1 and code 8 get their own messages. Code 8 names the platform, for
                // example "请先安装QQ客户端". Every other code is shown in a generic retry message.
                if (i == 1) {
                    // 连接错误
                    mLoginListener.onFailed(Quareto.getContext().getResources().getString(R.string.net_fail));
                } else if (i == 8) {
                    mLoginListener.onFailed("请先安装" + platform.getName() + "客户端");
                } else {
                    mLoginListener.onFailed("授权失败,错误码: " + i + " ,请重试");
                }
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Logger.d(TAG, "用户取消登陆,登录平台: " + platform.getName() + " , 状态码: " + i);
            if (mLoginListener != null) {
                // Cancellation has its own callback, separate from onFailed.
                mLoginListener.onCancel();
            }
        }

        /**
         * Formats each entry as "key: k; value: v" plus a newline, so {a=1} gives "key: a; value:
         * 1\n". A null or empty map gives "". The order follows HashMap iteration and is
         * unspecified.
         */
        private String getMapValue(HashMap<String, Object> hashMap) {
            String s = "";
            if (hashMap != null && hashMap.size() != 0) {
                Iterator<Map.Entry<String, Object>> it = hashMap.entrySet()
                        .iterator();
                StringBuilder sb = new StringBuilder();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    sb.append("key: ").append(entry.getKey());
                    sb.append("; value: ").append(entry.getValue()).append("\n");
                }
                s = sb.toString();
            }
            return s;
        }
    }

}
