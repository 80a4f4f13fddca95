/*
 * Plain holder of one demand-detail reply. It has no setters or constructor, so its fields are
 * filled reflectively by key name, and each field name must match its JSON key exactly.
 */
package com.nordato.pointslife.entity;

import java.util.List;

/**
 * Reply {status, data} of DemandExt/getDemandDetailById.
 */
public class DemandDetailEntity {
    /**
     * The reply's status code; data stays null when the reply carries no data object.
     */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The demand: where, when (seconds), budget in cents, text, categories, publisher, whether deleted (1), and the picture of a failed demand.
     */
    public static class DataBean {
        private String city_name;
        /**
         * Times and budget arrive as strings and must be parsed by the caller before any
         * arithmetic.
         */
        private String effective_begin;
        private String effective_end;
        private String budget;
        private String detail;
        private String service_category;
        private String avatar;
        private String uname;
        private String uid;
        /**
         * An absent key leaves this at 0, the same value as not deleted.
         */
        private int is_del;
        /**
         * Camel case, unlike the other keys; the name must still match the reply exactly.
         */
        private String failurePicture;
        /**
         * Null when the reply has no label array.
         */
        private List<LabelBean> label;

        public String getCity_name() {
            return city_name;
        }

        public String getEffective_begin() {
            return effective_begin;
        }

        public String getEffective_end() {
            return effective_end;
        }

        public String getBudget() {
            return budget;
        }

        public String getDetail() {
            return detail;
        }

        public String getService_category() {
            return service_category;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUname() {
            return uname;
        }

        public String getUid() {
            return uid;
        }

        public int getIs_del() {
            return is_del;
        }

        public String getFailurePicture() {
            return failurePicture;
        }

        public List<LabelBean> getLabel() {
            return label;
        }

        /**
         * A label of the publisher.
         */
        public static class LabelBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
