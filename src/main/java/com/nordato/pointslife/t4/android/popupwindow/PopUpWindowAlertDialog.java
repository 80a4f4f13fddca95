package com.nordato.pointslife.t4.android.popupwindow;

import android.content.Context;
import android.content.DialogInterface;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nordato.pointslife.R;

/**
 * The app's confirm dialog: an optional title, a message and one or two buttons. Made and shown
 * by {@link Builder#create()}.
 */
public class PopUpWindowAlertDialog extends Dialog {

    public PopUpWindowAlertDialog(Context context) {
        super(context);
    }

    /**
     * Collects the texts and listeners; each create() makes and shows a new dialog from them. A
     * button whose listener is null is not shown; a tap on a shown button calls its listener and
     * closes the dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private int titleSize;
        private String message;
        private int messageSize;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** A null or empty title hides the title line; a size of 0 keeps the layout's size (sp). */
        public Builder setTitle(String title, int size) {
            this.title = title;
            this.titleSize = size;
            return this;
        }

        /** A size of 0 keeps the layout's size (sp). */
        public Builder setMessage(String message, int size) {
            this.message = message;
            this.messageSize = size;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** Makes the dialog from what was set, shows it and returns it. */
        public PopUpWindowAlertDialog create() {
            final PopUpWindowAlertDialog dialog = new PopUpWindowAlertDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popupwindow_alert_dialog);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_alert_title);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_alert_message);
            TextView btnPositive = (TextView) dialog.findViewById(R.id.tv_alert_positive);
            TextView btnNegative = (TextView) dialog.findViewById(R.id.tv_alert_negative);

            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
                if (titleSize > 0) {
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
                }
            }
            tvMessage.setText(message);
            if (messageSize > 0) {
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);
            }
            bindButton(dialog, btnPositive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, btnNegative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.show();
            return dialog;
        }

        private void bindButton(final PopUpWindowAlertDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (listener == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
