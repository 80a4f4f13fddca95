/*
 * Submits a phone number with its SMS code, and optionally a password, to OauthExt/phoneDoLogin as
 * soon as the object is constructed; there is no separate send call. The response is parsed into a
 * ModelUser on a non-zero status, or null on a zero status. onResponse then either reports failure
 * to the listener or passes the user to Api.Users().show, which reports to the same listener.
 */
package com.nordato.pointslife.android.login.dao;

import com.nordato.pointslife.R;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RegisterPhoneRequest {

    public static final String MOD = "OauthExt";
    public static final String REGISTERED_ACTION = "phoneDoLogin";


    /**
     * password must not be null, because equals is called on it; an empty string leaves the
     * password field out of the request.
     */
    public RegisterPhoneRequest(final String phone, String regcode, final String password, String phoneCode, final ApiHttpClient.HttpResponseListener mListener) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("regcode", regcode);
        if (!password.equals("")) {
            map.put("password", password);
        }

        map.put("phone_pre", phoneCode);
        OkHttpHelper.getInstance().postHttps(MOD, REGISTERED_ACTION, null, map, new Callback<ModelUser>() {
            /**
             * 解析返回数据
             *
             * @return status不为0时返回登陆成功的user，否则返回null
             */
            @Override
            public ModelUser parseNetworkResponse(Response response, int id) throws Exception {
                // user stays null for a zero status, which is how onResponse tells failure from
                // success.
                ModelUser user = null;
                String result = response.body().string();
                JSONObject obj = new JSONObject(result);
                // 登陆错误信息
                if (obj.getInt("status") == 0) {
                    ToastUtils.showToast(obj.getString("msg"));
                } else {
                    // The password given to the constructor is stored in the user, not one from
                    // the response; uid and both oauth fields must be present, or getInt/getString
                    // throw.
                    user = new ModelUser(obj.getInt("uid"), null, password,
                            obj.getString("oauth_token"), obj.getString("oauth_token_secret"));
                }
                return user;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures show a generic message and give the listener an empty error
                // string.
                ToastUtils.showToast(R.string.net_work_error);
                mListener.onError("");
            }

            @Override
            public void onResponse(ModelUser response, int id) {
                if (response == null) {
                    mListener.onError("");
                } else {
                    // A successful login is followed by a profile lookup that reports to
                    // mListener. If show throws, the exception is printed and mListener gets
                    // onError("").
                    try {
                        new Api.Users().show(response, mListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.onError("");
                    }
                }
            }
        });
    }


}
