package com.nordato.pointslife.android.server.domain;

import java.io.Serializable;

/**
 * A price of a service (service.prices[]): server id (price_id), title, price in cents, unit, type ("1" by the day), whether it is the default ("1"),
 * a local id while the seller edits the list, and whether its row is slid open.
 */
public class PriceEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String price_id;
    private String title;
    private String price;
    private String unit;
    private String type;
    private String is_default;
    private boolean show;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice_id() {
        return price_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
