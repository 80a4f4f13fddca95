/*
 * Holds the status and message of an order-modify reply, readable through getters only.
 */
package com.nordato.pointslife.entity;

/**
 * Reply {status, msg} of OrderExt/modify.
 */
public class OrderModifyEntity {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
