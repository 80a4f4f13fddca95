/*
 * Sends a follow or unfollow request for one user and reports the outcome through an optional
 * listener. Callers build it with a context, may set the listener, then call changeUserInfoFollow.
 * The offline check, the HTTP error callback and the parsed response each end in one listener call
 * when a listener is set: onTaskSuccess on a server status of 1, onTaskError otherwise.
 */
package com.nordato.pointslife.t4.android.function;

import android.content.Context;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.t4.android.Listener.ListenerSociax;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 改变列表条目的状态：关注 / 取消关注用户（User/follow、User/unfollow，参数 user_id）。
 * 结果通过 {@link ListenerSociax} 告知：服务器返回 status 1 时 onTaskSuccess，否则 onTaskError。
 */
public class FunctionChangeSociaxItemStatus {
    private static final String TAG = FunctionChangeSociaxItemStatus.class.getSimpleName();

    private final Context context;
    /**
     * Optional. Every callback checks it for null, so the request still runs and still shows
     * toasts when no listener is set.
     */
    private ListenerSociax listener;

    public FunctionChangeSociaxItemStatus(Context context) {
        this.context = context;
    }

    public void setListenerSociax(ListenerSociax listener) {
        this.listener = listener;
    }

    /**
     * isFollow 为 true 表示当前已关注，这次取消关注；否则关注。
     */
    public void changeUserInfoFollow(int uid, boolean isFollow) {
        // When offline, no request is sent, but the caller still gets onTaskError so a screen
        // waiting on the result is released.
        if (!NetworkUtils.isNetwork(context)) {
            ToastUtils.showToast(R.string.network_unavailable);
            if (listener != null) {
                listener.onTaskError();
            }
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(uid));
        // The boolean picks the action: true sends User/unfollow and false sends User/follow, with
        // user_id as the only parameter. Example: uid 42 with isFollow true sends unfollow with
        // user_id "42".
        OkHttpHelper.getInstance().get("User", isFollow ? "unfollow" : "follow", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "关注操作失败", e);
                ToastUtils.showToast(R.string.net_fail);
                if (listener != null) {
                    listener.onTaskError();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Starts false so that a parse failure falls through to onTaskError below.
                boolean success = false;
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt yields 0 when status is missing or not numeric, so only an explicit 1
                    // counts as success. The server's msg is toasted whether or not the call
                    // succeeded.
                    success = object.optInt("status") == 1;
                    String msg = object.optString("msg", "");
                    if (msg.length() > 0) {
                        ToastUtils.showToast(msg);
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "关注返回数据解析失败", e);
                    ToastUtils.showToast(R.string.net_fail);
                }
                // The listener is notified after the toast, for both parsed and unparsable
                // responses.
                if (listener != null) {
                    if (success) {
                        listener.onTaskSuccess();
                    } else {
                        listener.onTaskError();
                    }
                }
            }
        });
    }
}
