/*
 * Carries a tribe member's identity and last position for display, with the coordinates kept as
 * strings. The class is Serializable, so it can be passed whole. Phone has a getter but no setter,
 * so it keeps whatever it was filled with.
 */
package com.nordato.pointslife.entity;

import java.io.Serializable;

/**
 * A tribe member's last known position (WeibaExt/mobile_users): uid, nickname, phone, avatar and latitude/longitude as text.
 */
public class UserMobileEntity implements Serializable {
    /**
     * Fixed at 1, so a serialized copy stays readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String uid;
    private String nickname;
    private String phone;
    private String avatar_small;
    /**
     * The coordinates are text, for example "31.23". Double.parseDouble throws on a null or empty
     * value, so check both before building a map position.
     */
    private String last_latitude;
    private String last_longitude;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    public String getLast_latitude() {
        return last_latitude;
    }

    public void setLast_latitude(String last_latitude) {
        this.last_latitude = last_latitude;
    }

    public String getLast_longitude() {
        return last_longitude;
    }

    public void setLast_longitude(String last_longitude) {
        this.last_longitude = last_longitude;
    }
}
