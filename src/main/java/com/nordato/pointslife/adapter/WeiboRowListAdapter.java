/*
 * Builds list rows for shares (ModelWeibo) on the legacy_list_item holder from SociaxListAdapter:
 * user name as title, a friendly time, the text and the avatar, with the quoted source line
 * hidden. idOf hands each share's id to IdPagedListAdapter for paging.
 */
package com.nordato.pointslife.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.unit.TimeHelper;

/**
 * Base of the old lists of shares (ModelWeibo rows: avatar, name, time, text), paged by share id.
 */
public abstract class WeiboRowListAdapter extends IdPagedListAdapter {

    public WeiboRowListAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = getListItemHolder(convertView, parent);
        // Every item in the list must be a ModelWeibo, or this cast throws ClassCastException.
        ModelWeibo weibo = (ModelWeibo) getItem(position);
        holder.title.setText(weibo.getUsername());
        // The timeline value is turned into a string because friendlyTime takes a string.
        holder.time.setText(TimeHelper.friendlyTime(String.valueOf(weibo.getTimeLine())));
        holder.content.setText(weibo.getContent());
        // Set on every bind, so a recycled row never shows a source line.
        holder.source.setVisibility(View.GONE);
        showFace(weibo.getUserface(), holder.face);
        return holder.root;
    }

    @Override
    protected int idOf(SociaxItem item) {
        return ((ModelWeibo) item).getWeiboId();
    }
}
