/*
 * Reads a post from one JSON object: a missing post_id gives 0, and a missing or JSON-null title
 * or content stays null because ModelUser.optText returns null for those keys.
 */
package com.nordato.pointslife.t4.model;

import org.json.JSONObject;

/**
 * 圈子里的一个帖子：id、标题、内容（帖子列表 AdapterPostList 的一行）。
 */
public class ModelPost extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int postId;
    private String title;
    private String content;

    /**
     * Reads {post_id, title, content}.
     */
    public ModelPost(JSONObject json) {
        postId = json.optInt("post_id");
        title = ModelUser.optText(json, "title");
        content = ModelUser.optText(json, "content");
    }

    public int getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
