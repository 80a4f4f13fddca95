/*
 * Treats a string as a network URL only when Android's WEB_URL pattern matches all of it.
 */
package com.nordato.pointslife.commonutils;

import android.util.Patterns;

public class UriUtils {
    public static boolean isNetworkUrl(String str)
    {
        return Patterns.WEB_URL.matcher(str).matches();
    }

}
