package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WechatMoments platform (see Platform: a sign-in gets the user a setting names; nothing is shared).
 */
public class WechatMoments extends Platform {
    public static final String NAME = WechatMoments.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }
}
