/*
 * Shows the system notices in the shared list-item holder, with the avatar and source lines
 * hidden. Its refreshNew, which SinglePageListAdapter's header refresh also calls, asks the notify
 * API for the notices with argument 0.
 */
package com.nordato.pointslife.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.modle.NotifyItem;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.unit.TimeHelper;

/**
 * "系统通知": the system notices of the logged-in user (NotifyItem rows: title, time, text), as
 * Api.NotifytionApi.getSystemNotify(0) returns them, in one list (no further pages).
 */
public class NotifyAdapter extends SinglePageListAdapter {
    private static final String TAG = NotifyAdapter.class.getSimpleName();

    public NotifyAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = getListItemHolder(convertView, parent);
        NotifyItem item = (NotifyItem) getItem(position);
        // Both lines are hidden on every bind, not only on new rows, because getListItemHolder may
        // hand back a row whose lines are set visible by other lists.
        holder.face.setVisibility(View.GONE);
        holder.source.setVisibility(View.GONE);
        holder.title.setText(item.getTitle());
        // ctime goes through TimeHelper.friendlyTime, as in the comment lists.
        holder.time.setText(TimeHelper.friendlyTime(item.getCtime()));
        holder.content.setText(item.getContent());
        return holder.root;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // count is not used: the whole notice list comes back in one call, so a header refresh
        // with PAGE_COUNT gets the same list.
        return thread.getApp().getApiNotifytion().getSystemNotify(0);
    }
}
