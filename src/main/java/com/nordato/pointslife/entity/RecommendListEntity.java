/*
 * Describes one entry of a recommendation list together with the categories grouped under it, each
 * carrying its own entry count. Every value is exposed through a getter only, with no setters.
 */
package com.nordato.pointslife.entity;

import java.util.List;

/**
 * A recommendation of the list: id, titles, description, background image and categories.
 */
public class RecommendListEntity {
    private String recommend_id;
    private String title;
    private String second_title;
    private String describe;
    private String back_img_url;
    /**
     * Null when unset, so check it before iterating.
     */
    private List<Category> categorys;

    public String getRecommend_id() {
        return recommend_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSecond_title() {
        return second_title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getBack_img_url() {
        return back_img_url;
    }

    public List<Category> getCategorys() {
        return categorys;
    }

    /**
     * A category of the recommendation with its number of entries.
     */
    public static class Category {
        private String category_id;
        private String name;
        /**
         * The count is text, so convert it before comparing or adding. As strings, "12" sorts
         * before "9", although 12 is the larger number.
         */
        private String count;

        public String getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }

        public String getCount() {
            return count;
        }
    }
}
