package com.nordato.pointslife.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.unit.TimeHelper;

/**
 * "提到我的": the shares that mention the logged-in user (ModelWeibo rows: avatar, name, time,
 * text), newest first, 20 a page; the next page starts below the last share's id.
 */
public class AtomAdapter extends SociaxListAdapter {
    private static final String TAG = AtomAdapter.class.getSimpleName();

    public AtomAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = getListItemHolder(convertView, parent);
        ModelWeibo weibo = (ModelWeibo) getItem(position);
        holder.title.setText(weibo.getUsername());
        holder.time.setText(TimeHelper.friendlyTime(String.valueOf(weibo.getTimeLine())));
        holder.content.setText(weibo.getContent());
        holder.source.setVisibility(View.GONE);
        showFace(weibo.getUserface(), holder.face);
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
        return new Api.StatusesApi().getAtMeList(PAGE_COUNT, ((ModelWeibo) minItem).getWeiboId());
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return new Api.StatusesApi().getAtMeList(count, 0);
    }
}
