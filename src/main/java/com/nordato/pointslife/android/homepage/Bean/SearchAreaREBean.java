package com.nordato.pointslife.android.homepage.Bean;

import java.util.List;

/**
 * Reply {status, msg, data} of the area search.
 */
public class SearchAreaREBean {
    private int status;
    private String msg;
    private List<SearchAreaBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<SearchAreaBean> getData() {
        return data;
    }
}
