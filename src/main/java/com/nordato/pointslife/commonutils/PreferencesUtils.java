package com.nordato.pointslife.commonutils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes strings in the app's default SharedPreferences.
 */
public class PreferencesUtils {

    /**
     * The stored string, or "" when there is none.
     */
    public static String getStringFromDefoultSP(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putString2DefoultSP(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
