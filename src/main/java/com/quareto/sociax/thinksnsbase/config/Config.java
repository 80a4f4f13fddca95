package com.quareto.sociax.thinksnsbase.config;

import com.nordato.pointslife.BuildConfig;

/**
 * App-wide switches and preference keys.
 */
public class Config {

    /**
     * true: https calls trust any certificate (a test server's self-signed one); false: only the
     * certificate shipped in the assets. Follows the build's DEBUG flag.
     */
    public static final boolean IS_HTTPS_DEBUG = BuildConfig.DEBUG;

    /**
     * true: a user without a maker record first sees the maker introduction web page; false: they
     * go straight to choosing the maker type.
     */
    public static final boolean ISAUTHENTICATIONINTRODUCE = false;

    /**
     * Splash advertisement settings.
     */
    public static class SpalshAdConfig {
        /**
         * Default-SharedPreferences key holding the file name of the splash image (a file in the
         * ad image folder).
         */
        public static final String SP_KEY_SplashImgName = "SplashImgName";
    }
}
