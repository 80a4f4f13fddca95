/*
 * Counts down the characters left out of 10000 as the user types: registered as a TextWatcher on
 * the box, it rewrites the count TextView after every edit from the EditText's current length, and
 * the two other callbacks do nothing.
 */
package com.nordato.pointslife.unit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Watches a text box and shows in a TextView how many of the 10000 allowed characters are left.
 */
public class WordCount implements TextWatcher {

    private static final int MAX_COUNT = 10000;

    private final EditText editText;
    private final TextView countView;

    public WordCount(EditText editText, TextView countView) {
        this.editText = editText;
        this.countView = countView;
    }

    public int getMaxCount() {
        return MAX_COUNT;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length is read from editText, not s: 9,990 characters shows "10", and since nothing
        // here caps the input, 10,005 characters shows "-5".
        countView.setText(String.valueOf(MAX_COUNT - editText.length()));
    }
}
