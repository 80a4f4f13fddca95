/*
 * Submits a withdrawal of the given money to a chosen account by posting to the WithdrawExt action
 * withdraw_request_new as soon as the object is built. The pay code is DES-encrypted through
 * DESUtil before it is added, while account_id and money go as plain strings. Success or failure
 * is reported through the bind-account listener type.
 */
package com.nordato.pointslife.android.withdrawal.Request;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.util.DESUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WithDrawalRequest {

    public WithDrawalRequest(String payCode, String accountID, String money, final BindWithdrawAccountRequest.IWithdrawAccountCallBack mCallBack) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("pay_code", DESUtil.encrypt(payCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("account_id", accountID);
        params.put("money", money);

        OkHttpHelper.getInstance().postHttps("WithdrawExt", "withdraw_request_new", null, params, new OkHttpCallBack() {
            @Override
            public Object parseData(String data, int status, String serviceMessage) {
                // Empty data with status 0 counts as failure: the server message, if any, is
                // toasted and null is returned; any other case returns the message, which
                // onResponse shows before calling OnSuccess.
                if (data.equals("") && status == 0) {
                    if (!serviceMessage.equals("")) {
                        ToastUtils.showToast(serviceMessage);
                    }
                    return null;
                } else {
                    return serviceMessage;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_work_error);
                mCallBack.OnFailure();
            }

            @Override
            public void onResponse(Object response, int id) {
                if (response == null) {
                    mCallBack.OnFailure();
                } else {
                    ToastUtils.showToast((String) response);
                    mCallBack.OnSuccess();
                }
            }
        });
    }
}
