/*
 * Builder-assembled version prompt with a message and up to two buttons that neither the back key
 * nor an outside touch can cancel. The Builder collects texts, listeners and the Msut flag.
 * create() inflates versiondialog, wires the down (positive) and dism (negative) buttons, and
 * returns the dialog unshown. Listeners receive the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE,
 * and closing the dialog is left to them.
 */
package com.nordato.pointslife.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordato.pointslife.R;

@SuppressLint("InflateParams")
public class VersionCheckDialog extends Dialog {


    public VersionCheckDialog(Context context) {
        super(context);
    }

    public VersionCheckDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Assigned only in create(), so both are null before it runs; they are public so callers
         * can adjust the buttons afterwards.
         */
        public Button dism, down;

        private View contentView;

        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * A value of 1 hides the dism button; any other value leaves its visibility to
         * negativeButtonText.
         */
        private int ismsut = 0;

        private OnClickListener positiveButtonClickListener;

        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Returns void, so it cannot be chained with the other setters.
         */
        public void Msut(int ismust) {
            this.ismsut = ismust;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        public VersionCheckDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final VersionCheckDialog dialog = new VersionCheckDialog(context, R.style.promotion_dialog);
            View layout = inflater.inflate(R.layout.versiondialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dism = (Button) layout.findViewById(R.id.version_dism);
            down = (Button) layout.findViewById(R.id.version_down);
            // This hiding cannot be undone by the steps below. With Msut(1) and a negative text,
            // dism gets the text but stays hidden.
            if (ismsut == 1) {
                dism.setVisibility(View.GONE);
            }
            // With no positive text, down keeps the layout's own text and gets no listener.
            if (positiveButtonText != null) {
                down.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    down.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }


            // A null negative text hides dism whatever ismsut is.
            if (negativeButtonText != null) {
                dism.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    dism.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                dism.setVisibility(View.GONE);
            }

            // The message goes into version_detail; without one, that view keeps the layout's
            // text.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.version_detail)).setText(message);
            } else if (contentView != null) {


            }
            // Both the back key and an outside touch are disabled, so only a button listener can
            // close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
