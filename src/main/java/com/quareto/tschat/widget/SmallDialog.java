package com.quareto.tschat.widget;

import android.content.Context;

/**
 * The chat module's name for the app's progress dialog: the same dialog as
 * {@link com.nordato.pointslife.t4.component.SmallDialog}.
 */
public class SmallDialog extends com.nordato.pointslife.t4.component.SmallDialog {

    public SmallDialog(Context context, String message) {
        super(context, message);
    }
}
