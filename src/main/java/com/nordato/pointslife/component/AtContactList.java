package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 联系人搜索结果列表: a {@link SociaxList} with its pull-down refresh and "加载更多" footer.
 */
public class AtContactList extends SociaxList {

    public AtContactList(Context context) {
        super(context);
    }

    public AtContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtContactList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
