package com.nordato.pointslife.android.homepage.Bean;

/**
 * An EventBus event: a description naming the receiver and its data.
 */
public class EventBusBean {
    private String describe;
    private Object data;

    public EventBusBean(String describe, Object data) {
        this.describe = describe;
        this.data = data;
    }

    public String getDescribe() {
        return describe;
    }

    public Object getData() {
        return data;
    }
}
