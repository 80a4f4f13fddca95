// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: the answer to a
// point-to-address search.
package com.amap.api.services.geocoder;

/**
 * The answer to a point-to-address search.
 */
public class RegeocodeResult {

    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
