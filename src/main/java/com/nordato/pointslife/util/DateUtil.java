package com.nordato.pointslife.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between the server's epoch times (seconds, as text) and the app's date texts
 * ("yyyy年MM月dd日").
 */
public class DateUtil {

    private static final String DATE = "yyyy年MM月dd日";
    private static final String DATE_TIME = "yyyy年MM月dd日 HH:mm";

    /**
     * A date text "yyyy年MM月dd日" (anything after it is ignored) as epoch seconds at that day's
     * local midnight, e.g. "2026年12月17日" → "1797436800" in UTC+8. Text that isn't such a date
     * gives "0".
     */
    public static String getTime(String date) {
        if (date == null) {
            return "0";
        }
        try {
            Date parsed = new SimpleDateFormat(DATE, Locale.CHINA).parse(date.trim());
            return String.valueOf(parsed.getTime() / 1000);
        } catch (ParseException e) {
            return "0";
        }
    }

    /**
     * Epoch seconds as "yyyy年MM月dd日 HH:mm" when withTime is true, else "yyyy年MM月dd日".
     * Blank or non-numeric input gives "".
     */
    public static String getTime(String seconds, boolean withTime) {
        Date date = toDate(seconds);
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(withTime ? DATE_TIME : DATE, Locale.CHINA).format(date);
    }

    /**
     * Epoch seconds as "yyyy年MM月dd日" (the form {@link #getTime(String)} reads back). Blank or
     * non-numeric input gives "".
     */
    public static String getStrTime(String seconds) {
        return getTime(seconds, false);
    }

    private static Date toDate(String seconds) {
        if (seconds == null || seconds.trim().length() == 0) {
            return null;
        }
        try {
            return new Date(Long.parseLong(seconds.trim()) * 1000);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
