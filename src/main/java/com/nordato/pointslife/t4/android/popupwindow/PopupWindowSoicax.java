package com.nordato.pointslife.t4.android.popupwindow;

import android.widget.PopupWindow;

/**
 * Description: 用于弹出一个窗口 去处理弹出操作
 */
public class PopupWindowSoicax extends PopupWindow {
}
