/*
 * Plain data holder for one story entry, pairing a story id and an attachment id with description
 * text and an integer sort value. It has only a no-argument constructor, a full constructor and
 * getters and setters, with no validation.
 */
package com.nordato.pointslife.android.user;

public class UploadStoryBean {
    private String story_id;
    private int attach_id;
    private String content;
    private int sort;

    public UploadStoryBean() {
    }

    public UploadStoryBean(String story_id, int attach_id, String content, int sort) {
        this.story_id = story_id;
        this.attach_id = attach_id;
        this.content = content;
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getStory_id() {
        return story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public int getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(int attach_id) {
        this.attach_id = attach_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
