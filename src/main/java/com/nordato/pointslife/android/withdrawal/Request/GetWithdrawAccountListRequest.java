/*
 * Fetches the user's withdrawal accounts with a GET to the WithdrawExt action
 * withdraw_acount_list; the work starts in the constructor, so creating the object sends the
 * request at once. The reply is parsed into WithDrawAcount and its data list is handed to
 * OnSuccess when status is 1.
 */
package com.nordato.pointslife.android.withdrawal.Request;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.withdrawal.Bean.AccountInfo;
import com.nordato.pointslife.android.withdrawal.Bean.WithDrawAcount;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class GetWithdrawAccountListRequest {

    /**
     * Listener for the list request; OnSuccess receives the data list taken from the reply.
     */
    public interface withdrawAccountCallBack {
        public void OnSuccess(ArrayList<AccountInfo> accountList);

        public void OnFailure();
    }

    public GetWithdrawAccountListRequest(final withdrawAccountCallBack callBack) {
        OkHttpHelper.getInstance().get("WithdrawExt", "withdraw_acount_list", null, null, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                Gson gson = new Gson();
                return gson.fromJson(string, WithDrawAcount.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.OnFailure();
                ToastUtils.showToast(R.string.net_work_error);
            }

            @Override
            public void onResponse(Object response, int id) {
                WithDrawAcount withDrawAcount = (WithDrawAcount) response;
                // Any status other than 1 is reported like a network error: OnFailure runs and the
                // generic network-error toast appears, not the server's message.
                if (withDrawAcount.getStatus() == 1) {
                    callBack.OnSuccess(withDrawAcount.getData());
                } else {
                    callBack.OnFailure();
                    ToastUtils.showToast(R.string.net_work_error);
                }
            }
        });
    }
}
