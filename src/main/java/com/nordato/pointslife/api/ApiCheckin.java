/*
 * Declares the check-in module name, three action names and four blocking calls that report
 * failure by throwing ApiException instead of through a callback.
 */
package com.nordato.pointslife.api;

import com.nordato.pointslife.t4.exception.ApiException;

public interface ApiCheckin {

	final static String MOD_NAME = "Checkin";
	
	final static String CHECKIN = "checkin";
	final static String GET_CHECK_INFO = "get_check_info";
	final static String RANK = "rank";
	
	/**
	 * Results are typed as Object, so callers must cast to whatever type the implementation
	 * returns.
	 */
	Object checkIn() throws ApiException;
	Object getCheckInfo() throws ApiException;
	Object getCheckRankList() throws ApiException;
	

	/**
	 * 设置地址回执
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @throws ApiException
	 */
	void setLocationInfo(double latitude, double longitude) throws ApiException;


}
