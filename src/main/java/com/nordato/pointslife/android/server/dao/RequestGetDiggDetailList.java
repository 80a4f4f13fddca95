/*
 * Loads one page of users who liked a post and delivers them to a
 * DiggDetailListActivity.requestCallBack on the main thread. The constructor saves the context and
 * listener, creates a main-looper Handler, and then sends the GET to "Weibo"/"weibo_diggs". The
 * response is parsed on a new background thread into the diggDetailList field, after which message
 * 1 makes the Handler pass that list to onSuccess. A network error or a body that is not a JSON
 * array sends message -1 and a fixed failure text.
 */
package com.nordato.pointslife.android.server.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nordato.pointslife.android.server.domain.UserInfoBean;
import com.nordato.pointslife.android.server.ui.DiggDetailListActivity;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class RequestGetDiggDetailList {

    /**
     * Bound to the main looper, so listener calls run on the UI thread.
     */
    private Handler mhandler;
    private Context mContext;
    /**
     * Written by the parsing thread before message 1 is sent, and read by the Handler when that
     * message is handled.
     */
    private ArrayList<UserInfoBean> diggDetailList;
    private DiggDetailListActivity.requestCallBack mResponseListener;

    private void setHandler() {
        mhandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 1 and -1 are the only codes handled; any other what is ignored.
                switch (msg.what) {
                    case 1:
                        mResponseListener.onSuccess(diggDetailList);
                        break;
                    case -1:
                        mResponseListener.onFailure("获取失败.");
                        break;
                }
            }
        };
    }
    public RequestGetDiggDetailList(Context context, int max_id, final int feedID, DiggDetailListActivity.requestCallBack responseListener) {
        mContext = context;
        mResponseListener = responseListener;
        // setHandler must run before the request below, because both callbacks post to mhandler
        // and it needs mContext already set.
        setHandler();

        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(feedID));
        // Page size is fixed at 20, and max_id is sent only when non-zero, so 0 issues the request
        // without a cursor.
        params.put("count", String.valueOf(20));
        if (max_id != 0) {
            params.put("max_id", String.valueOf(max_id));
        }

        OkHttpHelper.getInstance().getHttps("Weibo", "weibo_diggs", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mhandler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(final String response, int id) {
                // Parsing runs on a new thread; results return to the main thread only through
                // mhandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A body that is not a JSON array posts message -1.
                            JSONArray jsonArrayp = new JSONArray(response);
                            if (jsonArrayp != null) {
                                int size = jsonArrayp.length();
                                UserInfoBean userInfoBean = null;
                                Gson gson = new Gson();
                                // A fresh list for each response, so a later response replaces the
                                // field rather than appending to it.
                                diggDetailList = new ArrayList<>();

                                for (int i = 0; i < size; i++) {
                                    // An element that cannot be read from the array is skipped,
                                    // and the rest are still delivered.
                                    try {
                                        String jsonStr = jsonArrayp.get(i).toString();
                                        userInfoBean = gson.fromJson(jsonStr, UserInfoBean.class);
                                        diggDetailList.add(userInfoBean);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mhandler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mhandler.sendEmptyMessage(-1);
                        }
                    }
                }).start();
            }
        });

    }

}
