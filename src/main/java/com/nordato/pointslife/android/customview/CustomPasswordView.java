/*
 * Builds a password row from a layout resource: an edit field plus an image button that switches
 * the text between masked and visible. The click listener flips showPassword through
 * setPasswordShown. That method changes the field's input type, marks the button selected while
 * the text is visible, and puts the cursor back where it was. The constructor calls it once with
 * false, so the field always starts masked.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordato.pointslife.R;

/**
 * Password field with a button that shows or hides the typed password.
 */
public class CustomPasswordView extends LinearLayout {

    private EditText et_password;
    private ImageView iv_show_pwd;
    /**
     * Mirrors the field's current input type; only setPasswordShown writes it.
     */
    private boolean showPassword = false;

    public CustomPasswordView(Context context) {
        this(context, null);
    }

    public CustomPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.layoutsheet_custom_password_view, this);
        et_password = (EditText) findViewById(R.id.et_password);
        iv_show_pwd = (ImageView) findViewById(R.id.iv_show_pwd);
        iv_show_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordShown(!showPassword);
            }
        });
        setPasswordShown(false);
    }

    private void setPasswordShown(boolean shown) {
        showPassword = shown;
        // Saved before the input type changes so the cursor can be put back afterwards, clamped to
        // the text length; a negative value (no selection) is not restored.
        int selection = et_password.getSelectionEnd();
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | (shown
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        iv_show_pwd.setSelected(shown);
        if (selection >= 0) {
            et_password.setSelection(Math.min(selection, et_password.length()));
        }
    }

    /** The field that holds the password. */
    public EditText getEditView() {
        return et_password;
    }
}
