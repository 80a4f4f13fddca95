/*
 * Declares one callback, replaceImage, which takes an int position and returns nothing.
 */
package com.nordato.pointslife.android.InterfaceMyself;

/**
 * 图片的编辑状态接口
 */
public interface IEditStatus {
    void replaceImage(int position
    );
}
