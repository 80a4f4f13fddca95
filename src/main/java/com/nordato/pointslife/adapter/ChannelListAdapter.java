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
 * The shares of one channel (ChannelFeedActivity; ModelWeibo rows: avatar, name, time, text),
 * newest first, 20 a page; the next page starts below the last share's id.
 */
public class ChannelListAdapter extends WeiboRowListAdapter {

    private final int channelId;

    public ChannelListAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list, int channelId) {
        super(context, list);
        this.channelId = channelId;
    }

    @Override
    protected ListData<SociaxItem> loadPage(int count, int maxId)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return new Api.ChannelApi().getChannelFeed(channelId, count, maxId);
    }
}
