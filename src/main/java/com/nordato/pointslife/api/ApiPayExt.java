package com.nordato.pointslife.api;

/**
 * api MOD=PayExt 
 * 在线支付
 */
public interface ApiPayExt {
	public static final String MOD_NAME = "PayExt";
	/**
	 * Asks whether a payment succeeded; DO_PAY starts a direct payment.
	 */
	public static final String APP_SUCCESS = "app_success"; // 是否支付成功
	public static final String DO_PAY = "dopay"; // 直接支付
}
