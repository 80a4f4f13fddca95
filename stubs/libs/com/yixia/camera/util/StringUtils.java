package com.yixia.camera.util;

/**
 * Stand-in for the Yixia camera SDK's StringUtils (com.yixia.camera.util).
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
