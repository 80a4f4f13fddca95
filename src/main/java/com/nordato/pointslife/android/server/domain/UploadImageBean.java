package com.nordato.pointslife.android.server.domain;

/**
 * An image picked for upload and its progress: the upload status (0 waiting, 1 uploading,
 * 2 uploaded, -1 failed), percent done, the attach id the server gave it (-1 until then), its
 * remark, local path or URL, a key that finds it again when its upload answers, and its size.
 */
public class UploadImageBean {
    private int uploadStatus;
    private int progress;
    private int attach_id;
    private String remark;
    private String imageUrl;
    private String UUID;
    private String width;
    private String height;

    public UploadImageBean(int uploadStatus, int progress, int attach_id, String remark,
                           String imageUrl, String UUID, String width, String height) {
        this.uploadStatus = uploadStatus;
        this.progress = progress;
        this.attach_id = attach_id;
        this.remark = remark;
        this.imageUrl = imageUrl;
        this.UUID = UUID;
        this.width = width;
        this.height = height;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getAttach_id() {
        return attach_id;
    }

    /**
     * Takes the attach id as the upload reply gives it (a decimal string).
     */
    public void setAttach_id(String attach_id) {
        this.attach_id = Integer.parseInt(attach_id.trim());
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUUID() {
        return UUID;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
