/*
 * Pops up a full-screen action sheet for a comment with delete, reply, copy and cancel buttons. It
 * is shown at the bottom of the given parent as soon as it is constructed. The delete, reply and
 * copy buttons each call the matching OnCommentClickListener method and then close the window;
 * cancel only closes it. The visible argument is applied to the delete row, so the caller decides
 * whether delete is offered.
 */
package com.nordato.pointslife.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nordato.pointslife.R;
import com.nordato.pointslife.listener.OnCommentClickListener;

/**
 * 评论
 *
 */
public class CommentPopupWindow extends PopupWindow {

    private Button btnDeleted, btnReply, btnCopy, btnCancel;
    private LinearLayout ll_delete;

    public CommentPopupWindow(final Context mContext, View parent, int visible, final OnCommentClickListener commentClickListener) {
        super();
        final View view = View.inflate(mContext, R.layout.popupwindows_comment, null);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The whole view fades in while the button panel slides up from the bottom; these are two
        // separate animations.
        view.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.push_bottom_in_2));

        // Full-screen size together with focusable means the window takes touch and key input
        // while it is open.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Shown here, before the buttons are wired. Creating the object is enough to display it,
        // and the listeners are attached within the same constructor call.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        btnDeleted = (Button) view.findViewById(R.id.item_popupwindows_deleted);
        btnReply = (Button) view.findViewById(R.id.item_popupwindows_reply);
        btnCopy = (Button) view.findViewById(R.id.item_popupwindows_copy);
        btnCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);

        ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        // visible goes straight to setVisibility, so it must be one of View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        ll_delete.setVisibility(visible);

        //删除
        btnDeleted.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the window is still open while it handles
                // the tap.
                commentClickListener.deletedClick();
                dismiss();
            }
        });

        //回复
        btnReply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commentClickListener.replyClick();
                dismiss();
            }
        });

        //复制内容
        btnCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commentClickListener.copyClick();
                dismiss();
            }
        });

        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
