/*
 * Top-level reply wrapper: status plus the DemandBean rows; data stays null when the reply has no
 * data key.
 */
package com.nordato.pointslife.android.homepage.Bean;

import java.util.ArrayList;

/**
 * Reply {status, data} of DemandExt/demandList.
 */
public class DemandRSBean {
    private int status;
    private ArrayList<DemandBean> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<DemandBean> getData() {
        return data;
    }
}
