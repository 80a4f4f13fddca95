package com.nordato.pointslife.t4.model;

import org.json.JSONObject;

/**
 * The app version record of the server: how many tabs the home page shows (show_tab_num).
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
