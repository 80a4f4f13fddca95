package com.nordato.pointslife.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the service areas (WeiboExt/getAllServiceArea) with its cities (child), and
 * whether it is the picked one. Gson bean; the names are the reply's keys.
 */
public class ServiceAreaEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uu_service_area_id;
    private String title;
    private boolean selected;
    private List<AreaChild> child;

    public int getUu_service_area_id() {
        return uu_service_area_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<AreaChild> getChild() {
        return child;
    }

    public void setChild(List<AreaChild> child) {
        this.child = child;
    }

    /**
     * A city: id, title, its province's id (pid), level, and whether it is the picked one.
     */
    public class AreaChild implements Serializable {
        private static final long serialVersionUID = 1L;
        private int uu_service_area_id;
        private int pid;
        private int level;
        private String title;
        private boolean selected;

        public int getUu_service_area_id() {
            return uu_service_area_id;
        }

        public void setUu_service_area_id(int uu_service_area_id) {
            this.uu_service_area_id = uu_service_area_id;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
