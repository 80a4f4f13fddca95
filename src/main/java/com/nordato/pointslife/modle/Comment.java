package com.nordato.pointslife.modle;

import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;

import org.json.JSONObject;

/**
 * A comment on a post: its author (uname, avatar), time, text, and the post it is on (status).
 * A new comment is built empty, given its text and post, and sent.
 */
public class Comment extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int commentId;
    private String uname;
    private String userface;
    private String ctime;
    private String content;
    private ModelWeibo status;

    public Comment() {
    }

    /**
     * Reads {comment_id, uname, avatar_middle, ctime, content, feed?}; the post is read when the
     * comment carries it under "feed".
     */
    public Comment(JSONObject data) {
        commentId = data.optInt("comment_id");
        uname = text(data, "uname");
        userface = text(data, "avatar_middle");
        ctime = text(data, "ctime");
        content = text(data, "content");
        JSONObject feed = data.optJSONObject("feed");
        if (feed != null) {
            try {
                status = new ModelWeibo(feed, true);
            } catch (Exception e) {
                status = null;
            }
        }
    }

    private static String text(JSONObject data, String key) {
        return data.isNull(key) ? null : data.optString(key, null);
    }

    public int getCommentId() {
        return commentId;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUserface() {
        return userface;
    }

    /**
     * Time of the comment, in seconds.
     */
    public String getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ModelWeibo getStatus() {
        return status;
    }

    public void setStatus(ModelWeibo status) {
        this.status = status;
    }
}
