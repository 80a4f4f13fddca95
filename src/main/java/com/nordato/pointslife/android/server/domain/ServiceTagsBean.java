package com.nordato.pointslife.android.server.domain;

import java.util.List;

/**
 * A service category with its sub categories (WeiboExt/get_service_tags): id, title, icons (URLs, or a drawable id for "全部").
 */
public class ServiceTagsBean {
    private String id;
    private String title;
    private String icon_img;
    private String checked_icon_img;
    private List<ChildBean> child;

    /**
     * Whether the other names the same category.
     */
    public boolean compareWith(ServiceTagsBean other) {
        return other != null && id != null && id.equals(other.id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_img() {
        return icon_img;
    }

    public void setIcon_img(String icon_img) {
        this.icon_img = icon_img;
    }

    public String getChecked_icon_img() {
        return checked_icon_img;
    }

    public void setChecked_icon_img(String checked_icon_img) {
        this.checked_icon_img = checked_icon_img;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    /**
     * A sub category.
     */
    public static class ChildBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
