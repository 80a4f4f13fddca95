package com.nordato.pointslife.commonutils;

import java.util.UUID;

/**
 * Random ids.
 */
public class UUIDUtils {

    private static final char[] DIGITS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * An 8-character id made from a random UUID: each of its 8 groups of 4 hex digits picks one of
     * 62 letters and digits.
     */
    public static String getShortUuid() {
        String hex = UUID.randomUUID().toString().replace("-", "");
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            int value = Integer.parseInt(hex.substring(i * 4, i * 4 + 4), 16);
            sb.append(DIGITS[value % DIGITS.length]);
        }
        return sb.toString();
    }
}
