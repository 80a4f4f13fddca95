package com.nordato.pointslife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nordato.pointslife.R;

/**
 * Told after publishing a service that must be reviewed: says the service has gone to review. It
 * closes only through its confirm button, whose action the caller sets.
 */
public class CommitedServiceDialog extends Dialog {

    private TextView tvConfirm;

    public CommitedServiceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_commited_service);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvConfirm = (TextView) findViewById(R.id.tv_commited_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Replaces the confirm button's action (which by default only closes the dialog). */
    public void setConfirmClickListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(listener);
    }
}
