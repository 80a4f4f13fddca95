/*
 * EditText that shows a clear icon as its right compound drawable while it has focus and text; a
 * tap inside the icon's area empties the field. The field listens to its own focus changes and
 * text edits to show or hide the icon, and passes each text event on to one optional external
 * TextWatcher.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.nordato.pointslife.R;

/**
 * EditText with a clear icon on its right, shown while it has focus and text; a tap on the icon
 * empties it. One extra TextWatcher can be set with setTextChangeCallback.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean hasFoucs;
    private TextWatcher textChangeCallback;
    /**
     * Set in beforeTextChanged and cleared in onTextChanged, so the callback's onTextChanged is
     * passed on only once after each beforeTextChanged.
     */
    private boolean textChangePending;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A drawableRight given in the layout is used as the icon; otherwise the app's own.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.ic_edit_clear);
        }
        // Fallback size for an icon that has no intrinsic size: a 40 px text size gives a 48 px
        // square.
        int size = (int) (getTextSize() * 1.2f);
        if (mClearDrawable.getIntrinsicWidth() > 0 && mClearDrawable.getIntrinsicHeight() > 0) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        } else {
            mClearDrawable.setBounds(0, 0, size, size);
        }
        // Hidden at first; focus together with text shows it.
        setClearIconVisible(false);
        // If a caller later sets its own focus listener, it replaces this one and the icon no
        // longer follows focus.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /** Replaces the watcher that gets this field's text changes; null removes it. */
    public void setTextChangeCallback(TextWatcher callback) {
        this.textChangeCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps count only while the icon is shown, since a hidden icon leaves slot 2 null.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon's zone lies between the two bounds: with width 600, padding right 20 and
            // total padding right 68, a tap at x from 533 to 579 clears the field.
            int left = getWidth() - getTotalPaddingRight();
            int right = getWidth() - getPaddingRight();
            if (event.getX() > left && event.getX() < right) {
                // Clearing runs the watchers, so onTextChanged hides the icon; returning true
                // keeps the tap from reaching the EditText.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        // Gaining focus shows the icon only if there is text; losing focus always hides it.
        setClearIconVisible(hasFocus && length() > 0);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the other three drawables stay as they are.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        textChangePending = true;
        if (textChangeCallback != null) {
            textChangeCallback.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while the field is unfocused leaves the icon hidden.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
        if (textChangePending) {
            textChangePending = false;
            if (textChangeCallback != null) {
                textChangeCallback.onTextChanged(s, start, before, count);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Passed on after every change, with no pending check.
        if (textChangeCallback != null) {
            textChangeCallback.afterTextChanged(s);
        }
    }
}
