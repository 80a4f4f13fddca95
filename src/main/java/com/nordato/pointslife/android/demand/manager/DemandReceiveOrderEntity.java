package com.nordato.pointslife.android.demand.manager;

import java.util.List;

/**
 * Reply {status, data} of DemandExt/demandReceivingList: the quotes the current user made on
 * other users' demands (我的接单).
 */
public class DemandReceiveOrderEntity {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One quote: its id, the demand owner (uid, name, avatar), the quote text and its status
     * ("-1" 已失效, "0" 进行中, "1" 已购买).
     */
    public static class DataBean {
        private String demand_receiving_id;
        private String avatar;
        private String demandUserId;
        private String uname;
        private String status;
        private String details;

        public String getDemand_receiving_id() {
            return demand_receiving_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDemandUserId() {
            return demandUserId;
        }

        public String getUname() {
            return uname;
        }

        public String getStatus() {
            return status;
        }

        public String getDetails() {
            return details;
        }
    }
}
