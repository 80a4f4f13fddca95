package com.nordato.pointslife.android.personal.homepage.biz;

import com.google.gson.Gson;
import com.nordato.pointslife.android.api.PersonalHomePageApi;
import com.nordato.pointslife.android.personal.homepage.domain.StoryBean;
import com.nordato.pointslife.commonutils.Logger;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Loads a user's story (captioned photos) from UserExt/userStoryShow. The reply
 * {data:[{story_id, attach_id, attach_img_url, width, height, content, sort}]} is handed on as a
 * StoryBean.
 */
public class PersonalStoryBiz {
    private final static String TAG = PersonalStoryBiz.class.getSimpleName();

    public interface OnStoryDataCallback {
        /**
         * The parsed reply; null when the body was empty.
         */
        void successCallBack(StoryBean response);

        /**
         * The request failed or the body was not a story reply.
         */
        void failedCallBack();
    }

    /**
     * @param uid      the user whose story is shown
     * @param callback called on the main thread
     */
    public void getStoryDetail(int uid, final OnStoryDataCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(uid));
        OkHttpHelper.getInstance().postHttps(PersonalHomePageApi.MOD_EXT_NAME, PersonalHomePageApi.USER_STORY_SHOW,
                null, params, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(TAG, "userStoryShow", e);
                        if (callback != null) {
                            callback.failedCallBack();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (callback == null) {
                            return;
                        }
                        StoryBean bean;
                        try {
                            bean = new Gson().fromJson(response, StoryBean.class);
                        } catch (Exception e) {
                            Logger.e(TAG, "userStoryShow: " + response, e);
                            callback.failedCallBack();
                            return;
                        }
                        callback.successCallBack(bean);
                    }
                });
    }
}
