/*
 * Event payload carrying a single int flag, isFresh, which stays 0 until it is set.
 */
package com.nordato.pointslife.android.bean;

/**
 * 下单成功自动刷新事件
 */

public class ServiceEventBean {

    private int isFresh;

    public int getIsFresh() {
        return isFresh;
    }

    public void setIsFresh(int isFresh) {
        this.isFresh = isFresh;
    }
}
