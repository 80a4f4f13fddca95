package com.nordato.pointslife.t4.model;

import org.json.JSONObject;

/**
 * The app version record of the server: the home page tab shown first (show_tab_num, 0-3).
 */
public class ModelVersion extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int show_tab_num;

    public ModelVersion(JSONObject json) {
        show_tab_num = json.optInt("show_tab_num");
    }

    public int getShow_tab_num() {
        return show_tab_num;
    }
}
