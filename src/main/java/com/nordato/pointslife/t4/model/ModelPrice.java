package com.nordato.pointslife.t4.model;

import java.util.List;

/**
 * The amounts offered for a payment (a tip): a hint text and the list of amounts.
 */
public class ModelPrice {
    private String hint;
    private List<ModelPriceList> list;

    public String getHint() {
        return hint;
    }

    public List<ModelPriceList> getList() {
        return list;
    }
}
