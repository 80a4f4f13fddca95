/*
 * Reads the active connection from ConnectivityManager and reduces it to "WIFI", "MOBILE", "NONE"
 * or "UNKNOW_TYPE", then answers yes/no questions on top of that. isCurrentWifi and
 * hasCategoryNetWork keep their last answer in static fields shared by all callers. They reuse
 * that answer while calls keep arriving less than three seconds apart. canLoadUrl combines the
 * wifi check with UriUtils.isNetworkUrl to decide whether GlideUtils may fetch an image address
 * from the network.
 */
package com.nordato.pointslife.commonutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordato.pointslife.commonutils.config.NetWorkType;

/**
 * 网络相关的工具类
 *
 */
public class NetworkUtils
{

    private static final String TAG = NetworkUtils.class.getSimpleName();

    public static String getNetworkType(Context ctx) throws Exception
    {
        StackTraceUtils.checkContext(ctx);
        String netType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

            // A connected network is classified by its type; anything other than mobile or wifi is
            // logged and reported as UNKNOW_TYPE.
            if (activeInfo != null && activeInfo.isConnected())
            {
                switch (activeInfo.getType())
                {
                    case ConnectivityManager.TYPE_MOBILE:

                        netType = "MOBILE";
                        break;

                    case ConnectivityManager.TYPE_WIFI:

                        netType = "WIFI";
                        break;

                    default:
                        Logger.e(TAG, "未知的网络类型,类型id: " + activeInfo.getType() + ", 名称: "
                                + activeInfo.getTypeName());
                        netType = "UNKNOW_TYPE";
                        break;
                }
            } else if (activeInfo != null && activeInfo.isAvailable())
            {

                Logger.d(TAG, "网络未连接,但是已保存");
                netType = "NONE";
            } else
            {

                Logger.d(TAG, "无有效网络");
                netType = "NONE";
            }
        } else
        {
            // UNKNOW_TYPE matches neither "wifi" nor "mobile", so the checks below treat it as no
            // usable network.
            Logger.e(TAG, "getNetworkType()-->无法获取connectivityManager");
            netType = "UNKNOW_TYPE";
        }

        return netType;
    }

    /**
     * Queries the system on every call, with no caching. It returns true only for a connected
     * active network, and any exception, including a failed context check, is printed and gives
     * false.
     */
    public static boolean isNetwork(Context ctx)
    {
        boolean hasNetWork = false;
        try
        {
            StackTraceUtils.checkContext(ctx);

            ConnectivityManager cManager = (ConnectivityManager) ctx
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            if (cManager != null)
            {

                NetworkInfo info = cManager.getActiveNetworkInfo();

                if (info != null && info.isConnected())
                {

                    hasNetWork = true;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return hasNetWork;
    }

    /**
     * Length in milliseconds of the window during which cached answers are reused.
     */
    private static final long interval = 3000;
    /**
     * A zero timestamp means nothing has been computed yet, which forces the first call to query
     * the system.
     */
    private static long last_wifi_time = 0, last_network_time = 0;
    private static boolean last_wifi_result = false;
    private static boolean last_network_result = false;
    /**
     * The category the cached hasCategoryNetWork result belongs to; it is null before the first
     * call.
     */
    private static NetWorkType last_network_category = null;

    // 提高效率方法：调整当前网络状态判断的频率，在一个状态稳定的时间段内，不会进行频繁的系统API调用。
    public static boolean isCurrentWifi(Context ctx) throws Exception
    {
        boolean hasWifi = false;
        long current_time = System.currentTimeMillis();
        // The window slides, because the cached branch also stores current_time. For calls at 0,
        // 2000 and 4000 ms, the last call is compared with 2000, and the gap of 2000 is below
        // 3000, so it still returns the answer from time 0. A fresh query needs a 3-second pause
        // since the last call.
        if (last_wifi_time == 0 || current_time - last_wifi_time >= interval)
        {
            // The context is checked only when the system is queried, so cached answers come back
            // even for a null ctx.
            StackTraceUtils.checkContext(ctx);
            last_wifi_result = getNetworkType(ctx).trim().equalsIgnoreCase(
                    "wifi");
            hasWifi = last_wifi_result;
            last_wifi_time = current_time;
        } else
        {
            hasWifi = last_wifi_result;
            last_wifi_time = current_time;
        }
        return hasWifi;
    }


    /**
     * 根据category判断，是否有相应程度的网络环境
     * <p/>
     * Exception,context check fail
     *
     * @param ctx
     * @return
     */
    public static boolean hasCategoryNetWork(Context ctx) throws Exception
    {
        return hasCategoryNetWork(ctx, NetWorkType.ALL);
    }

    /**
     * 根据category判断，是否有相应的网络环境
     * <p/>
     * ALL只包括wifi和mobile,其他的unknow和none会都会返false
     * <p/>
     * Exception,context check fail
     *
     * @param ctx
     * @param category
     * @return
     */
    public static boolean hasCategoryNetWork(Context ctx, NetWorkType category) throws Exception
    {
        boolean has = false;
        long current_time = System.currentTimeMillis();
        // The cached result serves only calls for the category it was computed for, within the
        // window.
        if (last_network_time == 0 || current_time - last_network_time >= interval
                || category != last_network_category)
        {
            StackTraceUtils.checkContext(ctx);
            String netWorkInfo = getNetworkType(ctx).trim();
            // UNKNOW and NONE store false, because has is still false at this point. ALL accepts
            // either wifi or mobile.
            switch (category)
            {
                case ALL:
                    last_network_result = netWorkInfo.equalsIgnoreCase("wifi") || netWorkInfo.equalsIgnoreCase("mobile");
                    break;
                case WIFI:
                    last_network_result = getNetworkType(ctx).trim().equalsIgnoreCase("wifi");
                    break;
                case MOBILE:
                    last_network_result = getNetworkType(ctx).trim().equalsIgnoreCase("mobile");
                    break;
                case UNKNOW:
                case NONE:
                    last_network_result = has;
            }
            has = last_network_result;
            last_network_time = current_time;
            last_network_category = category;
        } else
        {
            has = last_network_result;
            // As in isCurrentWifi, a cache hit moves the timestamp forward and extends the window.
            last_network_time = current_time;
        }
        return has;
    }


    /**
     * 是否能加载指定种类的url
     *
     * @param str
     * @param category NONE 表示不过滤网络状态
     * @return
     */
    public static boolean canLoadUrl(String str, Context ctx, NetWorkType category) throws Exception
    {
        // Loading is allowed by default: strings that WEB_URL does not match, and every category
        // except WIFI, pass through unchanged.
        boolean canLoad = true;
        StackTraceUtils.checkContext(ctx);
        boolean isNetWorkUri = UriUtils.isNetworkUrl(str);
        if (isNetWorkUri)
        {
            switch (category)
            {
                // wifi的时候图片加载优先从网络,非wifi的时候优先从本地取图片
                case WIFI:
                    // Under WIFI, a web address may be fetched only while the cached wifi check is
                    // true. Otherwise GlideUtils falls back to the cache-only loader.
                    canLoad = NetworkUtils.isCurrentWifi(ctx);
                    break;
            }
        }
        return canLoad;
    }

}
