// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: the answer to an
// address-to-point search.
package com.amap.api.services.geocoder;

/**
 * The answer to an address-to-point search. The app makes no such search, so none is ever made.
 */
public class GeocodeResult {
}
