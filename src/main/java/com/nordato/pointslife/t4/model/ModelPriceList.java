package com.nordato.pointslife.t4.model;

/**
 * An amount of a ModelPrice, in cents, with its description.
 */
public class ModelPriceList {
    private int money;
    private String describe;

    public int getMoney() {
        return money;
    }

    public String getDescribe() {
        return describe;
    }
}
