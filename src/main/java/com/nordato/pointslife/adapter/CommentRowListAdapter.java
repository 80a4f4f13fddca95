/*
 * Renders each Comment into the shared list-item holder and gives IdPagedListAdapter the comment
 * id its footer refresh passes as maxId, so a subclass only chooses which feed loadPage reads.
 */
package com.nordato.pointslife.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.modle.Comment;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.unit.TimeHelper;

/**
 * Base of the old lists of comments (Comment rows: avatar, name, time, comment, and the share it
 * answers), paged by comment id.
 */
public abstract class CommentRowListAdapter extends IdPagedListAdapter {

    public CommentRowListAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = getListItemHolder(convertView, parent);
        Comment comment = (Comment) getItem(position);
        holder.title.setText(comment.getUname());
        holder.time.setText(TimeHelper.friendlyTime(comment.getCtime()));
        holder.content.setText(comment.getContent());
        // The quoted share is shown only when the comment carries one; otherwise the line is
        // hidden, which also resets a reused row that showed a share before.
        if (comment.getStatus() != null) {
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText("原文：" + comment.getStatus().getContent());
        } else {
            holder.source.setVisibility(View.GONE);
        }
        showFace(comment.getUserface(), holder.face);
        return holder.root;
    }

    /**
     * refreshFooter calls this with the last row, so the next page asks for comments below this
     * id.
     */
    @Override
    protected int idOf(SociaxItem item) {
        return ((Comment) item).getCommentId();
    }
}
