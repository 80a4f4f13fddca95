/*
 * Reports the outcome of adding or removing a group member, each with position indexes.
 */
package com.nordato.pointslife.t4.android.interfaces;

public interface OnWebSocketClientFinishListener {
    /**
     * 添加群成员是否成功
     * @param isSuccess true/false
     */
    void isAddMemberSuccess(boolean isSuccess, int position);

    /**
     * 删除群成员是否成功
     */
    void isDeleteMemberSuccess(int position, boolean hasDone, int i);

}
