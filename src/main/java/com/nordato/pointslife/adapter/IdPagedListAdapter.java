package com.nordato.pointslife.adapter;

import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * Base of the old list adapters that page by item id: newest first, {@link #PAGE_COUNT} a page; a
 * header refresh loads the first page again and the next page starts below the last item's id.
 */
public abstract class IdPagedListAdapter extends SociaxListAdapter {

    public IdPagedListAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    /**
     * At most count items below maxId (0: the newest).
     */
    protected abstract ListData<SociaxItem> loadPage(int count, int maxId)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

    /**
     * The id the next page starts below.
     */
    protected abstract int idOf(SociaxItem item);

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem maxItem)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return refreshNew(PAGE_COUNT);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem minItem)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        if (minItem == null) {
            return refreshNew(PAGE_COUNT);
        }
        return loadPage(PAGE_COUNT, idOf(minItem));
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return loadPage(count, 0);
    }
}
