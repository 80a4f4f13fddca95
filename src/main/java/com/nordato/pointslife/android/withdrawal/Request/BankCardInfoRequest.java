/*
 * Asks the server which bank and which card kind a card number belongs to, and reports the outcome
 * through IBankCardInfoCallBack. execute sends a GET with the number. parseData turns the reply
 * into a BankCardInfoBean or leaves the server message as a String. onResponse tells the two apart
 * by type and calls onSuccess only for a bean that has a card type. A network error shows a toast
 * and calls onFailure.
 */
package com.nordato.pointslife.android.withdrawal.Request;

import com.google.gson.Gson;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.android.withdrawal.Bean.BankCardInfoBean;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Looks up the bank and the card kind of a bank card number (WithdrawExt/bank_card_info, param
 * card_number; data = {bankname, cardtype}).
 */
public class BankCardInfoRequest {
    private static final String TAG = BankCardInfoRequest.class.getSimpleName();

    /**
     * 银行卡信息查询回调
     */
    public interface IBankCardInfoCallBack {
        public void onSuccess(BankCardInfoBean bankCardInfoBean);

        public void onFailure();
    }

    /**
     * Set once in the constructor; onError and every branch of onResponse end in one of its two
     * methods.
     */
    private IBankCardInfoCallBack mCallBack;

    public BankCardInfoRequest(IBankCardInfoCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Sends the lookup for one card number (digits only).
     */
    public void execute(String bankCardNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("card_number", bankCardNumber);
        OkHttpHelper.getInstance().get("WithdrawExt", "bank_card_info", null, params, new OkHttpCallBack() {
            @Override
            public Object parseData(String data, int status, String serviceMessage) {
                // Only status 1 with a non-empty body is parsed. JSON that cannot be parsed
                // becomes null, so onResponse goes to onFailure without a toast.
                if (status == 1 && !data.equals("")) {
                    try {
                        return new Gson().fromJson(data, BankCardInfoBean.class);
                    } catch (Exception e) {
                        return null;
                    }
                }
                return serviceMessage;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_work_error);
                mCallBack.onFailure();
            }

            @Override
            public void onResponse(Object response, int id) {
                // A bean whose cardtype is null counts as a failure. For example, {"bankname":"x"}
                // with no cardtype reaches onFailure.
                if (response instanceof BankCardInfoBean
                        && ((BankCardInfoBean) response).getCardtype() != null) {
                    mCallBack.onSuccess((BankCardInfoBean) response);
                } else {
                    // An empty server message fails silently, with no toast.
                    if (response instanceof String && !((String) response).equals("")) {
                        ToastUtils.showToast((String) response);
                    }
                    mCallBack.onFailure();
                }
            }
        });
    }
}
