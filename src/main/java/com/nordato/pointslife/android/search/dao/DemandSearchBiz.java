/*
 * Searches demands by key on the "DemandExt" module, with paging. The search can run
 * asynchronously through a SearchCallBack or synchronously, returning the raw Response. Both
 * variants send the same page, count and key parameters. SearchCallBack.parseNetworkResponse reads
 * the body once. It first treats the body as an object with status and data fields, and if the
 * body is not a JSON object it parses the whole body as a DemandBean array. It then drops entries
 * whose checkDataValid is false. When nothing could be parsed it yields null.
 */
package com.nordato.pointslife.android.search.dao;

import android.text.TextUtils;

import com.nordato.pointslife.android.homepage.Bean.DemandBean;
import com.nordato.pointslife.commonutils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Response;

import org.json.JSONObject;

public class DemandSearchBiz {

    private static final String TAG = DemandSearchBiz.class.getSimpleName();

    /**
     * 异步请求
     */
    public void get(int page, int count, String key, SearchCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        // Page and count are sent as decimal strings, for example page 2 becomes "2".
        params.put("page", "" + page);
        params.put("count", "" + count);
        params.put("key", key);
        OkHttpHelper.getInstance().get("DemandExt", "index_seach_demand", null, params, callBack);
    }

    /**
     * 同步请求
     */
    public Response get(int page, int count, String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("count", "" + count);
        params.put("key", key);
        // The response comes back unparsed, so a caller of this variant must decode the body
        // itself.
        return OkHttpHelper.getInstance().get("DemandExt", "index_seach_demand", null, params);
    }

    public static abstract  class SearchCallBack extends Callback<ArrayList<DemandBean>> {

        @Override
        public ArrayList<DemandBean> parseNetworkResponse(Response response, int id) throws Exception {
            ArrayList<DemandBean> list = null;
            // The body is read before the success check so that the failure log can include it.
            String result = response.body().string();
            if (response.isSuccessful()) {
                try {
                    // A body that is empty, or that is exactly the JSON empty string "\"\"",
                    // counts as no data, and the method returns null.
                    if (!TextUtils.isEmpty(result) && !result.equals("\"\"")) {
                        Gson gson = new Gson();
                        try {
                            JSONObject json = new JSONObject(result);
                            Logger.d(TAG, "服务器信息:" + (json.has("msg") ? json.getString("msg") : result));
                            // A status other than 1, or a missing data field, leaves list null, so
                            // the method falls through to the no-data branch.
                            if (json.has("status") && json.getInt("status") == 1
                                    && json.has("data")) {
                                String tmp = json.getString("data");
                                list = gson.fromJson(tmp, new TypeToken<ArrayList<DemandBean>>() {
                                }.getType());
                            }
                        } catch (Exception e) {
                            // This branch is reached when the body is not a JSON object, for
                            // example a bare array. A parse failure here escapes to the outer
                            // catch, which returns null.
                            list = gson.fromJson(result, new TypeToken<ArrayList<DemandBean>>() {
                            }.getType());
                        }
                        // Invalid entries are removed through the iterator, which avoids a
                        // concurrent-modification error. A list that filtering empties is still
                        // returned as an empty list, not as null.
                        if (list != null && list.size()>0) {
                            Iterator<DemandBean> it = list.iterator();
                            while (it.hasNext()) {
                                DemandBean tmp = it.next();
                                if (!tmp.checkDataValid()) {
                                    it.remove();
                                }
                            }
                        } else {
                            Logger.e(TAG, "服务器没有数据: " + result);
                            list = null;//没有数据的情况
                        }
                    } else {
                        Logger.e(TAG, "没有数据: " + result);
                    }
                } catch (Exception e) {
                    // Any other exception in parsing or filtering makes the method return null.
                    Logger.e(TAG, "数据异常:" + result, e);
                    try {
                        return null;
                    } catch (Exception e1) {
                    }
                }
            } else {
                Logger.e(TAG, "数据加载失败:" + result);
            }

            return list;
        }
    }

}
