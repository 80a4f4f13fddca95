package com.nordato.pointslife.modle;

import com.nordato.pointslife.t4.model.SociaxItem;

import org.json.JSONObject;

/**
 * A tribe (weiba): id, name, icon, intro, followers, posts, and whether the user follows it
 * (1) or not (0).
 */
public class Weiba extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int weibaId;
    private String weibaName;
    private String weibaIcon;
    private String intro;
    private int followCount;
    private int threadCount;
    private int followstate;

    /**
     * Reads {weiba_id, weiba_name, logo_url, intro, follower_count, thread_count, follow_state}.
     */
    public Weiba(JSONObject data) {
        weibaId = data.optInt("weiba_id");
        weibaName = data.isNull("weiba_name") ? null : data.optString("weiba_name");
        weibaIcon = data.isNull("logo_url") ? null : data.optString("logo_url");
        intro = data.isNull("intro") ? null : data.optString("intro");
        followCount = data.optInt("follower_count");
        threadCount = data.optInt("thread_count");
        followstate = data.optInt("follow_state");
    }

    public int getWeibaId() {
        return weibaId;
    }

    public String getWeibaName() {
        return weibaName;
    }

    public String getWeibaIcon() {
        return weibaIcon;
    }

    public String getIntro() {
        return intro;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getFollowstate() {
        return followstate;
    }

    /** A change of state moves the follower count with it. */
    public void setFollowstate(int followstate) {
        followCount += followstate - this.followstate;
        this.followstate = followstate;
    }
}
