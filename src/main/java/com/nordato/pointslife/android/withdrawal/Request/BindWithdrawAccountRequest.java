/*
 * Sends a request to add a withdrawal account to the WithdrawExt service, either the account_type
 * "1" form with a name, number and check code or the account_type "3" form that also names bank,
 * city and branch. Both methods post the parameters over HTTPS, parse the reply body into
 * WithDrawAcount with Gson, and report back through the callback given to the constructor. A
 * status of 1 means success; anything else calls OnFailure and toasts the server's message, while
 * a network error toasts a fixed string before OnFailure.
 */
package com.nordato.pointslife.android.withdrawal.Request;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.withdrawal.Bean.WithDrawAcount;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BindWithdrawAccountRequest {
    /**
     * 绑定提现账户请求回调
     */
    public interface IWithdrawAccountCallBack {
        public void OnSuccess();

        public void OnFailure();
    }

    /**
     * Set once in the constructor and shared by both methods, so every reply, success or failure,
     * goes to this one listener.
     */
    private IWithdrawAccountCallBack mCallBack;

    public BindWithdrawAccountRequest(IWithdrawAccountCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Keys are fixed by the server action add_withdraw_acount; account_type "1" selects this
     * shorter form, which sends no bank fields.
     */
    public void BindWithdrawAcountAlipy(String accountName, String accountNumber, String check_code) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("account_type", "1");
        requestParams.put("account_name", accountName);
        requestParams.put("account_number", accountNumber);
        requestParams.put("check_code", check_code);
        OkHttpHelper.getInstance().postHttps("WithdrawExt", "add_withdraw_acount", null, requestParams, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read once into a string here; Gson then builds the reply object that
                // onResponse receives as an Object and casts back.
                String string = response.body().string();
                Gson gson = new Gson();
                return gson.fromJson(string, WithDrawAcount.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_work_error);
                mCallBack.OnFailure();
            }

            @Override
            public void onResponse(Object response, int id) {
                WithDrawAcount withDrawAcount = (WithDrawAcount) response;
                // Only status 1 counts as success; for example a status of 0 calls OnFailure first
                // and then shows the msg text from the reply.
                if (withDrawAcount.getStatus() == 1) {
                    mCallBack.OnSuccess();
                } else {
                    mCallBack.OnFailure();
                    ToastUtils.showToast(withDrawAcount.getMsg());
                }

            }
        });

    }

    /**
     * Same action as the method above but with account_type "3"; bangBranch is sent as
     * opening_bank and card_type is always "1".
     */
    public void BindWithdrawAcountUnion(String accountName, String accountNumber, String bankName, String openCity, String bangBranch, String check_code) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("account_type", "3");
        requestParams.put("account_name", accountName);
        requestParams.put("account_number", accountNumber);
        requestParams.put("card_type", "1");
        requestParams.put("bank", bankName);
        requestParams.put("opening_city", openCity);
        requestParams.put("opening_bank", bangBranch);
        requestParams.put("check_code", check_code);
        OkHttpHelper.getInstance().postHttps("WithdrawExt", "add_withdraw_acount", null, requestParams, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                Gson gson = new Gson();
                return gson.fromJson(string, WithDrawAcount.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_work_error);
                mCallBack.OnFailure();
            }

            @Override
            public void onResponse(Object response, int id) {
                WithDrawAcount withDrawAcount = (WithDrawAcount) response;
                if (withDrawAcount.getStatus() == 1) {
                    mCallBack.OnSuccess();
                } else {
                    mCallBack.OnFailure();
                    ToastUtils.showToast(withDrawAcount.getMsg());
                }

            }
        });
    }
}
