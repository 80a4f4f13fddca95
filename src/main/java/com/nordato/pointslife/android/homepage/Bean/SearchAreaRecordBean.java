/*
 * Holds one mutable row of the area search history. It pairs the typed keyword with the chosen
 * area's id, display title and coordinates, plus an int uid and useTime. Every setter stores its
 * argument without checks, so null strings and any int are accepted.
 */
package com.nordato.pointslife.android.homepage.Bean;

/**
 * A row of the local area search history.
 */
public class SearchAreaRecordBean {
    private int uid;
    private String keyword;
    private String show_title;
    private String area_id;
    /**
     * Coordinates are strings, the same type SearchAreaBean uses, so a row can be copied into that
     * bean field by field without number conversion.
     */
    private String latitude;
    private String longitude;
    private int useTime;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getShow_title() {
        return show_title;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
