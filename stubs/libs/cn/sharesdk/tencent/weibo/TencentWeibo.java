package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's TencentWeibo platform (see Platform: a sign-in gets the user a setting names; nothing is shared).
 */
public class TencentWeibo extends Platform {
    public static final String NAME = TencentWeibo.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }
}
