/*
 * String constants for the promotion module: its name and two action names.
 */
package com.nordato.pointslife.api;

/**
 * api MOD=PromotionExt 
 * 推广
 */
public interface ApiPromotion {
	public static final String MOD_NAME = "PromotionExt";
	public static final String MAKER_GAME_ACT = "makerGame"; //参与推广
	public static final String MAKER_GAME = "authentication"; //是否满足推广条件
}
