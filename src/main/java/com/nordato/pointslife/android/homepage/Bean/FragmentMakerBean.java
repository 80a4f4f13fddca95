/*
 * Parsed reply of the maker square: a list of makers, each with profile text, follow and like
 * counts, a service count, a follow flag and service tags. Only following has a setter, so the
 * follow state can change in place while everything else stays as parsed.
 */
package com.nordato.pointslife.android.homepage.Bean;

import java.util.List;

/**
 * Reply of the maker square list.
 */
public class FragmentMakerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A maker in the square.
     */
    public static class DataBean {
        private String uid;
        private String uname;
        private String head_img;
        private String intro;
        private int following_count;
        private int digg_count;
        /**
         * Kept as a string, unlike the two int counts above.
         */
        private String service_num;
        /**
         * The current user's follow flag for this maker; the only field changed after parsing,
         * through setFollowing.
         */
        private int following;
        private List<TagsBean> tags;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getIntro() {
            return intro;
        }

        public int getFollowing_count() {
            return following_count;
        }

        public int getDigg_count() {
            return digg_count;
        }

        public String getService_num() {
            return service_num;
        }

        public int getFollowing() {
            return following;
        }

        public void setFollowing(int following) {
            this.following = following;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        /**
         * A service tag the maker offers.
         */
        public static class TagsBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
