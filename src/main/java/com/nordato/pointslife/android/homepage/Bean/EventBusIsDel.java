/*
 * Wraps a single private int, isdel, behind a getter and a setter.
 */
package com.nordato.pointslife.android.homepage.Bean;

public class EventBusIsDel {
    private int isdel;

    public int getIsdel() {
        return isdel;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }
}
