/*
 * String constants for the order module: its name and six action names.
 */
package com.nordato.pointslife.api;

/**
 * api MOD=OrderExt 
 * 订单
 */
public interface ApiOrderExt {
	/**
	 * Module name shared by the six action values declared below.
	 */
	public static final String MOD_NAME = "OrderExt";
	public static final String ORDER_DATAIL = "order_detail";// 受卡点购卡，受卡点消费订单明细
	public static final String GET_MY_ORDER_LIST_NEW = "myorder_List_new";
	public static final String LAST_LINKMAN = "last_linkman"; //上次订单联系人
	public static final String ADD_REMARK = "addRemark"; //添加订单备注
	public static final String ADD = "add"; //新增用户订单
	public static final String MODIFY = "modify"; //更新用户订单
}
