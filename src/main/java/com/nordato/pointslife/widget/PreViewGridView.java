package com.nordato.pointslife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of picked images (or choices) that shows all its cells at full height inside a scrolling screen.
 */
public class PreViewGridView extends GridView {

    public PreViewGridView(Context context) {
        super(context);
    }

    public PreViewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreViewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As tall as all its rows, so the enclosing scroll view or list does the scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
