package com.nordato.pointslife.android.customview;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches an EditText, caps its length and, for a bank card number, groups what is typed in fours
 * with a space between groups. After every change the caller's ItextNum gets the shown text.
 */
public class AddSpaceTextWatcher implements TextWatcher {

    /** How the text is split up. */
    public enum SpaceType {
        /** Groups of four characters: "6222 0000 1111 2222". */
        bankCardNumberType
    }

    /** Gets the field's text, spaces included, after each change. */
    public interface ItextNum {
        void textNum(String textInfo);
    }

    private EditText editText;
    private ItextNum itextNum;
    private SpaceType spaceType;
    private boolean isChanging = false;

    public AddSpaceTextWatcher(EditText editText, int maxLength, ItextNum itextNum) {
        this.editText = editText;
        this.itextNum = itextNum;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    /** Sets the grouping and applies it to the text already there. */
    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
        format(editText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isChanging) {
            return;
        }
        format(s);
        if (itextNum != null) {
            itextNum.textNum(editText.getText().toString());
        }
    }

    private void format(Editable s) {
        if (spaceType != SpaceType.bankCardNumberType) {
            return;
        }
        String text = s.toString();
        int cursor = editText.getSelectionEnd();
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        // Characters before the cursor that are not spaces: the cursor stays behind the same one.
        int kept = text.substring(0, cursor).replaceAll("\\s", "").length();
        String plain = text.replaceAll("\\s", "");
        StringBuilder sb = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < plain.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(plain.charAt(i));
            if (i + 1 == kept) {
                newCursor = sb.length();
            }
        }
        String formatted = sb.toString();
        if (formatted.equals(text)) {
            return;
        }
        isChanging = true;
        s.replace(0, s.length(), formatted);
        isChanging = false;
        editText.setSelection(Math.min(newCursor, editText.length()));
    }
}
