package com.nordato.pointslife.modle;

import com.nordato.pointslife.t4.model.SociaxItem;

import org.json.JSONObject;

/**
 * A #topic# that can be put into a post.
 */
public class RecentTopic extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Reads {topic_name}, or {name}.
     */
    public RecentTopic(JSONObject data) {
        name = data.isNull("topic_name") ? null : data.optString("topic_name", null);
        if (name == null && !data.isNull("name")) {
            name = data.optString("name", null);
        }
    }

    public String getName() {
        return name;
    }
}
