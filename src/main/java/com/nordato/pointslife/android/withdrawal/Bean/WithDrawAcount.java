package com.nordato.pointslife.android.withdrawal.Bean;

import java.util.ArrayList;

/**
 * Reply of the WithdrawExt account calls: status 1 on success, msg, and for withdraw_acount_list
 * the accounts in data.
 */
public class WithDrawAcount {
    private int status;
    private String msg;
    private ArrayList<AccountInfo> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<AccountInfo> getData() {
        return data;
    }
}
