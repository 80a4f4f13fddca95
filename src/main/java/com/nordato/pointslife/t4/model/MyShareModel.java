package com.nordato.pointslife.t4.model;

/**
 * What the share popup shares: title, text, icon, and a link (for a service, its feed id), with
 * whether the service is in the user's favourites. Also read from a page's share JSON.
 */
public class MyShareModel {
    private String title;
    private String content;
    private String icon;
    private String url;
    private boolean is_favorite;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
