package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;

import com.nordato.pointslife.android.login.widget.SideBar;

/**
 * The letter index beside the contact list: touching or dragging over a letter reports it to
 * the OnTouchingLetterChangedListener (the drawing and touch handling are {@link SideBar}'s).
 */
public class LetterListBar extends SideBar {

    public LetterListBar(Context context) {
        super(context);
    }

    public LetterListBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
