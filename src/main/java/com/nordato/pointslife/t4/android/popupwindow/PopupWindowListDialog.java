/*
 * Builds a bottom menu as a Dialog whose whole content is a ListView made in code, with one
 * centred row per string. The Builder keeps the listener and the last dialog it made: create(rows)
 * makes and shows a new one on each call, and dimss() can close only that latest one. A tap closes
 * the menu before the listener, read at tap time, is called.
 */
package com.nordato.pointslife.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Menu of text rows shown at the bottom of the screen. A tap on a row closes the menu and tells
 * the listener the row's position.
 */
public class PopupWindowListDialog extends Dialog {

    public PopupWindowListDialog(Context context) {
        super(context);
    }

    /** Holds the listener; create(rows) makes and shows the menu. */
    public static class Builder {
        private Context context;
        private AdapterView.OnItemClickListener onItemClickListener;
        /**
         * The dialog from the latest create call; null before the first, which makes dimss do
         * nothing.
         */
        private PopupWindowListDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        /** Shows the menu with these rows, top to bottom. */
        public PopupWindowListDialog create(List<String> datas) {
            // Replaces the stored dialog, so an older menu still on screen can no longer be closed
            // through dimss.
            dialog = new PopupWindowListDialog(context);
            // Must come before setContentView, since window features cannot be requested once
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ListView listView = new ListView(context);
            listView.setBackgroundColor(Color.WHITE);
            // simple_list_item_1 is a single TextView, which is what makes the cast in getView
            // hold; datas must not be null, as the adapter counts its rows from it.
            listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, datas) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Gravity and colour are set on every call, for new rows and for recycled
                    // convertView rows alike.
                    TextView tv = (TextView) super.getView(position, convertView, parent);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(0xFF333333);
                    return tv;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
            dialog.setContentView(listView);
            // Window changes come after setContentView; the transparent background drops the
            // dialog's default frame so the white list spans the full width at the bottom.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            return dialog;
        }

        /** Closes the menu if it is open. */
        public void dimss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
