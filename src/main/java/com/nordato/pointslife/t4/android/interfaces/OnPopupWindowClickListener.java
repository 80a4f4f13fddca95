/*
 * Callbacks for a popup with two buttons, one method per button.
 */
package com.nordato.pointslife.t4.android.interfaces;

public interface OnPopupWindowClickListener {
    /**
     * 第一个按钮点击事件
     */
    void firstButtonClick();

    /**
     * 第二个按钮点击事件
     */
    void secondButtonClick();
}
