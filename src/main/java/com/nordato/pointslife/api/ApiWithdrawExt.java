/*
 * Names the withdraw module and its action strings for listing, adding and updating payout
 * accounts, requesting a withdrawal and checking its status, plus string codes for the payout
 * channels that are sent as request parameters.
 */
package com.nordato.pointslife.api;

/**
 * 提现
 * 
 */
public interface ApiWithdrawExt {

    /** 模块名字 */
    public static final String MOD_NAME = "WithdrawExt";

    /**
     * Action name for a withdraw request, written in camelCase unlike the snake_case actions
     * below; a separate withdraw_request_new action is also defined.
     */
    public static final String REQUEST_WITHDRAW = "requestWithdraw";

    /** 获取提现帐号列表*/
    public static final String WITHDRAW_ACOUNT_LIST = "withdraw_acount_list";

    /** 添加提现账号*/
    public static final String ADD_WITHDRAW_ACOUNT ="add_withdraw_acount";

    /** 更新提现账号*/
    public static final String UPDATE_WITHDRAW_ACOUNT ="update_withdraw_acount";

    /** 发起提现申请*/
    public static final String WITHDRAW_REQUEST_NEW = "withdraw_request_new";

    /** 查看提现状态 */
    public static final String WITHDRAW_STATUS = "withdraw_status";



    /*
     * 提现账户分为借记卡，信用卡，支付宝，微信，银联，
     * 这些提现渠道对应的数字作为接口参数
     */

    /** 借记卡 */
    public static final String DEBIT_CARD = "1";

    /** 信用卡*/
    public static final String CREDIT_CARD = "2";

    /** 支付宝*/
    public static final String ALIPY = "1";

    /** 微信*/
    public static final String WEIXIN = "2";

    /** 银联*/
    public static final String UNION = "3";




}
