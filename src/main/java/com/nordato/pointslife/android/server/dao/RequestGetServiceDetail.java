/*
 * Fetches one service post by feed id through a POST to "WeiboExt"/"weibo_detail" and wraps the
 * JSON object response in a ModelWeibo. The request starts in the constructor, and the result
 * reaches the caller only through IGetServiceDeatail: onSuccess with the model, or onFailure on a
 * network error.
 */
package com.nordato.pointslife.android.server.dao;

import com.nordato.pointslife.t4.model.ModelWeibo;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class RequestGetServiceDetail{
    public RequestGetServiceDetail(int feedID, boolean mode, final IGetServiceDeatail iGetServiceDeatail) {

        // mode is copied to a final local so the anonymous callback can read it; it is passed to
        // ModelWeibo as its second argument.
        final boolean isModify = mode;
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(feedID));
        OkHttpHelper.getInstance().postHttps("WeiboExt", "weibo_detail", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iGetServiceDeatail.onFailure();
            }

            @Override
            public void onResponse(String response, int id) {
                // If building the model throws, onFailure is called.
                try {
                    Gson gson = new Gson();
                    ModelWeibo model = new ModelWeibo(new JSONObject(response), isModify);
                    iGetServiceDeatail.onSuccess(model);
                } catch (Exception e) {
                    e.printStackTrace();
                    iGetServiceDeatail.onFailure();
                }
            }
        });
    }

    public interface IGetServiceDeatail{
        void onSuccess(ModelWeibo model);

        void onFailure();
    }

}
