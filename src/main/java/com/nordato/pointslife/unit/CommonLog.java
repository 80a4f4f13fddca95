package com.nordato.pointslife.unit;

import com.nordato.pointslife.commonutils.Logger;

/**
 * A logger bound to one tag, made by {@link LogFactory#createLog()}; it writes through
 * {@link Logger}.
 */
public class CommonLog {
    private final String tag;

    public CommonLog(String tag) {
        this.tag = tag;
    }

    public void e(String msg) {
        Logger.e(tag, msg);
    }
}
