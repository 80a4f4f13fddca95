package com.nordato.pointslife.android.homepage.Bean;

import java.util.List;

/**
 * Reply {status, data} of the home recommended service list.
 */
public class HomeFragmentRSBean {
    private String status;
    private List<HomeFragmentServiceBean> data;

    public String getStatus() {
        return status;
    }

    public List<HomeFragmentServiceBean> getData() {
        return data;
    }
}
