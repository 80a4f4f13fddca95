/*
 * Groups a module name with four recommendation action names as public constants, in a class with
 * no methods or instance state.
 */
package com.nordato.pointslife.api;

/**
 * 获取推荐业务列表
 *
 */
public class ApiCreateRecommend {

    /**
     * Holds the same value as ApiCreateService.MOD_NAME and ApiFigure.MOD_EXT_NAME.
     */
    public final static String MOD_NAME = "WeiboExt";
    
    // 推荐分类列表
    public final static String RECOMMEND_CATEGORY_LIST = "recommend_category_list";
    // 推荐业务列表
    public final static String RECOMMEND_SERVICE_LIST = "recommend_service_list";
    // getRecommendList
    public final static String RECOMMEND_LIST = "recommend_list";

    // 推荐轮播图
    public final static String RECOMMEND_BANNER = "recommend_banner";
}
