package com.nordato.pointslife.android.maker.create.domain;

import java.util.List;

/**
 * A group of maker service types (UserExt/verifiedUserServiceTag): its title, hint, how many may be picked, the chip shape ("rectangleCorner", "oval", ...) and its types.
 */
public class DataBean {
    private String title;
    private String msg;
    private int max_select;
    private String borderStyle;
    private List<DataDetailsBean> dataDetails;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public int getMax_select() {
        return max_select;
    }

    public String getBorderStyle() {
        return borderStyle;
    }

    public List<DataDetailsBean> getDataDetails() {
        return dataDetails;
    }

    /**
     * A service type (a chip): id, title and whether it is picked.
     */
    public static class DataDetailsBean {
        private String id;
        private String title;
        private boolean selected;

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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
