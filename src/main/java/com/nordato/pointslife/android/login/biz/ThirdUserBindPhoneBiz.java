/*
 * Sends phone-binding requests to the server and reports the outcome through BindPhoneCallBack.
 * firstLogin2Bind binds a third-party account to a phone on first login. If that reply has no
 * status field, it is treated as login data and passed to ThirdPartLoginBiz.getCompeleteUserInfo,
 * so success there means the full user info has loaded. bindPhone binds a phone with a
 * verification code and succeeds only on status 1. When the callback is null, a call still runs
 * but reports nothing.
 */
package com.nordato.pointslife.android.login.biz;

import com.nordato.pointslife.android.login.dao.BindThirdUserRequest;
import com.nordato.pointslife.android.login.dao.BindUserInfo;
import com.nordato.pointslife.android.login.iserver.OnLoginResponseListener;
import com.nordato.pointslife.commonutils.Logger;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdUserBindPhoneBiz {
    private static final String TAG = ThirdUserBindPhoneBiz.class.getSimpleName();

    /**
     * 第一次登录绑定手机
     *
     * @param type        注册类型
     * @param type_uid    平台用户id
     * @param access_token 授权码
     * @param phone       手机号
     * @param code        短信验证码
     * @param psw         密码
     * @param callback    绑定结果
     */
    public void firstLogin2Bind(String type, String type_uid, String access_token, String phone, String code, String psw, final BindPhoneCallBack callback) {
        BindThirdUserRequest request = new BindThirdUserRequest();
        // type, type_uid and access_token correspond to the platInfo values that ThirdPartLoginBiz
        // hands to bindPhone.
        request.bindThirdUser(type, type_uid, access_token, phone, code, psw, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "绑定手机失败", e);
                if (callback!=null) {
                    callback.onFailed("绑定手机失败");
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    // The cast relies on parseNetworkResponse returning the body as a String.
                    JSONObject obj = new JSONObject((String) response);
                    if (!obj.has("status")) {
                        //没有status字段时，取出三个字段去获取完整信息
                        ThirdPartLoginBiz loginBiz = new ThirdPartLoginBiz();
                        // A fresh ThirdPartLoginBiz is created only to reuse getCompeleteUserInfo.
                        // If that reply lacks uid, oauth_token or oauth_token_secret, it throws
                        // JSONException, which lands in the catch below.
                        loginBiz.getCompeleteUserInfo(obj, new OnLoginResponseListener() {
                            @Override
                            public void loginFailed(String errorMessage) {
                                Logger.e(TAG, errorMessage);
                                if (callback!=null) {
                                    callback.onFailed(errorMessage);
                                }
                            }

                            @Override
                            public void loginSuccess() {
                                if (callback!=null) {
                                    callback.onSuccess();
                                }
                            }
                        });

                    } else {
                        // getInt throws JSONException for a non-numeric status, which goes to the
                        // catch. For status 0, the server's msg is preferred over message, with a
                        // default text if neither is present.
                        if (obj.getInt("status") == 0) {
                            //绑定失败
                            String errorMessage = "绑定手机失败";
                            if (obj.has("msg")) {
                                errorMessage = obj.getString("msg");
                            }else if (obj.has("message")) {
                                errorMessage = obj.getString("message");
                            }
                            Logger.e(TAG, errorMessage);
                            if (callback!=null) {
                                callback.onFailed(errorMessage);
                            }
                        } else {
                            // Any status other than 0 also fails, so in this method a reply that
                            // has a status field never succeeds.
                            Logger.e(TAG, "绑定手机失败" + response.toString());
                            if (callback!=null) {
                                callback.onFailed("绑定手机失败");
                            }
                        }
                    }

                } catch (JSONException e) {
                    Logger.e(TAG, "绑定手机失败", e);
                    if (callback!=null) {
                        // Unlike the other paths, a reply that is not valid JSON reports an empty
                        // message.
                        callback.onFailed("");
                    }
                }
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param phone    手机号
     * @param code     验证码
     * @param callback 绑定结果回调
     */
    public void bindPhone(String phone, String code, final BindPhoneCallBack callback) {
        BindUserInfo request = new BindUserInfo();
        request.bindUserPhone(phone, code, new Callback() {

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "绑定手机失败", e);
                if (callback!=null) {
                    callback.onFailed("绑定手机失败");
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    JSONObject obj = new JSONObject((String) response);
                    // Success needs status to equal 1. getInt also accepts the string "1". A
                    // missing status or any other value is reported as a failure.
                    if (obj.has("status") && obj.getInt("status") == 1) {
                        if (callback!=null) {
                            callback.onSuccess();
                        }
                    } else {
                        Logger.e(TAG, "绑定手机失败" + response.toString());
                        if (callback!=null) {
                            callback.onFailed("绑定手机失败");
                        }
                    }

                } catch (JSONException e) {
                    Logger.e(TAG, "绑定手机失败", e);
                    if (callback!=null) {
                        callback.onFailed("绑定手机失败");
                    }
                }

            }
        });
    }

    /**
     * 绑定手机的回调函数
     */
    public interface BindPhoneCallBack {
        /**
         * failedMessage is meant for display. It may be empty when firstLogin2Bind receives a
         * reply that is not valid JSON.
         */
        void onFailed(String failedMessage);
        void onSuccess();
    }
}
