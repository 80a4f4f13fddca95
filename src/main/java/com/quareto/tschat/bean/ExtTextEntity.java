/*
 * Holds the data of a chat card as plain strings behind getters and setters, with no checks or
 * conversion, so any field may be null. It is Serializable, so a card can be passed whole, for
 * example as an Intent extra.
 */
package com.quareto.tschat.bean;

import java.io.Serializable;

/**
 * A card sent in a chat (a service, order, demand or offer): what it is (function_name: service, order, demand, demandReceiving),
 * the id it points to, title, text, price and icon, and for an order its number and times.
 */
public class ExtTextEntity implements Serializable {
    /**
     * A fixed version id keeps serialized cards readable after compatible changes to the class;
     * changing it makes cards serialized earlier fail with InvalidClassException when read back.
     */
    private static final long serialVersionUID = 1L;
    private String function_name;
    private String feed_id;
    private String order_id;
    private String title;
    private String content;
    /**
     * Price stays a string and is shown as given, so no number format or currency is enforced
     * here.
     */
    private String price;
    private String icon;
    private String order_number;
    private String service_time;
    private String start_time;
    private String end_time;
    private String order_create_time;

    public String getFunction_name() {
        return function_name;
    }

    public void setFunction_name(String function_name) {
        this.function_name = function_name;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The order fields from here on have only setters: they travel with the card when it is
     * serialized, but this class offers no getter to read them back.
     */
    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setOrder_create_time(String order_create_time) {
        this.order_create_time = order_create_time;
    }
}
