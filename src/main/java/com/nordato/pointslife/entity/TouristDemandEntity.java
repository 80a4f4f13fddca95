/*
 * Holds a page of demands: a status and a list of DataBean entries. Each entry carries the
 * publisher's id, name and avatar, the creation time, the city, the text, the publisher's labels
 * and how many offers it has. The nested LabelBean wraps a single label name, and every value is
 * read through getters only.
 */
package com.nordato.pointslife.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply {status, data} of DemandExt/demandList.
 */
public class TouristDemandEntity {
    private int status;
    private ArrayList<DataBean> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * A demand of the list: publisher, time, city, text, labels and the number of offers.
     */
    public static class DataBean {
        private String demand_id;
        private String uid;
        private String uname;
        private String avatar;
        /**
         * The time is kept as a string, and no format is fixed here, so parse it where it is
         * shown.
         */
        private String ctime;
        private String city_name;
        private String detail;
        /**
         * A count kept as text, for example "3". Integer.parseInt throws on a null or empty value,
         * so guard it before converting.
         */
        private String receivingSum;
        /**
         * Null when the key is absent, which differs from an empty list, so check both cases.
         */
        private List<LabelBean> label;

        public String getDemand_id() {
            return demand_id;
        }

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCtime() {
            return ctime;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getDetail() {
            return detail;
        }

        public String getReceivingSum() {
            return receivingSum;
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
