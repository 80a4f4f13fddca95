package com.nordato.pointslife.entity;

/**
 * Reply {status, data{link_man, phone}} of OrderExt/last_linkman.
 */
public class LastLinkmanEntity {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The contact of the user's last order.
     */
    public static class DataBean {
        private String link_man;
        private String phone;

        public String getLink_man() {
            return link_man;
        }

        public String getPhone() {
            return phone;
        }
    }
}
