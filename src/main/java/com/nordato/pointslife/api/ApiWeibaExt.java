package com.nordato.pointslife.api;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 微吧业务 接口定义
 * 
 */
public interface ApiWeibaExt {

	/** 模块名字 */
	public static final String MOD_NAME = "WeibaExt";

	// 获取微吧成员列表
	public static final String MEMBER = "member";

	// 查询是否为有效用户
	public static final String MOBILE_USER = "mobile_users";

	/**
	 * 获取微吧所有成员
	 * 
	 * @param weibaId
	 * @param response
	 */
	public void member(int weibaId, TextHttpResponseHandler response);

	/**
	 * 查询是否为注册用户
	 * 
	 * @param user
	 * @param response
	 */
	public void mobileUser(String user, TextHttpResponseHandler response);
}
