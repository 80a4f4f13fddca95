package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Wechat platform (see Platform: a sign-in gets the user a setting names; nothing is shared).
 */
public class Wechat extends Platform {
    public static final String NAME = Wechat.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }
}
