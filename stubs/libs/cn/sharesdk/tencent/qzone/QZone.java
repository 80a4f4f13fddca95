package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QZone platform (see Platform: a sign-in gets the user a setting names; nothing is shared).
 */
public class QZone extends Platform {
    public static final String NAME = QZone.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }
}
