package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帮助中心问题列表: a {@link SociaxList} with its pull-down refresh and "加载更多" footer.
 */
public class QuestionList extends SociaxList {

    public QuestionList(Context context) {
        super(context);
    }

    public QuestionList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
