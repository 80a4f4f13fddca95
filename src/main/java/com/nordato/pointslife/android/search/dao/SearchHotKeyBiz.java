/*
 * Loads the recommended service categories that serve as hot search keys. The load can run
 * asynchronously through GetSearchKeyCallBack or synchronously, returning the raw Response. No
 * query parameters are sent. The callback accepts only an object whose status is 1 and which has a
 * data field, and parses data into HotKeyBean objects. Any other reply yields null.
 */
package com.nordato.pointslife.android.search.dao;

import com.nordato.pointslife.android.search.domain.HotKeyBean;
import com.nordato.pointslife.commonutils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class SearchHotKeyBiz {

    private static final String TAG = SearchHotKeyBiz.class.getSimpleName();

    /**
     * 热门词数据加载
     */
    public void searchByKeyAsync(final GetSearchKeyCallBack callBack) {

        // Null parameters mean the request carries no query values.
        OkHttpHelper.getInstance().get("WeiboExt", "getRecommendServiceCategory", null, null, callBack);
    }

    public Response get() {

        return OkHttpHelper.getInstance().get("WeiboExt", "getRecommendServiceCategory", null, null);
    }

    public static abstract class GetSearchKeyCallBack extends Callback<List<HotKeyBean>> {

        @Override
        public List<HotKeyBean> parseNetworkResponse(Response response, int id) throws Exception {

            List<HotKeyBean> list = null;
            // Unlike the other parsers here, the body is read only on success. JSON errors are not
            // caught, so they propagate out of this method.
            if (response.isSuccessful()) {
                String result = response.body().string();
                JSONObject json = new JSONObject(result);
                if (json.has("status") && json.has("data") && json.getInt("status") == 1) {
                    Gson gson = new Gson();
                    // data is turned back into text with toString and then parsed by Gson, so it
                    // must hold an array.
                    list = gson.fromJson(json.get("data").toString(), new TypeToken<ArrayList<HotKeyBean>>() {}.getType());
                } else {
                    Logger.e(TAG, "请求失败,返回数据如下:"+result);
                }
            } else {
                Logger.e(TAG, "请求失败");
            }
            return list;
        }
    }

}
