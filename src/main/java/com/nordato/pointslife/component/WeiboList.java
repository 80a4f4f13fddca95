package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 微博列表（频道微博、提到我的）: a {@link SociaxList} with its pull-down refresh and "加载更多" footer.
 */
public class WeiboList extends SociaxList {

    public WeiboList(Context context) {
        super(context);
    }

    public WeiboList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiboList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
