/*
 * Collects ten action names under the DemandExt module for posting, listing, deleting and
 * detailing demands and for handling the users who take them. It holds only constants and has no
 * methods.
 */
package com.nordato.pointslife.api;

/**
 * 创建需求
 *
 */
public class ApiDemandExt {

    /**
     * The action values below are camelCase, unlike the snake_case action strings of WeiboExt, so
     * they must be matched exactly as written.
     */
    public final static String MOD_NAME = "DemandExt";

    // 发布需求
    public final static String POST_DEMAND = "postDemand";
    // 需求列表(id)
    public final static String GET_DEMAND_LIST = "demandList";
    // 删除需求
    public final static String DELETEDEMAND = "deleteDemand";
    // 获取需求标签
    public final static String DEMAND_SERVICE_TAGS = "getDemandServiceLabel";
    // 根据需求id获取需求详情
    public final static String GET_DEMAND_DETAIL = "getDemandDetailById";
    // 需求接单
    public final static String RECEIVING_DEMAND = "demandReceiving";
    // 需求接单用户列表（id）
    public final static String DEMAND_RECEIVING_LIST = "demandReceivingList";
    // 根据需求接单id查找信息
    public final static String DEMAND_RECEIVING_USER_DETAIL = "demandReceivingUserDetail";
    // 同意、拒绝需求接单用户
    public final static String DEMANDRECEIVINGUSER = "demandReceivingUser";
    // 忽略需求接单
    public final static String NEGLECT_DEMAND_RECEIVING = "neglectDemandReceiving";
}
