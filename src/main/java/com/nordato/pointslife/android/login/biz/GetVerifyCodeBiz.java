/*
 * Requests a verification code for binding a phone to a third-party user and passes the server's
 * status and message to a VerifyCallBack. The anonymous OkHttpCallBack stores both in its own
 * fields when parseData receives them, then hands them on in onResponse. They stay 0 and null if
 * parseData was not called. A request failure is logged and reported through onError instead.
 */
package com.nordato.pointslife.android.login.biz;

import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.android.common.dao.VerifycodeRequest;
import com.nordato.pointslife.commonutils.Logger;

import okhttp3.Call;

public class GetVerifyCodeBiz {
    private static final String TAG = GetVerifyCodeBiz.class.getSimpleName();

    public interface VerifyCallBack {
        void onCallBack(int status, String serviceMessage);

        void onError();
    }

    public void getThirdUserBindPhoneVerifyCode(String phone, String type, final VerifyCallBack callBack) {
        new VerifycodeRequest().getThirdUserFirstBindCode(phone, type, new OkHttpCallBack() {
            private int status;
            private String serviceMessage;

            @Override
            public Object parseData(String data, int status, String message) {
                this.status = status;
                this.serviceMessage = message;
                // No response object is produced; onResponse relies only on the two stored fields.
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "请求失败", e);
                if (callBack != null) {
                    callBack.onError();
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                if (callBack != null) {
                    callBack.onCallBack(status, serviceMessage);
                }
            }
        });
    }

}
