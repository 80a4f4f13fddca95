/*
 * Gives callers in this package an isNetworkAvailable name, which returns the inherited isNetwork
 * result for the given context.
 */
package com.nordato.pointslife.t4.android.video;

import android.content.Context;

/**
 * 网络状态检查。判断由 {@link com.nordato.pointslife.commonutils.NetworkUtils} 完成，这里只提供本包调用者使用的名字。
 */
public class NetworkUtils extends com.nordato.pointslife.commonutils.NetworkUtils {

    /**
     * 有可用的网络连接时为 true
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetwork(context);
    }
}
