/*
 * Holds the WeiboExt module name and four home-page action names as public static strings, in a
 * class with no methods.
 */
package com.nordato.pointslife.api;

/**
 * 获取首页轮播图
 *
 */
public class ApiFigure {

    /**
     * Named MOD_EXT_NAME here, not MOD_NAME as in the sibling constant holders.
     */
    public static String MOD_EXT_NAME = "WeiboExt";
    public static String HOME_CAROUSEL_FIGURE = "home_carousel_figure";
    public static String HOME_HOT_CLASS = "home_hot_class";
    public static String GETHOME_HOT_AREA = "getHomeHotArea";
    public static String MAKER_APPEARANCE = "maker_appearance";
}
