package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;

import com.nordato.pointslife.adapter.SociaxListAdapter;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;

/**
 * 系统通知列表: a {@link SociaxList} whose refreshes go to the activity that holds it.
 */
public class SystemNotifyList extends SociaxList {

    public SystemNotifyList(Context context) {
        super(context);
    }

    public SystemNotifyList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemNotifyList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows adapter's items, updated now; refreshes go to the activity this list is in.
     */
    public void setAdapter(SociaxListAdapter adapter) {
        Context context = getContext();
        setAdapter(adapter, System.currentTimeMillis(),
                context instanceof QuaretoAbscractActivity ? (QuaretoAbscractActivity) context : null);
    }
}
