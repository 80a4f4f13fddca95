package com.nordato.pointslife.entity;

/**
 * Reply {data} of the seller's profile on a service's page.
 */
public class UserDetailEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The seller: verification group ("5" person, "6" organisation), story and how often they have served.
     */
    public static class DataBean {
        private String is_verified;
        private String story_mine;
        private String service_man_sum;

        public String getIs_verified() {
            return is_verified;
        }

        public String getStory_mine() {
            return story_mine;
        }

        public String getService_man_sum() {
            return service_man_sum;
        }
    }
}
