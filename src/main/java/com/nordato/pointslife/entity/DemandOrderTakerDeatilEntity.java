/*
 * Holds one demand together with one offer made on it, as a single reply delivers them. The outer
 * class and all three nested beans implement Serializable, because serializing the outer object
 * also serializes the nested ones, and a nested type without it would make that fail. Both nested
 * beans share the one LabelBean type.
 */
package com.nordato.pointslife.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of DemandExt/demandReceivingUserDetail: the demand and one offer made on it.
 */
public class DemandOrderTakerDeatilEntity implements Serializable {
    /**
     * A fixed id keeps instances written before a field change readable; a computed id would
     * change whenever the fields do.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The reply's status is an int here, unlike the string status inside the demand.
     */
    private int status;
    private DemandDetailsBean demandDetails;
    private ReceivingDetailsBean receivingDetails;

    public int getStatus() {
        return status;
    }

    public DemandDetailsBean getDemandDetails() {
        return demandDetails;
    }

    public ReceivingDetailsBean getReceivingDetails() {
        return receivingDetails;
    }

    /**
     * The demand (status "-1" when it failed).
     */
    public static class DemandDetailsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String demand_id;
        private String uid;
        private String uname;
        private String avatar;
        private String city_name;
        private String detail;
        private String service_category;
        private String budget;
        private String effective_begin;
        private String effective_end;
        private String failurePicture;
        /**
         * A string, so the failed state has to be compared as the text "-1", not as a number.
         */
        private String status;
        /**
         * Null when the reply has no label array.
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

        public String getCity_name() {
            return city_name;
        }

        public String getDetail() {
            return detail;
        }

        public String getService_category() {
            return service_category;
        }

        public String getBudget() {
            return budget;
        }

        public String getEffective_begin() {
            return effective_begin;
        }

        public String getEffective_end() {
            return effective_end;
        }

        public String getFailurePicture() {
            return failurePicture;
        }

        public String getStatus() {
            return status;
        }

        public List<LabelBean> getLabel() {
            return label;
        }
    }

    /**
     * The offer: who offered, how much (cents), when, details and travel mode.
     */
    public static class ReceivingDetailsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Identifies this offer, separately from the demand's own demand_id.
         */
        private String demand_receiving_id;
        private String uid;
        private String uname;
        private String avatar;
        /**
         * A string in cents, so it must be parsed before any arithmetic.
         */
        private String offer;
        private String ctime;
        private String details;
        /**
         * Left at 0 when the key is absent.
         */
        private int mode_type;
        private List<LabelBean> label;

        public String getDemand_receiving_id() {
            return demand_receiving_id;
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

        public String getOffer() {
            return offer;
        }

        public String getCtime() {
            return ctime;
        }

        public String getDetails() {
            return details;
        }

        public int getMode_type() {
            return mode_type;
        }

        public List<LabelBean> getLabel() {
            return label;
        }
    }

    /**
     * A label of a user.
     */
    public static class LabelBean implements Serializable {
        /**
         * Declared separately from the outer id, since each serializable class is checked against
         * its own.
         */
        private static final long serialVersionUID = 1L;
        private String name;

        public String getName() {
            return name;
        }
    }
}
