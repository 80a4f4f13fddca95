package com.nordato.pointslife.adapter;

import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * "提到我的": the shares that mention the logged-in user (ModelWeibo rows: avatar, name, time,
 * text), newest first, 20 a page; the next page starts below the last share's id.
 */
public class AtomAdapter extends WeiboRowListAdapter {

    public AtomAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    protected ListData<SociaxItem> loadPage(int count, int maxId)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return new Api.StatusesApi().getAtMeList(count, maxId);
    }
}
