package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 任务分类列表: a {@link SociaxList} with its pull-down refresh and "加载更多" footer.
 */
public class TaskCategoryList extends SociaxList {

    public TaskCategoryList(Context context) {
        super(context);
    }

    public TaskCategoryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskCategoryList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
