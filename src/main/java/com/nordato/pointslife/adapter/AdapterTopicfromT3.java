package com.nordato.pointslife.adapter;

import com.nordato.pointslife.t4.adapter.AdapterTopicList;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * Topics to pick for a #topic# in a new share, one name a row, 20 a page:
 * WeiboExt/recent_topic with page (from 1) and count; the reply is a bare JSON array of
 * {name}. Unlike the topic list it shows every row of the reply, counts an empty page as
 * loaded, and a new first page leaves the page count as it was until it comes back.
 */
public class AdapterTopicfromT3 extends AdapterTopicList {

    public AdapterTopicfromT3(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    protected boolean accept(SociaxItem row) {
        return true;
    }

    @Override
    protected void onPageLoaded(int page, ListData<SociaxItem> rows) {
        loadedPages = page;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int since_id)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        requestPage(1);
        return null;
    }
}
