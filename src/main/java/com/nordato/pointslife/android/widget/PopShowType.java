/*
 * Chooses where the drop-down list sits: right, left or centered.
 */
package com.nordato.pointslife.android.widget;

public enum PopShowType {
    /**
     * 作为右弹框来显示
     */
    ShowOnRight,
    /**
     * 作为左弹框来显示
     */
    ShowOnLeft,
    /**
     * 下拉框居中来显示
     */
    ShowOnMiddle
}
