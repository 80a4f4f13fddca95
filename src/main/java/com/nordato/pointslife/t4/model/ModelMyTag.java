package com.nordato.pointslife.t4.model;

import java.io.Serializable;

/**
 * A tag picked by the user: tag_id and tag_name (as in the verification record's tags).
 */
public class ModelMyTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private int tag_id;
    private String tag_name;

    public ModelMyTag() {
    }

    public ModelMyTag(int tag_id, String tag_name) {
        this.tag_id = tag_id;
        this.tag_name = tag_name;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
