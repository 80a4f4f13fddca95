package com.nordato.pointslife.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.modle.Comment;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.unit.TimeHelper;

/**
 * "我的评论": the comments the logged-in user made (Comment rows: avatar, name, time, comment, and
 * the share it answers), newest first, 20 a page; the next page starts below the last comment's
 * id.
 */
public class CommentSendByMeAdapter extends SociaxListAdapter {
    private static final String TAG = CommentSendByMeAdapter.class.getSimpleName();

    public CommentSendByMeAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = getListItemHolder(convertView, parent);
        Comment comment = (Comment) getItem(position);
        holder.title.setText(comment.getUname());
        holder.time.setText(TimeHelper.friendlyTime(comment.getCtime()));
        holder.content.setText(comment.getContent());
        if (comment.getStatus() != null) {
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText("原文：" + comment.getStatus().getContent());
        } else {
            holder.source.setVisibility(View.GONE);
        }
        showFace(comment.getUserface(), holder.face);
        return holder.root;
    }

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
        return new Api.StatusesApi().getCommentByMeList(PAGE_COUNT, ((Comment) minItem).getCommentId());
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return new Api.StatusesApi().getCommentByMeList(count, 0);
    }
}
