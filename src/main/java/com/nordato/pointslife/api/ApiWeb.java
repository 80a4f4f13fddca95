/*
 * Relative web page paths with no host, each picking a page through the app, mod and act query
 * parameters, so a base address must be put in front before one is loaded.
 */
package com.nordato.pointslife.api;

/**
 * 网页地址管理
 *
 */

public interface ApiWeb {


    /**
     * 日历界面
     */
    public static final String CALENDAR = "/index.php?app=mobile&mod=Calendar&act=index";

    /**
     * 酒店搜索
     */
    public static final String HOTEL = "/index.php?app=hotel&mod=Hotel&act=index";

    /**
     * Opens the service comment detail page under the mobile app's Index module.
     */
    public static final String COMMENT_DETAIL = "/index.php?app=mobile&mod=Index&act=service_comment_detail";
    /** 查看提现进度*/
    public static final String WITHDRAW_DETAIL = "/index.php?app=mobile&mod=Money&act=withdrawList";

    public static final String ORDER_STATUS = "/index.php?app=mobile&mod=Order&act=status";

}
