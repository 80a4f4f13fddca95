package com.nordato.pointslife.t4.android.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.nordato.pointslife.R;

/**
 * Bottom menu for a location that is already chosen: 重新定位 (pick it again) or 删除位置
 * (remove it), or 取消. Each choice closes the menu; the first two are passed to the listener.
 */
public class PopupWindowLocation {

    private static final String TAG = PopupWindowLocation.class.getSimpleName();

    private final View parent;
    private final PopupWindow popupWindow;
    private OnLocationClickListener listener;

    /**
     * Builds the menu without showing it; show() opens it at the bottom of parent's window.
     */
    public PopupWindowLocation(Context context, View parent) {
        this.parent = parent;
        View view = View.inflate(context, R.layout.popupwindow_location, null);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A background lets the back key and outside touches close the menu.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        Button btnRelocation = (Button) view.findViewById(R.id.btn_relocation);
        Button btnDelLocation = (Button) view.findViewById(R.id.btn_del_location);
        Button btnCancel = (Button) view.findViewById(R.id.btn_location_cancel);
        btnRelocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onReLocationClick();
                }
            }
        });
        btnDelLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onDelLocationClick();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Touching the dimmed area above the menu closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void setListener(OnLocationClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The menu's choices.
     */
    public interface OnLocationClickListener {
        /** 重新定位: pick the location again. */
        void onReLocationClick();

        /** 删除位置: remove the chosen location. */
        void onDelLocationClick();
    }
}
