package com.nordato.pointslife.entity;

/**
 * Reply of WeiboExt/upload_image: status (1 = stored), msg, and the attach ids of the stored files.
 */
public class UploadImgEntity {
    private int status;
    private String msg;
    private String[] attach_id;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String[] getAttach_id() {
        return attach_id;
    }
}
