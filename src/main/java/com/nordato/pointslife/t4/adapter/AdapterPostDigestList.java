/*
 * Fetches digest posts of one weiba_id in batches of 20 through the inherited API, passing the
 * inherited httpListener with each request. refreshHeader defers to refreshNew, which sends 0 as
 * the max id, while refreshFooter sends getMaxid(). When ExceptionIllegalParameter is thrown, its
 * stack trace is printed and null is returned.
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
 * 精华帖
 *
 */

public class AdapterPostDigestList extends AdapterPostList {

    public AdapterPostDigestList(FragmentSociax sociax, ListData<SociaxItem> list,
                                 int weiba_id) {
        super(sociax, list, weiba_id);
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // The 20 is passed on, but refreshNew ignores it.
        return refreshNew(20);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> list = null;
        try {
            // Same call as refreshNew except for the max id taken from AdapterPostList.
            list = getApi().getPostDigest(weiba_id, 20, getMaxid(), httpListener);
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> list = null;
        try {
            list = getApi().getPostDigest(weiba_id, 20, 0, httpListener);
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return list;
    }
}
