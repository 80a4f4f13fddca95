/*
 * Names the public module and two actions, and declares two calls that return the slideshow ads
 * list and the about-us text directly, or fail with ApiException.
 */
package com.nordato.pointslife.api;

import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelAds;

/** 
 * api MOD=Public
 * 公用接口 
 */
public interface ApiPublic {
	public static final String MOD_NAME = "Public";
	public static final String GET_ADS = "getSlideShow"; // 获取广告位
	public static final String SHOW_ABOUT_US = "showAbout"; // 获取关于我们
	public ListData<ModelAds> getAds()throws ApiException;
	public String showAboutUs()throws ApiException;
}
