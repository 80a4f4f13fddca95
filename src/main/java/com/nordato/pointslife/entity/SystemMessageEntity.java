package com.nordato.pointslife.entity;

import java.util.ArrayList;

/**
 * Reply {status, message, data} of MessageExt/get_message_list.
 */
public class SystemMessageEntity {
    private int status;
    private String message;
    private ArrayList<SystemMessageItemEntity> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<SystemMessageItemEntity> getData() {
        return data;
    }

    /**
     * A message: title, body, the link text, what it is about (function_name: order, withdraw, demand_receiving, demand, service_manage),
     * the ids it points to, its state, and the paging cursor max_id.
     */
    public static class SystemMessageItemEntity {
        private String title;
        private String body;
        private String navigation;
        private String function_name;
        private String order_id;
        private String message_id;
        private String state;
        private int max_id;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getNavigation() {
            return navigation;
        }

        public String getFunction_name() {
            return function_name;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getMessage_id() {
            return message_id;
        }

        public String getState() {
            return state;
        }

        public int getMax_id() {
            return max_id;
        }
    }
}
