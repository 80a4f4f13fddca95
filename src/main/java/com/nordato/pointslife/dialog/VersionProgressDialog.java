/*
 * Builder-assembled, non-cancellable download-progress dialog with one button whose text defaults
 * to 后台下载. create() inflates version_propressbar, wires the button to the negative listener with
 * BUTTON_NEGATIVE, and stores the progress text and bar in the Builder's public fields. The caller
 * keeps the Builder to update those views during a download. The fields and getProgressBar()
 * return null until create() has run.
 */
package com.nordato.pointslife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordato.pointslife.R;

public class VersionProgressDialog extends Dialog {


    public VersionProgressDialog(Context context) {
        super(context);
    }

    public VersionProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Set in create() from the inflated layout; the caller writes progress text through this
         * field.
         */
        public TextView version_pro_text;
        public ProgressBar version_progress;

        private Context context;


        private String negativeButtonText;

        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Returns the bar found in create(), or null if create() has not been called yet.
         */
        public ProgressBar getProgressBar() {
            return version_progress;
        }

        public void setProgressBar(ProgressBar progressBar) {

        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        public VersionProgressDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final VersionProgressDialog dialog = new VersionProgressDialog(context, R.style.promotion_dialog);
            View layout = inflater.inflate(R.layout.version_propressbar, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ((Button) layout.findViewById(R.id.version_dism)).setText(
                    negativeButtonText != null ? negativeButtonText : "后台下载");

            // Without a listener the button does nothing. Since the dialog cannot be cancelled, it
            // then stays open until the caller dismisses it.
            if (negativeButtonClickListener != null) {
                ((Button) layout.findViewById(R.id.version_dism))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                negativeButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }
            version_pro_text = (TextView) layout.findViewById(R.id.version_pro_text);
            version_progress = (ProgressBar) layout.findViewById(R.id.version_progress);
            // Back and outside touches are both ignored, so the download view stays until code
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
