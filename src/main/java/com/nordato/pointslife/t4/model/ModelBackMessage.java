package com.nordato.pointslife.t4.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of a post action (publish, forward, delete, report): status (1 = done), msg, and the
 * feed id of a new post (feed_id, or data.feed_id).
 */
public class ModelBackMessage extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int status;
    private String msg;
    private int weiboId;

    public ModelBackMessage(String body) throws JSONException {
        JSONObject obj = new JSONObject(body);
        status = obj.optInt("status");
        msg = ModelUser.optText(obj, "msg");
        if (msg == null) {
            msg = ModelUser.optText(obj, "message");
        }
        weiboId = obj.optInt("feed_id");
        JSONObject data = obj.optJSONObject("data");
        if (weiboId == 0 && data != null) {
            weiboId = data.optInt("feed_id");
        }
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getWeiboId() {
        return weiboId;
    }
}
