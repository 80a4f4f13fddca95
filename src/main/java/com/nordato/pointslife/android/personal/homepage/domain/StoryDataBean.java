/*
 * Holds one story item, with its id, attached image id and URL, size, text and sort value all kept
 * as strings, and lets it be passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor move the seven fields in the same order, and CREATOR rebuilds instances
 * from that stream.
 */
package com.nordato.pointslife.android.personal.homepage.domain;

import android.os.Parcel;
import android.os.Parcelable;

public   class StoryDataBean
        implements Parcelable {

    private String story_id;
    private String attach_id;
    private String attach_img_url;
    private String width;
    private String height;
    private String content;
    private String sort;

    public StoryDataBean() {}

    /**
     * Builds an item from just its attachment, text and sort value; story id, image URL, width and
     * height stay null.
     */
    public StoryDataBean(String attach_id, String content, String sort) {
        this.attach_id = attach_id;
        this.content = content;
        this.sort = sort;
    }

    public String getStory_id() {
        return story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public        String getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(String attach_id) {
        this.attach_id = attach_id;
    }

    public String getAttach_img_url() {
        return attach_img_url;
    }

    public void setAttach_img_url(String attach_img_url) {
        this.attach_img_url = attach_img_url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public         String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        // Zero, since the item holds no file descriptors.
        return 0;
    }

    /**
     * This field order is the wire format. The Parcel constructor reads the strings in exactly
     * this order, so a field added or moved here must be added or moved at the same place there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.story_id);
        dest.writeString(this.attach_id);
        dest.writeString(this.attach_img_url);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.content);
        dest.writeString(this.sort);
    }

    /**
     * Protected, so other code rebuilds items through CREATOR. Null strings written by writeString
     * come back as null.
     */
    protected StoryDataBean(Parcel in) {
        this.story_id = in.readString();
        this.attach_id = in.readString();
        this.attach_img_url = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.content = in.readString();
        this.sort = in.readString();
    }

    public static final Parcelable.Creator<StoryDataBean>
            CREATOR                 = new Parcelable.Creator<StoryDataBean>() {
        @Override
        public       StoryDataBean createFromParcel(Parcel source) {
            return new StoryDataBean(source);
        }

        @Override
        public StoryDataBean[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, as Parcel needs for typed
            // arrays.
            return new StoryDataBean[size];
        }
    };
}
