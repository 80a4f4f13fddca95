package com.nordato.pointslife.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordato.pointslife.t4.android.Quareto;

/**
 * The app's small saved settings, such as the chosen city: keys "cityIDKey", "cityNameKey",
 * "cityLatitudeKey", "cityLongitudeKey".
 */
public class SharedPreferencesUitl {

    private static final String FILE_NAME = "pointslife_config";

    private static SharedPreferences preferences() {
        return Quareto.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved text, or "" when nothing was saved under the key.
     */
    public static String getStringData(String key) {
        return preferences().getString(key, "");
    }

    public static void saveStringData(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
