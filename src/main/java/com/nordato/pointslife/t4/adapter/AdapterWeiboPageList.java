package com.nordato.pointslife.t4.adapter;

import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * Base of the share lists that load a feed paged by share id: the first page asks with an empty
 * max_id, the next page with the last share's id (see {@link #getMaxid()}).
 */
public abstract class AdapterWeiboPageList extends AdapterWeiboList {

    public AdapterWeiboPageList(FragmentSociax fragment, ListData<SociaxItem> list, int uid) {
        super(fragment, list, uid);
    }

    /**
     * Asks the server for the page below maxId ("" for the first page), usually through
     * {@link #requestWeiboPage}.
     */
    protected abstract void requestPage(String maxId);

    @Override
    public ListData<SociaxItem> refreshNew(int since_id)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        requestPage("");
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return refreshNew(PAGE_COUNT);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        requestPage(String.valueOf(getMaxid()));
        return null;
    }
}
