/*
 * Filled either from one attach JSON object or field by field through the setters. The URLs come
 * in three sizes. The original's width and height are stored as the text the server sends, so a
 * caller that needs numbers must parse them itself.
 */
package com.nordato.pointslife.t4.model;

import org.json.JSONObject;

/**
 * An image attached to a post or service: its attach id, name, URLs in three sizes, the
 * original's width and height, and the remark written under it.
 */
public class ModelImageAttach extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int id;
    private int weiboId;
    private String name;
    private String small;
    private String middle;
    private String origin;
    private String attach_origin_width;
    private String attach_origin_height;
    private String remark;

    /**
     * Leaves every field at null or 0, ready for the setters.
     */
    public ModelImageAttach() {
    }

    /**
     * Reads an attach object: attach_id, attach_name, attach_small, attach_middle,
     * attach_origin, attach_origin_width, attach_origin_height, remark.
     */
    public ModelImageAttach(JSONObject data) {
        // optInt returns 0 when the key is missing or not a number, and it also parses a numeric
        // string such as "12".
        id = data.optInt("attach_id");
        name = ModelUser.optText(data, "attach_name");
        small = ModelUser.optText(data, "attach_small");
        middle = ModelUser.optText(data, "attach_middle");
        origin = ModelUser.optText(data, "attach_origin");
        // Kept as text, not parsed here.
        attach_origin_width = ModelUser.optText(data, "attach_origin_width");
        attach_origin_height = ModelUser.optText(data, "attach_origin_height");
        remark = ModelUser.optText(data, "remark");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * weiboId is never read from the JSON, so it stays 0 unless a caller sets it.
     */
    public void setWeiboId(int weiboId) {
        this.weiboId = weiboId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getAttach_origin_width() {
        return attach_origin_width;
    }

    public void setAttach_origin_width(String attach_origin_width) {
        this.attach_origin_width = attach_origin_width;
    }

    public String getAttach_origin_height() {
        return attach_origin_height;
    }

    public void setAttach_origin_height(String attach_origin_height) {
        this.attach_origin_height = attach_origin_height;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
