/*
 * An EditText that takes focus with a visible cursor on creation and, when its text is taller than
 * the view, keeps parent containers from taking the touch gesture so the text can scroll inside.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ScrollableEditTextView extends EditText {
    public ScrollableEditTextView(Context context) {
        this(context,null);
    }

    public ScrollableEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScrollableEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requestFocus();
        setCursorVisible(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Content height is line height times line count; for example, 5 lines of 40 px give
            // 200 px, which exceeds a 150 px view.
            if (getLineHeight() * getLineCount() > getHeight()) {
                // 让父控件不要再拦截Touch事件，因为EditText的内容高度超过了自身高度
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
