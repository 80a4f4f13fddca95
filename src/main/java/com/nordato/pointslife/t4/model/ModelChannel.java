/*
 * Holds a channel's id, name and sort value, built either directly or from JSON through the
 * shorthand constructor. compareTo orders channels by ascending sort value.
 */
package com.nordato.pointslife.t4.model;

import org.json.JSONObject;

/**
 * A channel of posts: id, name and sort order. Channels sort by their sort order.
 */
public class ModelChannel extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int id;
    private String cName;
    private int sort;

    public ModelChannel(int id, String cName, int sort) {
        this.id = id;
        this.cName = cName;
        this.sort = sort;
    }

    /**
     * Reads {channel_category_id, title, sort}.
     */
    public ModelChannel(JSONObject json) {
        // optInt yields 0 for a missing or non-numeric key, so a missing id or sort becomes 0.
        this(json.optInt("channel_category_id"), ModelUser.optText(json, "title"), json.optInt("sort"));
    }

    public int getId() {
        return id;
    }

    public String getcName() {
        return cName;
    }

    public int getSort() {
        return sort;
    }

    @Override
    public int compareTo(SociaxItem another) {
        if (another instanceof ModelChannel) {
            int other = ((ModelChannel) another).sort;
            // Compares instead of subtracting, so extreme values such as Integer.MIN_VALUE against
            // 1 can't overflow into the wrong sign.
            return sort < other ? -1 : (sort == other ? 0 : 1);
        }
        // Any other SociaxItem compares as equal.
        return 0;
    }
}
