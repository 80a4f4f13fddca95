/*
 * Adds a service to favourites or removes it with one POST. The flag chooses both the module and
 * the action, and the whole parsed reply is handed to the caller. The callback may be null: the
 * request is still sent, but its result is dropped.
 */
package com.nordato.pointslife.android.server.dao;

import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCollectionStatusBusiness {

    private final static String TAG = ServiceCollectionStatusBusiness.class.getSimpleName();

    public interface OnChangeCollectionStateCallback {
        public void successCallBack(JSONObject jsonObject);
        public void failedCallBack(String errorMessage);
    }

    /**
     *
     * @param serviceId 服务ID
     * @param doesFavorateNow 是否已经添加收藏过
     * @param callback 回调
     */
    public void chanegeFavorate(final int serviceId, boolean doesFavorateNow, final OnChangeCollectionStateCallback callback) {
        // An id of 0 returns without a request or a callback.
        if(serviceId == 0){
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(serviceId));
        // The defaults are for removing; only adding switches the module to "Weibo", so adding
        // uses Weibo/favorite_weibo and removing uses WeiboExt/unfavorite_weibo.
        String[] mod_act = new String[]{"WeiboExt", "unfavorite_weibo"};
        if (doesFavorateNow == true) {//取消收藏
            mod_act[1] = "unfavorite_weibo";
        } else {//未收藏
            mod_act[0] = "Weibo";
            mod_act[1] = "favorite_weibo";
        }
        OkHttpHelper.getInstance().postHttps(mod_act[0], mod_act[1], null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Every callback call is guarded, because a null callback is allowed.
                if (callback != null) {
                    // Every transport error, not only a timeout, gives this same fixed message.
                    callback.failedCallBack("网络连接超时...");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The callback receives the whole parsed body whatever its status, so the
                        // caller must check the result itself. A body that cannot be parsed calls
                        // failedCallBack.
                        callback.successCallBack(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only a body that is not valid JSON reaches failedCallBack with the
                        // parse-error text.
                        callback.failedCallBack("数据解析失败");
                    }
                }
            }
        });
    }
}
