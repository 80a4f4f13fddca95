/*
 * Holds the recommendation reply as a read-only list. Each entry carries an id, a main title, a
 * second title and a background image URL, all as strings.
 */
package com.nordato.pointslife.android.homepage.Bean;

import java.util.List;

/**
 * Reply of the recommendation list.
 */
public class RecommedListBean {
    /**
     * Null when the reply has no data array; an empty array gives an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A recommendation.
     */
    public static class DataBean {
        private String recommend_id;
        private String title;
        private String second_title;
        private String back_img_url;

        public String getRecommend_id() {
            return recommend_id;
        }

        public String getTitle() {
            return title;
        }

        public String getSecond_title() {
            return second_title;
        }

        public String getBack_img_url() {
            return back_img_url;
        }
    }
}
