/*
 * Requests one page of home recommendations, ten per page and marked as coming from the home page,
 * through OkHttpHelper's GET to WeiboExt recommend_list, and the given callback receives the
 * reply.
 */
package com.nordato.pointslife.android.homepage.dao;

import com.nordato.pointslife.util.StringUtil;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class GetHomeRecommendListRequest {

    public void getRecommendList(String city, int page, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // A city that StringUtil counts as empty, or "-1", leaves area_id out of the query
        // entirely.
        if (StringUtil.isNotEmpty(city) && !"-1".equals(city)) {
            params.put("area_id", city);
        }

        params.put("count", "10");
        params.put("page", page + "");

        params.put("from", "homePage");

        OkHttpHelper.getInstance().get("WeiboExt",
                "recommend_list", null, params, callback);
    }
}
