/*
 * Holds one attachment id; RequestCreateShare serializes lists of these with Gson into the
 * file_remarks request parameter.
 */
package com.nordato.pointslife.t4.android.weibo;

public class AttachIDBean {
    private int attach_id;
    public AttachIDBean() {
    }
    public AttachIDBean(int attach_id) {
        super();
        this.attach_id = attach_id;
    }
    public int getAttach_id() {
        return attach_id;
    }
    public void setAttach_id(int attach_id) {
        this.attach_id = attach_id;
    }
}
