/*
 * Plain holder for per-state order counts, with one string field and a matching getter and setter
 * for each of six states. Nothing here computes or checks the values.
 */
package com.nordato.pointslife.android.bean;

/**
 * 服务
 */

public class OrderCountBean {

    /**
     * Counts are kept as strings, so callers must parse them themselves. A field that is never set
     * stays null, and its getter returns null.
     */
    private String waite_agreen_order;
    private String finish_order;
    private String waite_pay_order;
    private String deal_order;
    private String waite_confirm_order;
    private String waite_rated_order;


    public String getWaite_agreen_order() {
        return waite_agreen_order;
    }

    public void setWaite_agreen_order(String waite_agreen_order) {
        this.waite_agreen_order = waite_agreen_order;
    }

    public String getWaite_confirm_order() {
        return waite_confirm_order;
    }

    public void setWaite_confirm_order(String waite_confirm_order) {
        this.waite_confirm_order = waite_confirm_order;
    }

    public String getFinish_order() {
        return finish_order;
    }

    public void setFinish_order(String finish_order) {
        this.finish_order = finish_order;
    }

    public String getWaite_pay_order() {
        return waite_pay_order;
    }

    public void setWaite_pay_order(String waite_pay_order) {
        this.waite_pay_order = waite_pay_order;
    }

    public String getDeal_order() {
        return deal_order;
    }

    public void setDeal_order(String deal_order) {
        this.deal_order = deal_order;
    }

    public String getWaite_rated_order() {
        return waite_rated_order;
    }

    public void setWaite_rated_order(String waite_rated_order) {
        this.waite_rated_order = waite_rated_order;
    }
}
