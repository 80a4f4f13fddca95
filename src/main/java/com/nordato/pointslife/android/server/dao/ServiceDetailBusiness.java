/*
 * Loads the detail of one service with a POST to "weibo_detail" and builds a ModelWeibo from the
 * reply. On success it calls three callbacks in a fixed order: the content, then its comments,
 * then its digg users, all taken from that one object. Any network or parse failure calls
 * errorDataCallBack with the same fixed message.
 */
package com.nordato.pointslife.android.server.dao;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.modle.Comment;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 单独抽取出来的类，专门用于查询服务详情
 */

public class ServiceDetailBusiness {

    private final static String TAG = ServiceDetailBusiness.class.getSimpleName();

    /**
     * errorDataCallBack is called instead of the three data callbacks, never together with them.
     */
    public interface OnServiceDataCallback {
        public void errorDataCallBack(String errorMessage);

        public void weiboContentCallBack(ModelWeibo weibo);

        public void weiboCommentsCallBack(ListData<Comment> commentListData);

        public void diggUsersCallBack(ListData<ModelUser> diggUsersListData);
    }

    /**
     * isShowDel is read inside the callback, so it must stay effectively final.
     */
    public void getServicerData(int ServiceId, boolean isShowDel,final OnServiceDataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(ServiceId));
        OkHttpHelper.getInstance().postHttps("WeiboExt", "weibo_detail", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.errorDataCallBack("请求网络数据失败");
            }

            @Override
            public void onResponse(String response, int id) {
                ModelWeibo weibo = null;
                try {
                    // true picks the two-argument ModelWeibo constructor and false picks the
                    // one-argument one.
                    if(isShowDel){
                        weibo = new ModelWeibo(new JSONObject(response),isShowDel);
                    }else{
                        weibo = new ModelWeibo(new JSONObject(response));
                    }

                } catch (Exception e) {
                    // A parse failure is only logged here; weibo stays null, so the branch below
                    // reports the error.
                    Logger.e(TAG, "json解析失败", e);
                }
                if (weibo != null) {
                    // Comments and digg users come from the same ModelWeibo, so the three calls
                    // always describe one reply.
                    callback.weiboContentCallBack(weibo);
                    callback.weiboCommentsCallBack(weibo.getComments());
                    callback.diggUsersCallBack(weibo.getDiggUsers());
                } else {
                    callback.errorDataCallBack("请求网络数据失败");
                }
            }
        });
    }
}
