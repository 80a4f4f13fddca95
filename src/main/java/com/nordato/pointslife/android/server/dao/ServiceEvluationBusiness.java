/*
 * Fetches one page of a service's comments with a POST to "service_comment_list". It does not
 * parse the reply: the raw body goes to successCallBack with a fixed code of 200. Network errors
 * go to failedCallBack with every argument empty.
 */
package com.nordato.pointslife.android.server.dao;

import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;

public class ServiceEvluationBusiness {
    private final static String TAG = ServiceEvluationBusiness.class.getSimpleName();

    public interface OnEvluationDataCallback {
        /**
         * The headers are always null, because only the body is passed on.
         */
        void successCallBack(int statusCode, Header[] headers, String responseString);

        void failedCallBack(int statusCode, Header[] headers, String responseString,
                            Throwable throwable);
    }

    /**
     * 查询服务评论，每次只查询一页
     *
     * @param feed_id
     * @param sizeOnePage
     * @param pageNum
     */
    public void getEvluationData(int feed_id, int sizeOnePage,
                                 int pageNum, final OnEvluationDataCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(feed_id));
        // count is the page size and page is the page number; both are sent as text, e.g. 10 and
        // 2.
        params.put("count", String.valueOf(sizeOnePage));
        params.put("page", String.valueOf(pageNum));
        OkHttpHelper.getInstance().postHttps("WeiboExt", "service_comment_list", null, params, new StringCallback() {


            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport error gives status 0 and null for headers, body and throwable, so
                // the caller gets no details.
                callback.failedCallBack(0, null, null, null);
            }

            @Override
            public void onResponse(String response, int id) {
                // The 200 is a fixed value, and any body, including an error reply, is passed on
                // raw for the caller to parse.
                callback.successCallBack(200, null, response);
            }
        });
    }
}
