package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 私信最近联系人列表: a {@link SociaxList} with its pull-down refresh and "加载更多" footer.
 */
public class MessageInboxList extends SociaxList {

    public MessageInboxList(Context context) {
        super(context);
    }

    public MessageInboxList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageInboxList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
