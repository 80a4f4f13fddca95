/*
 * Builds a payment-code pad at run time on top of an inflated layout: six empty boxes and a
 * three-column keypad whose keys call addDigit or deleteDigit. Those two methods change the shared
 * digit buffer and then call showCode to redraw the boxes from it. Once the sixth digit arrives,
 * the code is copied, the buffer and boxes are cleared, and only then is the callback told. The
 * close button also clears the buffer before reporting, so each new attempt starts empty.
 */
package com.nordato.pointslife.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;

/**
 * The 6-digit pay-password pad: six boxes that show a dot per digit typed, a number keypad with a
 * delete key, a hint line, a "forget password" link and a close button. When the sixth digit is
 * typed the code goes to {@link OnInputNumberCodeCallback#onResult(String)} and the boxes are
 * cleared for the next try.
 */
public class NumberCodeView extends LinearLayout {
    private static final String TAG = NumberCodeView.class.getSimpleName();
    private static final int CODE_LENGTH = 6;
    private static final String DOT = "●";
    /**
     * Read three at a time, these twelve entries make four rows. The empty string at index 9
     * becomes a blank cell with no listener, "0" sits at index 10, and null at index 11 becomes
     * the delete key.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null};

    /**
     * What the pad reports: the full code, a tap on the forget link, a tap on close.
     */
    public interface OnInputNumberCodeCallback {
        void onResult(String code);

        void onForget();

        void onClose();
    }

    /**
     * Holds the typed digits. Its length stays between 0 and CODE_LENGTH because addDigit stops at
     * six, and showCode draws the boxes from it.
     */
    private final StringBuilder code = new StringBuilder();
    private final TextView[] codeViews = new TextView[CODE_LENGTH];
    private TextView tvHint;
    private TextView tvForget;
    private OnInputNumberCodeCallback numberCodeCallback;

    public NumberCodeView(Context context) {
        super(context);
        init(context);
    }

    public NumberCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below find them here.
        LayoutInflater.from(context).inflate(R.layout.view_number_code, this, true);
        tvHint = (TextView) findViewById(R.id.ncv_tv_hint);
        tvForget = (TextView) findViewById(R.id.ncv_tv_forget);
        findViewById(R.id.ncv_tv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCode();
                if (numberCodeCallback != null) {
                    numberCodeCallback.onClose();
                }
            }
        });
        tvForget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberCodeCallback != null) {
                    numberCodeCallback.onForget();
                }
            }
        });

        // Each box is a 44dp square with 2dp on its left and right.
        int boxSize = dp(44);
        LinearLayout codes = (LinearLayout) findViewById(R.id.ncv_ll_codes);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(getResources().getColor(R.color.legacy_text_dark));
            box.setBackgroundColor(getResources().getColor(R.color.legacy_divider));
            LayoutParams lp = new LayoutParams(boxSize, boxSize);
            lp.setMargins(dp(2), 0, dp(2), 0);
            codes.addView(box, lp);
            codeViews[i] = box;
        }

        LinearLayout keys = (LinearLayout) findViewById(R.id.ncv_ll_keys);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at i = 0, 3, 6 and 9, and each row is 52dp tall. Because index 0
            // creates a row, row is never null when a key is added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                keys.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(52)));
            }
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            key.setTextColor(getResources().getColor(R.color.legacy_text_dark));
            key.setBackgroundColor(Color.WHITE);
            // A zero width with weight 1 gives the three keys in a row equal widths.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(1, 1, 1, 1);
            final String digit = KEYS[i];
            // Null marks the delete key, which uses smaller text. An empty string gets no text and
            // no listener, but it is still added so the last row keeps three columns.
            if (digit == null) {
                key.setText(R.string.legacy_delete);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDigit();
                    }
                });
            } else if (digit.length() > 0) {
                key.setText(digit);
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDigit(digit);
                    }
                });
            }
            row.addView(key, lp);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. For example, 2dp at density 1.75 gives 3.5 + 0.5 = 4.0,
        // which is 4px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void addDigit(String digit) {
        // Ignores taps once six digits are held.
        if (code.length() >= CODE_LENGTH) {
            return;
        }
        code.append(digit);
        showCode();
        if (code.length() == CODE_LENGTH) {
            // The code is copied before clearCode empties the buffer. The boxes are already blank
            // when onResult runs, ready for a retry.
            String result = code.toString();
            clearCode();
            if (numberCodeCallback != null) {
                numberCodeCallback.onResult(result);
            }
        }
    }

    private void deleteDigit() {
        // Delete does nothing when no digit has been typed.
        if (code.length() > 0) {
            code.deleteCharAt(code.length() - 1);
            showCode();
        }
    }

    private void clearCode() {
        code.setLength(0);
        showCode();
    }

    private void showCode() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Shows a dot for each typed position and leaves the rest blank. With two digits
            // typed, boxes 0 and 1 show dots.
            codeViews[i].setText(i < code.length() ? DOT : "");
        }
    }

    public void setNumberCodeCallback(OnInputNumberCodeCallback numberCodeCallback) {
        this.numberCodeCallback = numberCodeCallback;
    }

    /**
     * Shows or hides the hint line (View.VISIBLE / GONE).
     */
    public void setHintVisible(int visibility) {
        // The value goes straight to setVisibility, so INVISIBLE also works.
        tvHint.setVisibility(visibility);
    }

    public void setHintText(String text) {
        tvHint.setText(text);
    }

    /**
     * Shows or hides the forget-password link (View.VISIBLE / GONE).
     */
    public void setForgetVisible(int visibility) {
        tvForget.setVisibility(visibility);
    }

    public void setForgetText(String text) {
        tvForget.setText(text);
    }
}
