package com.quareto.tschat.bean;

import org.json.JSONObject;

/**
 * A friend the user can chat with (User/user_friend): uid, name and avatar.
 */
public class ModelUser {
    private int uid;
    private String userName;
    private String userface;

    /**
     * Reads {uid, uname, avatar_middle}.
     */
    public ModelUser(JSONObject data) {
        uid = data.optInt("uid");
        userName = data.isNull("uname") ? null : data.optString("uname", null);
        userface = data.isNull("avatar_middle") ? null : data.optString("avatar_middle", null);
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserface() {
        return userface;
    }
}
