/*
 * Holds the status and message a withdrawal request returns, readable through getters only.
 */
package com.nordato.pointslife.entity;

/**
 * Reply {status, message} of WithdrawExt/requestWithdraw.
 */
public class WithdrawRequestEntity {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
