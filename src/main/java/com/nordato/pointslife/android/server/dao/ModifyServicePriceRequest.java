/*
 * Sends a GET to "WeiboExt"/"service_price_modify_new" with the feed id and the price string, the
 * price under the key "prices"; the untyped Callback decides how the response is parsed.
 */
package com.nordato.pointslife.android.server.dao;

import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class ModifyServicePriceRequest {

    public ModifyServicePriceRequest() {
    }

    public void modifyServicePrice(String feed_id, String price, Callback callBack){
        Map<String, String> params = new HashMap<String, String>();
        params.put("feed_id", feed_id);
        params.put("prices", price);
        OkHttpHelper.getInstance().get("WeiboExt", "service_price_modify_new", null, params, callBack);

    }
}
