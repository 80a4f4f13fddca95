/*
 * Holds one MOD string and one ACT string, both public static final constants.
 */
package com.nordato.pointslife.android.api;

public class WorldPhoneApi {

    public static final String MOD = "Public";
    public static final String ACT = "worldPhonePre";

}
