package com.nordato.pointslife.entity;

/**
 * Reply {status} of DemandExt deleteDemand and neglectDemandReceiving.
 */
public class DemandDeleteEntity {
    private int status;

    public int getStatus() {
        return status;
    }
}
