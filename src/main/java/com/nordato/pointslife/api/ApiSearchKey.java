/*
 * A class, not an interface, holding one module name and one action.
 */
package com.nordato.pointslife.api;

/**
 * api MOD=WeiboExt
 */
public class ApiSearchKey {
	public static final String MOD = "WeiboExt";
	public static final String ACT = "getRecommendServiceCategory"; // 根据用户的收藏,发布,点评统计对应类别
}
