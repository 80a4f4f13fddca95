/*
 * Holds the offers made on one demand: a status plus one Data entry per offer, naming the offering
 * user, the demand and the offer text. Nothing in the class sets a field, so a value never filled
 * stays null, or 0 for the status.
 */
package com.nordato.pointslife.entity;

import java.util.ArrayList;

/**
 * Reply {status, data} of DemandExt/demandReceivingUser: the offers made on a demand.
 */
public class OrderTakerEntity {
    private int status;
    /**
     * Stays null if never filled, so check it before iterating.
     */
    private ArrayList<Data> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * An offer: who made it, the amount (cents) and its text.
     */
    public static class Data {
        private String demand_receiving_id;
        private String demand_id;
        private String uid;
        private String uname;
        private String avatar;
        /**
         * The amount is kept as text, not a number, so any arithmetic on it needs a parse first.
         */
        private String offer;
        private String details;

        public String getDemand_receiving_id() {
            return demand_receiving_id;
        }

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

        public String getOffer() {
            return offer;
        }

        public String getDetails() {
            return details;
        }
    }
}
