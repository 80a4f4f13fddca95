/*
 * One area's id and name, which Gson fills by field name from the area_id and title keys.
 */
package com.nordato.pointslife.t4.android.findpeople;

/**
 * 一个地区（省份或城市）：Event/getArea 应答数组的一项 {area_id, title}。Gson 解析。
 */
public class AreaBean {
    private int area_id;
    private String title;

    public int getArea_id() {
        return area_id;
    }

    public String getTitle() {
        return title;
    }
}
