/*
 * Groups string constants into two nested interfaces that share the MOD value "HotelExt" and
 * differ only in ACT.
 */
package com.nordato.pointslife.android.api;

public class HotelApi {
    public interface HotelList {
        public static final String MOD = "HotelExt";
        public static final String ACT = "recommendHotelList";
    }
    public interface HotelSearch{
        public static final String MOD = "HotelExt";
        public static final String ACT = "hotelList";
    }
}
