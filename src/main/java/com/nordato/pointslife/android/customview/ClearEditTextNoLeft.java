package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ClearEditText for form rows that have no icon on the left: the same clear icon on the right.
 */
public class ClearEditTextNoLeft extends ClearEditText {

    public ClearEditTextNoLeft(Context context) {
        super(context);
    }

    public ClearEditTextNoLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditTextNoLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
