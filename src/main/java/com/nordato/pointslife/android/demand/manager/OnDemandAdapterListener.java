/*
 * Callback through which the service tag adapter reports the tags that are currently selected.
 */
package com.nordato.pointslife.android.demand.manager;

import com.nordato.pointslife.entity.DemandServiceTagEntity;

import java.util.List;

/**
 * AdapterDemandService的回调接口
 */
public interface OnDemandAdapterListener {

    void serviceCheckedCallback(List<DemandServiceTagEntity.ServiceTag> list);

}
