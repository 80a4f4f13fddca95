package com.nordato.pointslife.t4.model;

import java.util.List;

/**
 * A review of a service (WeiboExt/service_comment_list): the buyer's name and avatar, time, text and photos. Gson bean.
 */
public class ModelEvaluateEntity {
    private String comment_id;
    private String buyername;
    private String buyername_img;
    private String publish_time;
    private String content;
    private List<Attachs> attachs;

    public String getComment_id() {
        return comment_id;
    }

    public String getBuyername() {
        return buyername;
    }

    public String getBuyername_img() {
        return buyername_img;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getContent() {
        return content;
    }

    public List<Attachs> getAttachs() {
        return attachs;
    }

    /**
     * A photo of the review.
     */
    public static class Attachs {
        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
