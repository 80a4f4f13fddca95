package com.nordato.pointslife.modle;

import com.nordato.pointslife.t4.model.ModelUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact of the contact list (a followed user): name, e-mail and the letter it is grouped under.
 */
public class Contact extends ModelUser {
    private static final long serialVersionUID = 1L;

    private String uname;
    private String userEmail;
    private String firstLetter;

    /**
     * Reads {uname, email, first_letter}.
     */
    public Contact(JSONObject data) throws JSONException {
        super(data);
        uname = data.isNull("uname") ? null : data.optString("uname");
        userEmail = data.isNull("email") ? null : data.optString("email");
        firstLetter = data.isNull("first_letter") ? null : data.optString("first_letter");
    }

    public String getUname() {
        return uname;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
