/*
 * Pairs an ACT string with a MOD string as public static final constants.
 */
package com.nordato.pointslife.android.api;

public class WeatherApi {
    public static final String ACT = "getIcon";
    public static final String MOD = "Weather";
}
