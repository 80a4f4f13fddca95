package com.nordato.pointslife.entity;

/**
 * Reply of OrderExt/add: status, the new order's id, status (1 to pay, 11 needs no payment) and total in cents, prices (1 when the prices changed) and msg.
 */
public class OrderCreateEntity {
    private int status;
    private String msg;
    private String order_id;
    private int order_status;
    private String total;
    private int prices;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getTotal() {
        return total;
    }

    public int getPrices() {
        return prices;
    }
}
