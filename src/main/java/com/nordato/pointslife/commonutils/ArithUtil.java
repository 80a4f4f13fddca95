package com.nordato.pointslife.commonutils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for money.
 */
public class ArithUtil {

    /**
     * The exact product of the two values' decimal forms, rounded half up to a whole number; e.g.
     * 12.34 × 100 = 1234 (where double multiplication would give 1233.9999…).
     */
    public static int mul(double v1, double v2) {
        BigDecimal product = new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2)));
        return product.setScale(0, RoundingMode.HALF_UP).intValue();
    }
}
