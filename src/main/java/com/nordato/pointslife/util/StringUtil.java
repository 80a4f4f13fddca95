package com.nordato.pointslife.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.nordato.pointslife.commonutils.RegularUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * String checks and formatting: empty tests, money (the server counts in fen, 1/100 yuan), dates,
 * phone, e-mail and ID-card checks, text width.
 */
public class StringUtil {

    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True for null and for text that is blank after trimming.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * A fen amount as yuan with two decimals: "1234" → "12.34", "5" → "0.05". Blank or
     * non-numeric input gives "0.00".
     */
    public static String getMsyPrice(String fen) {
        if (isEmpty(fen)) {
            return "0.00";
        }
        try {
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /**
     * A number with two decimals, rounded half up: 12.345 → "12.35".
     */
    public static String formatFloatNumber(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Drops trailing zeros after the decimal point, and the point itself when nothing is left after
     * it: "500.0" → "500", "12.50" → "12.5". Text without a point comes back as it is.
     */
    public static String subZeroAndDot(String s) {
        if (s == null || s.indexOf('.') < 0) {
            return s;
        }
        return s.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Width in dp of the text drawn at the given size in sp.
     */
    public static float getStringWidth(Context context, String text, int textSizeSp) {
        if (text == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Paint paint = new Paint();
        paint.setTextSize(textSizeSp * metrics.scaledDensity);
        return paint.measureText(text) / metrics.density;
    }

    /**
     * An epoch time in seconds as a date, with the time of day when withTime is true; see
     * {@link DateUtil#getTime(String, boolean)}.
     */
    public static String getTime(String seconds, boolean withTime) {
        return DateUtil.getTime(seconds, withTime);
    }

    public static boolean isEmail(String email) {
        return RegularUtils.checkEmail(email);
    }

    public static boolean isMobileNO(String mobile) {
        return RegularUtils.checkMobile(mobile);
    }

    /**
     * An 18-character resident ID number whose last character is the check digit of the first 17.
     */
    public static boolean isId(String id) {
        if (id == null || !ID_CARD.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK[sum % 11];
    }
}
