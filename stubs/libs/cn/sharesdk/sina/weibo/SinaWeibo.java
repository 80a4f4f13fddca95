package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's SinaWeibo platform (see Platform: a sign-in gets the user a setting names; nothing is shared).
 */
public class SinaWeibo extends Platform {
    public static final String NAME = SinaWeibo.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }
}
