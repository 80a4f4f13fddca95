/*
 * Fetches hot posts in batches of 20. Unlike the all and digest adapters, it uses the two-argument
 * super constructor and sends no weiba_id. refreshHeader and refreshNew request with max id 0, and
 * refreshFooter with getMaxid(). An ExceptionIllegalParameter leads to a printed stack trace and a
 * null result.
 */
package com.nordato.pointslife.t4.adapter;

import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ExceptionIllegalParameter;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * 热帖
 *
 */

public class AdapterPostHotList extends AdapterPostList {

    public AdapterPostHotList(FragmentSociax sociax, ListData<SociaxItem> list) {
        // No weiba_id is supplied; getPostHot takes only the size and max id.
        super(sociax, list);
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return refreshNew(20);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> list = null;
        try {
            // getMaxid() replaces the 0 used by refreshNew.
            list = getApi().getPostHot(20, getMaxid());
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> list = null;
        try {
            // count goes unused; 20 is hardcoded.
            list = getApi().getPostHot(20, 0);
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return list;
    }
}
