// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: its result codes.
package com.amap.api.services.core;

/**
 * The result codes that the search services hand to their listeners.
 */
public class AMapException extends Exception {

    /** The search succeeded. */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
