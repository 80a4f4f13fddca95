package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QZone platform (see Platform: nothing is signed in or shared here).
 */
public class QZone extends Platform {
    public static final String NAME = QZone.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }
}
