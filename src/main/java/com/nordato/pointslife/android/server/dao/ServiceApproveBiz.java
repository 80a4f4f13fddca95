/*
 * Adds or removes a like on a service with one POST to module "Weibo". changeApprove picks the
 * action from the current like flag. It then calls successCallBack only when the reply status is
 * 1, and failedCallBack on a network error, a non-1 status or JSON that cannot be parsed.
 */
package com.nordato.pointslife.android.server.dao;

import com.nordato.pointslife.commonutils.Logger;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceApproveBiz {
    private final static String TAG = ServiceApproveBiz.class.getSimpleName();

    public interface OnApproveCallBack {
        void successCallBack();
        void failedCallBack();
    }

    /**
     *
     * @param doesApprove 是否已经赞过
     * @param serviceId 服务ID
     * @param callBack 回调接口
     */
    public void changeApprove(final int serviceId, int doesApprove, final OnApproveCallBack callBack) {
        // An id of 0 returns at once and no callback is ever called.
        if(serviceId == 0){
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(serviceId));
        String[] mod_act = {"Weibo", ""};
        // Only a value of exactly 1 removes the like; every other value, including 0 or 2, adds
        // one.
        if (doesApprove == 1) {//取消赞
            mod_act[1] = "undigg_weibo";
        } else {//点赞
            mod_act[1] = "digg_weibo";
        }
        OkHttpHelper.getInstance().postHttps(mod_act[0], mod_act[1], null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.failedCallBack();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Status 1 is the only success; the reply's other content is not read.
                    if(status == 1){//操作成功
                        callBack.successCallBack();
                    }else {
                        callBack.failedCallBack();
                    }
                } catch (JSONException e) {
                    // The raw response is logged with the error so that bad replies can be
                    // inspected.
                    Logger.e(TAG, "change approve status failed, json convert failed: " + response, e);
                    callBack.failedCallBack();
                }
            }
        });
    }
}
