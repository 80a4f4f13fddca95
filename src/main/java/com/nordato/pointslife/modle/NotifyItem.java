package com.nordato.pointslife.modle;

import com.nordato.pointslife.t4.model.SociaxItem;

import org.json.JSONObject;

/**
 * A notice row: a reminder of the old drawer (type, title, icon name, unread count) or a
 * system notice (title, time, text).
 */
public class NotifyItem extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int id;
    private String type;
    private String title;
    private String icon;
    private int count;
    private String ctime;
    private String content;

    public NotifyItem(int id, String type, String title, String icon, int count) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.count = count;
    }

    /**
     * A reminder {type, title, count}, or a system notice {notify_id, title, ctime, content} (type
     * "notify").
     */
    public NotifyItem(JSONObject data) {
        id = data.optInt("notify_id");
        type = data.isNull("type") ? "notify" : data.optString("type");
        title = data.isNull("title") ? null : data.optString("title");
        count = data.optInt("count");
        ctime = data.isNull("ctime") ? null : data.optString("ctime");
        content = data.isNull("content") ? null : data.optString("content");
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    /**
     * Time of a system notice, in seconds.
     */
    public String getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }
}
