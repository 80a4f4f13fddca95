/*
 * Holds the hot-areas reply as nested read-only objects. data wraps one block, and its attach list
 * carries one entry per image: the image URL plus the id and name of the area it stands for. Each
 * getter returns the stored reference, so an absent field reads as null.
 */
package com.nordato.pointslife.android.homepage.Bean;

import java.util.List;

/**
 * Reply of the hot areas block.
 */
public class HotAreaBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The block with its images.
     */
    public static class DataBean {
        /**
         * Null when the reply has no attach list, so callers must check before iterating.
         */
        private List<AttachBean> attach;

        public List<AttachBean> getAttach() {
            return attach;
        }

        /**
         * An area image.
         */
        public static class AttachBean {
            private String img_url;
            private String img_area_id;
            private String img_area_name;

            public String getImg_url() {
                return img_url;
            }

            public String getImg_area_id() {
                return img_area_id;
            }

            public String getImg_area_name() {
                return img_area_name;
            }
        }
    }
}
