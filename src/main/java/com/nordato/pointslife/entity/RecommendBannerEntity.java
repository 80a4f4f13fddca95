package com.nordato.pointslife.entity;

import java.util.List;

/**
 * The head of a recommendation: title, description and images.
 */
public class RecommendBannerEntity {
    private String title;
    private String describe;
    private List<Attachment> attachment;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    /**
     * An image of the recommendation, or a video (function_name "video").
     */
    public static class Attachment {
        private String img_url;
        private String video_url;
        private String function_name;

        public String getImg_url() {
            return img_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getFunction_name() {
            return function_name;
        }
    }
}
