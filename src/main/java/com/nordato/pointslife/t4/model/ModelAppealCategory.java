package com.nordato.pointslife.t4.model;

/**
 * A reason category of an order appeal (id, title). Gson bean.
 */
public class ModelAppealCategory {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
