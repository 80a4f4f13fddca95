package com.nordato.pointslife.t4.model;

/**
 * A user found by the people-nearby search. Gson bean.
 */
public class ModelSearchUser extends SociaxItem {
    private static final long serialVersionUID = 1L;
    private int uid;
    private String uname;
    private String userface;

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getUserface() {
        return userface;
    }
}
