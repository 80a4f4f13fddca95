/*
 * Holds the hot-categories reply. The single data object holds a child list, and each child pairs
 * a primary_id with an image URL string.
 */
package com.nordato.pointslife.android.homepage.Bean;

import java.util.List;

/**
 * Reply of the hot service categories.
 */
public class ServiceClassify {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The category with its children.
     */
    public static class DataBean {
        /**
         * Null when the reply has no child array, so callers must check before iterating.
         */
        private List<ChildBean> child;

        public List<ChildBean> getChild() {
            return child;
        }

        /**
         * A sub category.
         */
        public static class ChildBean {
            private String primary_id;
            private String img;

            public String getPrimary_id() {
                return primary_id;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
