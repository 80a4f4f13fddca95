package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帮助中心问题分类列表: a {@link SociaxList} with its pull-down refresh and "加载更多" footer.
 */
public class QuesCateList extends SociaxList {

    public QuesCateList(Context context) {
        super(context);
    }

    public QuesCateList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuesCateList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
