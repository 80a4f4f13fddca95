/*
 * Builds a full-screen drop-down PopupWindow: a dimmed black backdrop holding a fixed-width
 * vertical RecyclerView list. The constructor parses the width and creates the PopupAdapter.
 * initWidget then places the list panel horizontally by PopShowType, and setPopup sets up the
 * window, its animation and tap-outside dismissal. setData hands rows to the adapter and marks the
 * list dirty. show refreshes the adapter only when it is dirty, then drops the window under an
 * anchor.
 */
package com.nordato.pointslife.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.decoration.RecyclerDecoration;
import com.nordato.pointslife.android.widget.adapter.PopupAdapter;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.Logger;

import java.util.ArrayList;

public class DropDownPop extends PopupWindow {

    private static final String TAG = DropDownPop.class.getSimpleName();
    private Context myContext;
    private View myMenuView;
    private PopShowType myType;
    private int myWidth;
    private PopupAdapter adapter;
    /**
     * Starts true so the first show refreshes the adapter; setData sets it again after each
     * accepted change.
     */
    private boolean myIsDirty = true;
    private LinearLayout popupLL;
    private int marginLeft;

    private int marginTop;

    private int marginRight;

    private int marginBottom;
    /**
     * Read once when the popup is built; all horizontal margin maths uses this value.
     */
    private int  screenW = DisplayUtil.getScreenWidth();

    public DropDownPop(Context context, String width, PopShowType type, int textColor, int textSelectedColor) {
        myMenuView = LayoutInflater.from(context).inflate(R.layout.popup_drop_down, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        myMenuView.setLayoutParams(layoutParams);
        myMenuView.setBackgroundColor(context.getResources().getColor(R.color.black));
        this.myContext = context;
        this.myType = type;
        // Accepts "300px" (300 pixels), "120dp" (converted by DisplayUtil.dip2px) or a bare number
        // taken as pixels. Any text left after the split that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        if (width.contains("px")) {
            this.myWidth = Integer.parseInt(width.split("px")[0]);
        } else if (width.contains("dp")) {
            this.myWidth = DisplayUtil.dip2px(Integer.parseInt(width.split("dp")[0]));
        } else {
            this.myWidth = Integer.parseInt(width);
        }
        adapter = new PopupAdapter(myType, textColor, textSelectedColor);
        initWidget();
        setPopup();
    }

    /**
     * A null or empty list is logged and ignored, so the adapter keeps its previous rows.
     */
    public void setData(ArrayList<ItemBean> data) {
        if (data != null && data.size() > 0) {
            adapter.setData(data);
            myIsDirty = true;
        } else {
            Logger.e(TAG,"数据无效");
        }
    }

    /**
     * 是否显示选中标签
     */
    public void isShowSelectedIcon(boolean showSelectedTag) {
        adapter.isShowSelectedIcon(showSelectedTag);
    }

    /**
     * 设置背景
     */
    public void setBackgroundResource(int resid) {
        popupLL.setBackgroundResource(resid);
    }

    /**
     * Margins are pixels, and the fields keep the adjusted values. For Middle, with screenW 1080,
     * width 400 and left 20: marginLeft is 340 + 20 = 360 and marginRight is 1080 - 360 - 400 =
     * 320. Left keeps left and derives right; Right keeps right and derives left.
     */
    public void setMargin(int left, int top, int right, int bottom){
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;

        // The cast requires popup_layout's parent in popup_drop_down to be a RelativeLayout.
        RelativeLayout.LayoutParams mainLL_lp = (RelativeLayout.LayoutParams) popupLL.getLayoutParams();
        mainLL_lp.width = myWidth;
        mainLL_lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (myType == PopShowType.ShowOnMiddle) {
            marginLeft = (screenW - myWidth) / 2 + marginLeft;
            marginRight = screenW - marginLeft - myWidth;
        } else if (myType == PopShowType.ShowOnLeft) {
            marginRight = screenW - myWidth - marginLeft;
        } else if (myType == PopShowType.ShowOnRight) {
            marginLeft = screenW - myWidth - marginRight;
        }
        mainLL_lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        popupLL.setLayoutParams(mainLL_lp);
    }

    private void initWidget() {
        RecyclerView myRv = (RecyclerView) myMenuView.findViewById(R.id.popup_rv);
        myRv.setAdapter(adapter);
        myRv.setHasFixedSize(true);
        myRv.setLayoutManager(new LinearLayoutManager(myContext, LinearLayoutManager.VERTICAL, false));
        myRv.addItemDecoration(new RecyclerDecoration(myContext, LinearLayoutManager.VERTICAL));
        popupLL = (LinearLayout) myMenuView.findViewById(R.id.popup_layout);
        RelativeLayout.LayoutParams mainLL_lp = (RelativeLayout.LayoutParams) popupLL.getLayoutParams();
        mainLL_lp.width = myWidth;
        mainLL_lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // These locals shadow the margin fields, so the fields stay zero until setMargin.
        int marginLeft = 0;
        int marginRight = 0;
        // With screenW 1080 and width 400, Middle gives 340 on each side, Left a 680 right margin
        // and Right a 680 left margin.
        if (myType == PopShowType.ShowOnMiddle) {
            marginLeft = (screenW - myWidth) / 2;
            marginRight = marginLeft;
        } else if (myType == PopShowType.ShowOnLeft) {
            marginRight = screenW - myWidth;
        } else if (myType == PopShowType.ShowOnRight) {
            marginLeft = screenW - myWidth;
        }
        mainLL_lp.setMargins(marginLeft, 0, marginRight, 0);
        popupLL.setLayoutParams(mainLL_lp);
    }

    /**
     * 设置背景透明度，范围为0-1f
     */
    public void setAlpha(float alpha) {
        // An alpha of 0.5 gives 127 because the cast truncates 127.5. This changes the black
        // backdrop drawable set in the constructor, not the list panel.
        int a = (int) (255f * alpha);
        myMenuView.getBackground().setAlpha(a);
    }

    private void setPopup() {
        setContentView(myMenuView);
        // The content fills the screen so the backdrop can catch taps around the list. The
        // transparent window background leaves only the backdrop colour visible.
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        if (myType == PopShowType.ShowOnLeft) {
            setAnimationStyle(R.style.AnimTopLeft);
        } else if (myType == PopShowType.ShowOnRight) {
            setAnimationStyle(R.style.AnimTopRight);
        } else {
            setAnimationStyle(R.style.AnimTopMiddle);
        }
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        myMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Bounds are read on each touch, so they follow later setMargin changes.
                int bottom = popupLL.getBottom();
                int left = popupLL.getLeft();
                int right = popupLL.getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                // Only a release below the panel or beside it dismisses. Returning true consumes
                // every backdrop touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > bottom || x < left || x > right) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 在锚点下方弹出
     */
    public void show(View anchor) {
        // Refreshes at most once per data change, then shows the window directly below the anchor
        // with no offset.
        if (myIsDirty) {
            myIsDirty = false;
            adapter.notifyDataSetChanged();
        }
        showAsDropDown(anchor, 0, 0);
    }

    public void setOnItemClickListener(PopupAdapter.OnItemClickListener listener) {
        // A null listener is ignored, keeping any listener already set.
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * Plain holder of a row's text and icon resource id, supplied through setData.
     */
    public static class ItemBean {
        private String content;
        private int itemIconId;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getItemIconId() {
            return itemIconId;
        }

        public void setItemIconId(int itemIconId) {
            this.itemIconId = itemIconId;
        }
    }
}
