package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WechatMoments platform (see Platform: nothing is signed in or shared here).
 */
public class WechatMoments extends Platform {
    public static final String NAME = WechatMoments.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }
}
