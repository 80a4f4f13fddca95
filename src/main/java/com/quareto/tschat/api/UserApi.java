/*
 * Posts a paged friend-list request for a user over HTTPS and turns the JSON array reply into
 * ModelUser objects for a caller-supplied handler. A network error and a reply that is not a JSON
 * array both report the same failure text through the handler.
 */
package com.quareto.tschat.api;

import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.bean.ModelUser;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {


    /***
     * 用户好友列表
     * @param uid       用户id
     * @param max_id    分页参数
     * @param handler   结果回调
     */
    public static void getUserFriends(int uid, int max_id, final RequestResponseHandler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        // max_id is the paging parameter and is sent as a decimal string alongside uid.
        params.put("max_id", String.valueOf(max_id));
        OkHttpHelper.getInstance().postHttps("User", "user_friend", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.onFailure("网络不给力,请重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                // A null or empty reply calls neither onSuccess nor onFailure, so the handler gets
                // no result at all.
                if (response != null && response.length() > 0 && !"".equals(response)) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        List<ModelUser> listData = new ArrayList<ModelUser>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is parsed on its own, so a malformed entry is skipped
                            // and the rest of the list is still delivered.
                            try {
                                JSONObject jb = jsonArray.getJSONObject(i);
                                ModelUser follow = new ModelUser(jb);
                                // Users whose uid is 0 are left out of the list passed to
                                // onSuccess.
                                if (follow.getUid() != 0)
                                    listData.add(follow);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        handler.onSuccess(listData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure("网络不给力,请重试...");
                    }
                }
            }
        });
    }
}
