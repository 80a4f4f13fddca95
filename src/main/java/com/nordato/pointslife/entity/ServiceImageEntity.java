package com.nordato.pointslife.entity;

import java.io.Serializable;

/**
 * The remark written under an image of a service.
 */
public class ServiceImageEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
