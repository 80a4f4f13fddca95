/*
 * Publishes a share by posting form parameters to the WeiboExt publish_photo_weibo endpoint
 * through OkHttpHelper, and a constructor call is all it takes to start the request. Both
 * constructors build the same base parameters: content, source, attachment ids as JSON, the two
 * tokens and the mode. The second constructor also adds a hotel id and three scores. Each one
 * passes an anonymous OkHttpCallBack that reduces the reply to a message string or null and then
 * reports the outcome to the caller's ICreateShare.
 */
package com.nordato.pointslife.t4.android.weibo;

import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 发布自己站点分享接口 1.没有酒店分享，2.有酒店分享
 *
 */
public class RequestCreateShare {
    /**
     * onFailuer is called on a network error or a null parsed response; onSuccess is called after
     * the server message has been toasted.
     */
    public interface ICreateShare {
        void onSuccess();
        void onFailuer();
    }
    /**
     * 
     * 没有酒店分享
     */
    public RequestCreateShare(String content,ArrayList<AttachIDBean> attachIds,int modeType, final ICreateShare iCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        // Sends the ordinal of the ANDROID enum constant as a decimal string, not its name.
        params.put("from", ModelWeibo.From.ANDROID.ordinal() + "");
        // Gson writes the list as a JSON array of objects keyed by the field name; for example,
        // ids 5 and 8 become [{"attach_id":5},{"attach_id":8}].
        params.put("file_remarks", gson.toJson(attachIds));
        params.put("token", ApiHttpClient.TOKEN);
        params.put("secretToken",ApiHttpClient.TOKEN_SECRET);
        params.put("mode_type", modeType + "");
        OkHttpHelper.getInstance().post("WeiboExt","publish_photo_weibo", null, params, new OkHttpCallBack() {

            // Returns the server message as the result, except when the data text is empty and
            // status is 0. In that case a non-empty message is toasted here and null is returned.
            @Override
            public Object parseData(String txt, int status, String serverMessage) {
                // 数据错误时服务器反回[]，此时data是"",所以需要解析异常
                if (txt.equals("") && status == 0) {
                    if (!serverMessage.equals("")) {
                        ToastUtils.showToast(serverMessage);
                    }
                    serverMessage = null;
                }
                return serverMessage;
            }
            @Override
            public void onError(Call call, Exception e,int id) {
                // 数据错误
                iCallback.onFailuer();
            }

            @Override
            public void onResponse(Object response,int id) {
                // A null response counts as failure; otherwise the response must be the message
                // String, which is toasted before onSuccess.
                if (response == null) {
                    // 数据错误
                    iCallback.onFailuer();
                } else {
                    ToastUtils.showToast((String)response);
                    iCallback.onSuccess();
                }
            }
        });
    }
    /**
     * 有酒店分享
     */
    public RequestCreateShare(String content,ArrayList<AttachIDBean> attachIds,int modeType,
                              String hotelId,int hotel_zaocan_grade,int hotel_xingzheng_grade,int hotel_shengtao_grade,
                              final ICreateShare iCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("from", ModelWeibo.From.ANDROID.ordinal() + "");
        params.put("file_remarks", gson.toJson(attachIds));
        params.put("token", ApiHttpClient.TOKEN);
        params.put("secretToken",ApiHttpClient.TOKEN_SECRET);
        params.put("mode_type", modeType + "");
        // Only this constructor sends hotel parameters; the three int scores go out as decimal
        // strings, so a breakfast grade of 4 is sent as breakfast_score "4".
        params.put("hotel_id", hotelId);
        params.put("breakfast_score", hotel_zaocan_grade +"");
        params.put("executive_score", hotel_xingzheng_grade +"");
        params.put("suite_score", hotel_shengtao_grade +"");
        // Same endpoint and same reply handling as the constructor without a hotel.
        OkHttpHelper.getInstance().post("WeiboExt","publish_photo_weibo", null, params, new OkHttpCallBack() {

            @Override
            public Object parseData(String txt, int status, String serverMessage) {
                // 数据错误时服务器反回[]，此时data是"",所以需要解析异常
                if (txt.equals("") && status == 0) {
                    if (!serverMessage.equals("")) {
                        ToastUtils.showToast(serverMessage);
                    }
                    serverMessage = null;
                }
                return serverMessage;
            }
            @Override
            public void onError(Call call, Exception e,int id) {
                // 数据错误
                iCallback.onFailuer();
            }

            @Override
            public void onResponse(Object response,int id) {
                if (response == null) {
                    // 数据错误
                    iCallback.onFailuer();
                } else {
                    ToastUtils.showToast((String)response);
                    iCallback.onSuccess();
                }
            }
        });
    }

}
