package com.nordato.pointslife.t4.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the user's tags that shows all its cells at full height inside a scrolling screen.
 */
public class GridViewMyTag extends GridView {

    public GridViewMyTag(Context context) {
        super(context);
    }

    public GridViewMyTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewMyTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As tall as all its rows, so the enclosing scroll view or list does the scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
