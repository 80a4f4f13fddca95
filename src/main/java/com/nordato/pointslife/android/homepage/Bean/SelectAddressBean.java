/*
 * Holds one address-filter choice. An area pick fills only describe, id and name. A distance pick
 * also carries the distance and the centre point. No setters are shown, so a built event keeps its
 * values.
 */
package com.nordato.pointslife.android.homepage.Bean;

/**
 * EventBus event of the address filter: an area (id and name) or a distance around a point.
 */
public class SelectAddressBean {
    private String describe;
    private String addressID;
    private String addressName;
    private String distance;
    private String latitude;
    private String longitude;

    /**
     * With this constructor, distance, latitude and longitude stay null, so receivers can tell an
     * area pick from a distance pick.
     */
    public SelectAddressBean(String describe, String addressID, String addressName) {
        this.describe = describe;
        this.addressID = addressID;
        this.addressName = addressName;
    }

    /**
     * Chains to the three-argument constructor so that describe, id and name are assigned in one
     * place.
     */
    public SelectAddressBean(String describe, String addressID, String addressName, String distance,
                             String latitude, String longitude) {
        this(describe, addressID, addressName);
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getDescribe() {
        return describe;
    }

    public String getAddressID() {
        return addressID;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
