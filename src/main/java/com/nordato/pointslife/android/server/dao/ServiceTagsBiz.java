/*
 * Fetches service tags with a GET to "get_service_tags" using the USE_CACHE_ONLY cache category.
 * TagsDataCallback turns the response body into a list of ServiceTagsBean; subclasses then handle
 * the parsed list. getTags passes the caller's callback and query map to OkHttpHelper unchanged.
 */
package com.nordato.pointslife.android.server.dao;

import com.nordato.pointslife.android.server.domain.ServiceTagsBean;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.config.DataCacheCategory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Response;

public class ServiceTagsBiz {
    private final static String TAG = ServiceTagsBiz.class.getSimpleName();

    /**
     * Subclasses must still write the result and error handlers; only parsing is done here.
     */
    public abstract static class TagsDataCallback extends Callback<ArrayList<ServiceTagsBean>> {

        @Override
        public ArrayList<ServiceTagsBean> parseNetworkResponse(Response response, int id) throws Exception {
            ArrayList<ServiceTagsBean> serviceTags = null;
            try {
                // The body can be read only once, so it is read here as a string before Gson
                // parses it.
                String res = response.body().string();
                Gson gson = new Gson();
                serviceTags = gson.fromJson(res, new TypeToken<ArrayList<ServiceTagsBean>>() {
                }.getType());
            } catch (Exception e) {
                // Any read or parse failure is logged and the method returns null instead of
                // throwing.
                Logger.e(TAG, "", e);
            }

            return serviceTags;

        }


    }

    /**
     *
     * @param callback 返回结果的回调
     * @param param 请求参数
     */
    public void getTags(Callback callback, Map<String,String> param) {

        // Any Callback can be passed, but only a TagsDataCallback turns the body into a tag list.
        OkHttpHelper.getInstance().get("WeiboExt", "get_service_tags",
                null, null,param,DataCacheCategory.USE_CACHE_ONLY,callback);
    }


}
