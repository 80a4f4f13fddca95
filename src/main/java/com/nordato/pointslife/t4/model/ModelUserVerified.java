package com.nordato.pointslife.t4.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user's verification record as a profile carries it (key "user_verified"): the group (5 person,
 * 6 organisation), the verified name or company, id card and phone, and when it was verified.
 */
public class ModelUserVerified implements Serializable {
    private static final long serialVersionUID = 1L;

    private String usergroup_id;
    private String realname;
    private String company;
    private String idcard;
    private String phone;
    private String verified_time;

    public ModelUserVerified(JSONObject data) {
        usergroup_id = ModelUser.optText(data, "usergroup_id");
        realname = ModelUser.optText(data, "realname");
        company = ModelUser.optText(data, "company");
        idcard = ModelUser.optText(data, "idcard");
        phone = ModelUser.optText(data, "phone");
        verified_time = ModelUser.optText(data, "verified_time");
    }

    public String getUsergroup_id() {
        return usergroup_id;
    }

    public String getRealname() {
        return realname;
    }

    public String getCompany() {
        return company;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getPhone() {
        return phone;
    }

    public String getVerified_time() {
        return verified_time;
    }
}
