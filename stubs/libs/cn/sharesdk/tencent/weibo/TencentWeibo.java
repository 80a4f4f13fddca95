package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's TencentWeibo platform (see Platform: nothing is signed in or shared here).
 */
public class TencentWeibo extends Platform {
    public static final String NAME = TencentWeibo.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }
}
