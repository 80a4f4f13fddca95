/*
 * Holds an immutable tag id and name, set once in the constructor and read through getters only.
 * Either value may be null.
 */
package com.nordato.pointslife.android.homepage.Bean;

/**
 * A picked service tag, sent with EventBusBean.
 */
public class SelectTagBean {
    private String tagID;
    private String tagName;

    public SelectTagBean(String tagID, String tagName) {
        this.tagID = tagID;
        this.tagName = tagName;
    }

    public String getTagID() {
        return tagID;
    }

    public String getTagName() {
        return tagName;
    }
}
