/*
 * Builds its whole layout in code, with no title: a horizontal row of a spinner and the message,
 * padded 16dp. shows() checks that the screen is still open and that the dialog isn't already up
 * before calling show().
 */
package com.nordato.pointslife.t4.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small "please wait" dialog: a spinner and a message.
 */
public class SmallDialog extends Dialog {
    private TextView message;

    public SmallDialog(Context context, String text) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The 16dp is scaled by the display density and truncated. For example, a density of 2.0
        // gives 32 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        // Only left padding, which makes the gap between the spinner and the text.
        message.setPadding(pad, 0, 0, 0);
        message.setText(text);
        layout.addView(message);
        setContentView(layout);
    }

    /**
     * Shows the dialog unless it is up already or its screen is closing.
     */
    public void shows() {
        Context context = getContext();
        // A dialog's context is often a ContextThemeWrapper around the Activity; exactly one level
        // is unwrapped to reach it.
        if (context instanceof android.view.ContextThemeWrapper) {
            context = ((android.view.ContextThemeWrapper) context).getBaseContext();
        }
        // Showing a dialog over a finishing Activity's window fails, so the call returns instead.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Repeated calls show the dialog once.
        if (!isShowing()) {
            show();
        }
    }
}
