package com.nordato.pointslife.entity;

import java.util.List;

/**
 * A service of "my services" (WeiboExt/my_service_timeline): feed id, title, address, travel mode, images and the service part. Gson bean.
 */
public class ServiceEntity {
    private int feed_id;
    private String content;
    private String address;
    private int mode_type;
    private List<ImageAttachEntity> attach_info;
    private WeiboServiceExtEntity service;

    public int getFeed_id() {
        return feed_id;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public int getMode_type() {
        return mode_type;
    }

    public List<ImageAttachEntity> getAttach_info() {
        return attach_info;
    }

    public WeiboServiceExtEntity getService() {
        return service;
    }
}
