/*
 * Builds a two-button confirm window that fills the page over a dimmed background; the constructor
 * sets texts, click handlers and window flags, and nothing shows until show() is called. The
 * listener is read only when a button is tapped, so setListenerSociax may come before or after
 * show(), and without one a tap just closes the window.
 */
package com.nordato.pointslife.t4.android.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.Listener.ListenerSociax;

/**
 * 两个按钮的确认框（标题、内容、左按钮、右按钮），盖住整个页面。点左按钮回调
 * {@link ListenerSociax#onTaskSuccess()}，点右按钮回调 {@link ListenerSociax#onTaskCancle()}，点后都关闭。
 */
public class PopupWindowDialog1 extends PopupWindow {
    private static final String TAG = PopupWindowDialog1.class.getSimpleName();

    private Context context;
    /**
     * Null until setListenerSociax is called; either button then only closes the window.
     */
    private ListenerSociax listenerSociax;

    public PopupWindowDialog1(Context context, String title, String content, String leftText, String rightText) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.popupwindow_dialog1, null);
        ((TextView) view.findViewById(R.id.tv_dialog1_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_dialog1_content)).setText(content);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_dialog1_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_dialog1_right);
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is closed first, so it is gone before the callback runs and also when
                // no listener is set.
                dismiss();
                if (listenerSociax != null) {
                    listenerSociax.onTaskSuccess();
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listenerSociax != null) {
                    listenerSociax.onTaskCancle();
                }
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB with alpha 0x80 of 0xFF, so the page shows through a roughly half-dark black layer.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setFocusable(true);
        // Focusable so the window takes key input; outside touches are not used to close it,
        // leaving the two buttons as the way to answer.
        setOutsideTouchable(false);
    }

    public void setListenerSociax(ListenerSociax listenerSociax) {
        this.listenerSociax = listenerSociax;
    }

    /** 在页面中间显示；context 不是页面时不显示 */
    public void show() {
        // A context that is not an Activity has no window to anchor to, and a finishing one is
        // skipped so the window is not added to a page on its way out.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Logger.w(TAG, "no activity to show the dialog on");
            return;
        }
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
