package com.nordato.pointslife.t4.model;

/**
 * A draft kept on the device (SQLHelperWeiboDraft): its row id (-1 until saved), type (1 share,
 * 2 service, 3 certification), content (text, or JSON of the screen's draft bean), time saved,
 * channel and whether it has images or a video.
 */
public class ModelDraft extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int id = -1;
    private int type = 1;
    private String content;
    private String ctime;
    private String channel_id;
    private boolean hasImage;
    private String imageList;
    private boolean hasVideo;
    private String videoPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Time saved, in seconds.
     */
    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
