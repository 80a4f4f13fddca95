package com.nordato.pointslife.t4.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user as User/show returns it: uid, name, avatar, profile text, counts, verification and
 * order badges. The logged-in user also carries the OAuth token pair, which is not part of the
 * JSON and is set after the login call. {@link #getJson()} gives the JSON the user was built
 * from, so that it can be stored and read back on a cold start.
 */
public class ModelUser extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String userName;
    private String userPhone;
    private String sex;
    private String intro;
    private String location;
    private String face;
    private String userface;
    private String userTag;
    private int is_admin;
    private int user_verified_status;
    private int weiboCount;
    private int followersCount;
    private int followedCount;
    private boolean followed;
    private String token;
    private String secretToken;
    private OrderCountBean orderCountBean;
    private ModelUserVerified userverfied;
    private UserLevel userverLevel;
    private String json;

    /**
     * Builds the user from the User/show object.
     */
    public ModelUser(JSONObject data) throws JSONException {
        json = data.toString();
        uid = data.optInt("uid");
        userName = optText(data, "uname");
        userPhone = optText(data, "phone");
        sex = optText(data, "sex");
        intro = optText(data, "intro");
        location = optText(data, "location");
        userface = optText(data, "avatar_middle");
        face = optText(data, "avatar_big");
        if (face == null) {
            face = userface;
        }
        Object tag = data.opt("user_tag");
        if (tag instanceof JSONArray) {
            userTag = tag.toString();
        } else {
            userTag = optText(data, "user_tag");
        }
        is_admin = data.optInt("is_admin");
        user_verified_status = data.optInt("user_verified_status");
        JSONObject counts = data.optJSONObject("count_info");
        weiboCount = data.optInt("weibo_count", counts == null ? 0 : counts.optInt("weibo_count"));
        // MyFragment shows followersCount as 喜欢数 (the users this one follows) and followedCount as
        // 被喜欢数 (the users who follow this one).
        followersCount = data.optInt("following_count", counts == null ? 0 : counts.optInt("following_count"));
        followedCount = data.optInt("follower_count", counts == null ? 0 : counts.optInt("follower_count"));
        JSONObject followState = data.optJSONObject("follow_state");
        followed = followState != null && followState.optInt("following") == 1;
        orderCountBean = new OrderCountBean(data.optJSONObject("order_count"));
        JSONObject verified = data.optJSONObject("user_verified");
        if (verified != null) {
            userverfied = new ModelUserVerified(verified);
        }
        JSONObject level = data.optJSONObject("user_level");
        if (level != null) {
            userverLevel = new UserLevel(level);
        }
    }

    /**
     * Builds a user known so far only by the reply of a login or registration: its uid and
     * token pair. The entered password is not kept.
     */
    public ModelUser(int uid, String userName, String password, String token, String secretToken) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
        this.secretToken = secretToken;
        this.orderCountBean = new OrderCountBean(null);
        try {
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            if (userName != null) {
                data.put("uname", userName);
            }
            json = data.toString();
        } catch (JSONException e) {
            json = "{}";
        }
    }

    /**
     * A string value, or null when the key is absent or JSON null.
     */
    static String optText(JSONObject data, String key) {
        if (data == null || !data.has(key) || data.isNull(key)) {
            return null;
        }
        return data.optString(key);
    }

    /**
     * Parses the user tag string (a JSON array of {show_name, icon_url}) into tags. Anything
     * else gives an empty list.
     */
    public ArrayList<Tag> getUserTagsList(String userTag) {
        ArrayList<Tag> tags = new ArrayList<Tag>();
        if (userTag == null || userTag.trim().length() == 0) {
            return tags;
        }
        try {
            JSONArray array = new JSONArray(userTag);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    tags.add(new Tag(optText(item, "show_name"), optText(item, "icon_url")));
                }
            }
        } catch (JSONException e) {
            // not a tag list: no tags
        }
        return tags;
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        json = putInJson("phone", userPhone);
    }

    public String getSex() {
        return sex;
    }

    public String getIntro() {
        return intro;
    }

    public String getLocation() {
        return location;
    }

    public String getFace() {
        return face;
    }

    /**
     * Sets a new avatar (the one a profile shows everywhere).
     */
    public void setFace(String face) {
        this.face = face;
        this.userface = face;
        json = putInJson("avatar_big", face);
        json = putInJson("avatar_middle", face);
    }

    public String getUserface() {
        return userface;
    }

    public String getUserTag() {
        return userTag;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public int getUser_verified_status() {
        return user_verified_status;
    }

    public int getWeiboCount() {
        return weiboCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getFollowedCount() {
        return followedCount;
    }

    /**
     * Whether the current user follows this user.
     */
    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecretToken() {
        return secretToken;
    }

    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }

    public OrderCountBean getOrderCountBean() {
        return orderCountBean;
    }

    public ModelUserVerified getUserverfied() {
        return userverfied;
    }

    public UserLevel getUserverLevel() {
        return userverLevel;
    }

    /**
     * The user's JSON as it was received, with later local changes (phone, avatar).
     */
    public String getJson() {
        return json;
    }

    private String putInJson(String key, String value) {
        try {
            JSONObject data = new JSONObject(json == null ? "{}" : json);
            data.put(key, value);
            return data.toString();
        } catch (JSONException e) {
            return json;
        }
    }

    /**
     * A tag icon shown next to a user's name.
     */
    public static class Tag implements Serializable {
        private static final long serialVersionUID = 1L;
        private String show_name;
        private String icon_url;

        public Tag(String show_name, String icon_url) {
            this.show_name = show_name;
            this.icon_url = icon_url;
        }

        public String getShow_name() {
            return show_name;
        }

        public String getIcon_url() {
            return icon_url;
        }
    }

    /**
     * The order badges of "my" page (key "order_count"): counts as strings.
     */
    public static class OrderCountBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String waite_agreen_order;
        private String waite_confirm_order;

        OrderCountBean(JSONObject data) {
            waite_agreen_order = optText(data, "waite_agreen_order");
            waite_confirm_order = optText(data, "waite_confirm_order");
        }

        public String getWaite_agreen_order() {
            return waite_agreen_order;
        }

        public String getWaite_confirm_order() {
            return waite_confirm_order;
        }
    }

    /**
     * The user's level (key "user_level"), shown as stars.
     */
    public static class UserLevel implements Serializable {
        private static final long serialVersionUID = 1L;
        private String level_value;

        UserLevel(JSONObject data) {
            level_value = optText(data, "level_value");
        }

        public String getLevel_value() {
            return level_value;
        }
    }
}
