/*
 * Names the Medal module and two actions, and declares blocking calls that return raw String
 * results or throw ApiException.
 */
package com.nordato.pointslife.api;

import com.nordato.pointslife.t4.exception.ApiException;

/**
 * 获取勋章
 *
 */
public interface ApiMedal {
	
	final static String MOD_NAME = "Medal";
	
	final static String ALL_MEDALS = "getAll";
	final static String MY_MEDAL = "getUser";
	
	/** 获取所有勋章 */
	public String getAllMedals() throws ApiException;
	
	public String getMyMedal(int user_id) throws ApiException;

}
