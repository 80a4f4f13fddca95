package com.nordato.pointslife.android.homepage.Bean;

/**
 * A banner of the home carousel. type is a string for links and may be something else otherwise.
 */
public class HomeCarouselBean {
    private String function_name;
    private String img_url;
    private String video_url;
    private String url;
    private Object type;

    public String getFunction_name() {
        return function_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getUrl() {
        return url;
    }

    public Object getType() {
        return type;
    }
}
