/*
 * Loads the withdrawal page figures with a GET to the WithdrawExt action withdraw_status, started
 * from the constructor. parseData turns the reply's data into a WithdrawStatusBean with Gson, or
 * returns null when data is empty and status is 0, and onResponse maps that null to OnFailure and
 * a bean to OnSuccess.
 */
package com.nordato.pointslife.android.withdrawal.Request;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.android.withdrawal.Bean.WithdrawStatusBean;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;

import okhttp3.Call;

public class WithDrawalStatusRequest {
    /**
     * 提现页面数据获取请求回调借口
     */
    public interface IWithdrawStatusCallBack {
        public void OnSuccess(WithdrawStatusBean statusBean);

        public void OnFailure();
    }

    public WithDrawalStatusRequest(final IWithdrawStatusCallBack callBack) {

        OkHttpHelper.getInstance().get("WithdrawExt", "withdraw_status", null, null, new OkHttpCallBack() {
            @Override
            public Object parseData(String data, int status, String serviceMessage) {
                // Both conditions must hold to fail here; for instance status 0 with non-empty
                // data still goes to Gson, and a non-empty server message is toasted only on this
                // failure path.
                if (data.equals("") && status == 0) {
                    if (!serviceMessage.equals("")) {
                        ToastUtils.showToast(serviceMessage);
                    }
                    return null;
                } else {
                    Gson gson = new Gson();
                    return gson.fromJson(data, WithdrawStatusBean.class);
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_work_error);
                callBack.OnFailure();
            }

            @Override
            public void onResponse(Object response, int id) {
                if (response == null) {
                    callBack.OnFailure();
                } else {
                    callBack.OnSuccess((WithdrawStatusBean) response);
                }

            }
        });
    }
}
