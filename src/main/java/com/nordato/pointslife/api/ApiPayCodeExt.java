/*
 * String constants for the transaction-password module: its name and ten action names, covering
 * setup, change, recovery, SMS and random check codes, password checks and phone replacement.
 */
package com.nordato.pointslife.api;

/**
 * api MOD=PayCodeExt 
 * 交易密码
 */
public interface ApiPayCodeExt {
	public static final String MOD_NAME = "PayCodeExt";
	public static final String IS_BIND_PAYCODE = "isBindPayCode";//是否绑定了密码
	public static final String ADD_PAYCODE = "addPayCode"; //初始设置
	public static final String MODIFY_PAYCODE = "modifyPayCode"; //修改密码
	public static final String FIND_PAYCODE2PHONE = "findPayCode2Phone"; //找回密码
	public static final String SEED_CHECK_CODE = "sendCheckCode";//获取短信验证码
	public static final String CHECK_VERIFY_CODE = "verifyCheckCode";//校验短信验证码
	/**
	 * Pairs with CHECK_VERIFY_CODE2PHONE below, which checks the random code fetched here.
	 */
	public static final String GET_CHECK_CODE2PHONE = "getCheckCode2Phone";//获取随机验证码
	public static final String CHECK_VERIFY_CODE2PHONE = "verifyCheckCode2Phone";//随机验证码验证
	public static final String CHECK_PAY_CODE = "verifyPayCode";//验证密码
	public static final String REPLACE_PHONE = "replacePhone";//修改手机号
}
