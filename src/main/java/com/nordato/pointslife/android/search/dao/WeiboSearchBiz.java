/*
 * Searches feed posts by key on the "WeiboExt" module, with paging. The search can run
 * asynchronously through a SearchCallBack or synchronously, returning the raw Response. The
 * callback expects a bare JSON array and wraps each element in a ModelWeibo. If that fails, it
 * falls back to letting Gson map the whole body to SociaxItem objects. An empty or failed result
 * becomes null.
 */
package com.nordato.pointslife.android.search.dao;

import android.text.TextUtils;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONArray;

public class WeiboSearchBiz {

    private static final String TAG = WeiboSearchBiz.class.getSimpleName();

    /**
     * 异步请求
     */
    public void get(int page, int count, String key, SearchCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        // Page and count are sent as decimal strings.
        params.put("page", "" + page);
        params.put("count", "" + count);
        params.put("key", key);
        OkHttpHelper.getInstance().get("WeiboExt", "index_search_feed", null, params, callBack);
    }

    /**
     * 同步请求
     */
    public Response get(int page, int count, String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("count", "" + count);
        params.put("key", key);
        // The raw response is returned without the callback's ModelWeibo conversion.
        return OkHttpHelper.getInstance().get("WeiboExt", "index_search_feed", null, params);
    }

    public static abstract  class SearchCallBack extends Callback<ArrayList<SociaxItem>> {

        @Override
        public ArrayList<SociaxItem> parseNetworkResponse(Response response, int id) throws Exception {

            ArrayList<SociaxItem> list = null;
            String result = response.body().string();
            if (response.isSuccessful()) {
                try {
                    if (!TextUtils.isEmpty(result) && !result.equals("\"\"")) {
                        Gson gson = new Gson();
                        // The list starts empty so the loop can append to it. The fallback below
                        // replaces it entirely.
                        list = new ArrayList<>();

                        try {
                            // If any element fails to build a ModelWeibo, the loop stops, and the
                            // fallback discards the items already added.
                            JSONArray json = new JSONArray(result);
                            for (int i = 0; i < json.length(); i++) {
                                SociaxItem item = new ModelWeibo(json.getJSONObject(i));
                                list.add(item);
                            }
                        } catch (Exception e) {
                            list = gson.fromJson(result, new TypeToken<ArrayList<SociaxItem>>() {
                            }.getType());
                        }

                        // An empty array also becomes null, so callers see the same value for no
                        // results as for a failed load.
                        if (list == null || list.size() <= 0) {
                            Logger.e(TAG, "服务器没有数据: " + result);
                            list = null;//没有数据的情况
                        }
                    } else {
                        Logger.e(TAG, "没有数据: " + result);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "数据异常:" + result, e);
                    // Any exception during parsing ends in a null result.
                    list = null;
                }
            } else {
                Logger.e(TAG, "数据加载失败:" + result);
            }

            return list;
        }
    }

}
