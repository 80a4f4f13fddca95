package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;

import com.nordato.pointslife.android.customview.ClearEditText;

/**
 * The search field of the old screens: a text field with a cancel icon on its right that empties
 * it (the icon and its behaviour are {@link ClearEditText}'s).
 */
public class EditCancel extends ClearEditText {

    public EditCancel(Context context) {
        super(context);
    }

    public EditCancel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditCancel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
