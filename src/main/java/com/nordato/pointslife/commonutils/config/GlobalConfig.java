package com.nordato.pointslife.commonutils.config;

/**
 * App-wide defaults for loading images and data.
 */
public class GlobalConfig {

    /**
     * Network images load on any connection (only {@link NetWorkType#WIFI} holds them back off
     * Wi-Fi).
     */
    public static final NetWorkType defaultImgCategory = NetWorkType.ALL;

    /**
     * Cache policy of GET requests that set none.
     */
    public static final DataCacheCategory defaultDataCategory = DataCacheCategory.DEFAULT;
}
