// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: the address of a
// point.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

/**
 * The address of a point as {@link GeocodeSearch} works it out: the formatted address, the
 * adcode where the settings give it, and "" for what is not known (never null).
 */
public class RegeocodeAddress {

    private final String formatAddress;
    private final String adCode;
    private final List<AoiItem> aois = new ArrayList<AoiItem>();

    RegeocodeAddress(String formatAddress, String adCode) {
        this.formatAddress = formatAddress;
        this.adCode = adCode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    /** Six-digit district code, or "" when the point is not near the configured fix. */
    public String getAdCode() {
        return adCode;
    }

    /** Telephone area code of the city; not known to the stand-in: "". */
    public String getCityCode() {
        return "";
    }

    /** Not known to the stand-in: "". */
    public String getProvince() {
        return "";
    }

    /** Not known to the stand-in: "". */
    public String getDistrict() {
        return "";
    }

    /** Not known to the stand-in: "". */
    public String getTownship() {
        return "";
    }

    /** Areas of interest around the point; the stand-in knows none, so the list is empty. */
    public List<AoiItem> getAois() {
        return aois;
    }
}
