/*
 * Groups constants into two nested interfaces, SearchArea and SearchTag; both use MOD "AreaExt"
 * and have different ACT strings.
 */
package com.nordato.pointslife.android.api;

public class SearchAreaApi {
    public interface SearchArea {
        public static final String MOD = "AreaExt";
        public static final String ACT = "searchArea";
    }

    public interface SearchTag {
        public static final String MOD = "AreaExt";
        public static final String ACT = "hotCityList";
    }
}
