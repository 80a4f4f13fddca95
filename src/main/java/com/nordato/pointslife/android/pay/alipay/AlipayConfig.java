/*
 * Declares an empty public class with no fields or methods.
 */
package com.nordato.pointslife.android.pay.alipay;

public class AlipayConfig {
}
