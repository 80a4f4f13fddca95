/*
 * Names one module and three of its actions as strings, and declares one money request.
 */
package com.nordato.pointslife.api;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * api MOD=UserAccountExt 
 * 我的账户
 */
public interface ApiMyMoney {
	public static final String MOD_NAME = "UserAccountExt";
	public static final String MYMONEY = "userMOneySum"; //获取用户预付余额
	public static final String SAVE_PAYMENT = "save_payment"; //确认在线充值
	public static final String GET_PAYMENT = "get_payment"; //获取充值编号
	/**
	 * Returns nothing; results arrive through the handler.
	 */
	public void getMoney(TextHttpResponseHandler responseHandler);
}
