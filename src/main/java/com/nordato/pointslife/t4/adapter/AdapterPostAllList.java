/*
 * Loads pages of all posts for one weiba_id through the inherited API in batches of 20.
 * refreshHeader and refreshNew both pass 0 in the argument where refreshFooter passes getMaxid().
 * When ExceptionIllegalParameter is thrown, its stack trace is printed and null is returned
 * instead of a list.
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
 * 帖子列表
 *
 */

public class AdapterPostAllList extends AdapterPostList {

    public AdapterPostAllList(FragmentSociax sociax, ListData<SociaxItem> list,
                              int weiba_id) {
        super(sociax, list, weiba_id);
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // A header refresh reloads the same batch as refreshNew.
        return refreshNew(20);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> list = null;
        try {
            // The max id from AdapterPostList is the only argument in which this request differs
            // from refreshNew.
            list = getApi().getPostAll(weiba_id, 20, getMaxid());
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> list = null;
        try {
            list = getApi().getPostAll(weiba_id, 20, 0);
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return list;
    }
}
