package com.nordato.pointslife.unit;

/**
 * Makes the loggers of the old list code; they all log under the tag "Sociax".
 */
public class LogFactory {
    private static final String TAG = "Sociax";

    public static CommonLog createLog() {
        return new CommonLog(TAG);
    }
}
