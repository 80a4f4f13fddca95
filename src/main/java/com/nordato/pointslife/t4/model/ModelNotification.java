package com.nordato.pointslife.t4.model;

import org.json.JSONObject;

/**
 * Counts of unread notices of the current user; "my" page shows the new followers.
 */
public class ModelNotification extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int follower;

    /**
     * Reads {new_folower_count}.
     */
    public ModelNotification(JSONObject json) {
        follower = json.optInt("new_folower_count");
    }

    public int getFollower() {
        return follower;
    }
}
