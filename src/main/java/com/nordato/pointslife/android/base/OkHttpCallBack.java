/*
 * Turns each raw HTTP response body into a typed result by unwrapping a JSON envelope of status,
 * data and message, then handing the pieces to the subclass's parseData. parseNetworkResponse does
 * all the unwrapping. In every call shown, parseData receives a data string, a status of 1 for
 * success or 0 for failure, and a message.
 */
package com.nordato.pointslife.android.base;

import android.text.TextUtils;

import com.nordato.pointslife.commonutils.Logger;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class OkHttpCallBack<T> extends Callback<T> {
    private static final String TAG = OkHttpCallBack.class.getSimpleName();

    public OkHttpCallBack() {
    }

    public abstract T parseData(String data, int status, String msg);

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String rtn;
        try {
            rtn = response.body().string();
        } catch (IOException e) {
            Logger.e(TAG, "", e);
            // A body that cannot be read becomes a failure result with empty data and message
            // instead of an exception.
            return parseData("", 0, "");
        }
        T t = null;
        if (TextUtils.isEmpty(rtn)) {
            Logger.e(TAG, "服务列表空数据");
            t = parseData("", 0, "");
        } else {
            try {
                JSONObject obj = new JSONObject(rtn);
                String msg = "";
                // When both keys are present, message wins over msg.
                if(obj.has("message")) {
                    msg = obj.getString("message");
                } else if(obj.has("msg")) {
                    msg = obj.getString("msg");
                }
                if (obj.has("status")) {
                    String status = obj.getString("status");
                    // Status is compared as the string "1". For example,
                    // {"status":"1","data":"[...]"} gives parseData("[...]", 1, msg), while any
                    // other status drops data and passes 0.
                    if (status.equals("1") && obj.has("data")) {
                        t = parseData(obj.getString("data"), 1, msg);
                    } else if (status.equals("1")) {
                        t = parseData("", 1, msg);
                    } else {
                        t = parseData("", 0, msg);
                    }
                } else {
                    // A JSON object without a status key counts as success and is passed whole,
                    // with no message.
                    t = parseData(rtn, 1, "");
                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
                // A body that is not a JSON object lands here and is passed raw with status 0. An
                // exception thrown by parseData inside the try also lands here, and parseData is
                // then called a second time.
                t = parseData(rtn, 0, "");
            }
        }
        return t;
    }

}
