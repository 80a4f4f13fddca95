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
 * "评论我的": the comments others made on the logged-in user's shares (Comment rows: avatar,
 * commenter, time, comment, and the share it answers), newest first, 20 a page; the next page
 * starts below the last comment's id.
 */
public class CommentMyListAdapter extends CommentRowListAdapter {

    public CommentMyListAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    protected ListData<SociaxItem> loadPage(int count, int maxId)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return new Api.StatusesApi().getCommentMyList(count, maxId);
    }
}
