package com.nordato.pointslife.listener;

/**
 * The two answers of a confirmation popup such as PopupWindowConfirmBalancePay.
 */
public interface OnConfirmListener {
    /**
     * 确认
     */
    void confirmClick();

    /**
     * 取消 / 关闭
     */
    void cancelClick();
}
