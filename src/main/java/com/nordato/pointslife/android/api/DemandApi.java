/*
 * Holds string constants in two nested interfaces that share the MOD value "DemandExt" but have
 * different ACT values.
 */
package com.nordato.pointslife.android.api;

public class DemandApi {
    public interface DemandList {
        public static final String MOD = "DemandExt";
        public static final String ACT = "demandList";
    }
    public interface DemandSearch{
        public static final String MOD = "DemandExt";
        public static final String ACT = "index_seach_demand";

    }
}
