package com.nordato.pointslife.t4.model;

import org.json.JSONObject;

/**
 * An ad of the banner (Public/getSlideShow): its image, its type ("url" opens data as a page)
 * and data.
 */
public class ModelAds extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private String type;
    private String data;
    private String imageUrl;

    /**
     * Reads {type, data, image_url}.
     */
    public ModelAds(JSONObject json) {
        type = ModelUser.optText(json, "type");
        data = ModelUser.optText(json, "data");
        imageUrl = ModelUser.optText(json, "image_url");
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
