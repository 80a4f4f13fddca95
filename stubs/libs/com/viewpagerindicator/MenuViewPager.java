package com.viewpagerindicator;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the tab menu MenuViewPager of the com.viewpagerindicator library: tabs over a
 * ViewPager, as TabPageIndicator, in one of two modes: {@link #MODE_SCROLL} (0) tabs as wide as
 * their titles, scrolling when they do not fit, or {@link #MODE_FIXED} (1) tabs sharing the width
 * equally. The selected tab also has a light background, which removeTextViewBackGround takes off.
 */
public class MenuViewPager extends TabPageIndicator {
    public static final int MODE_SCROLL = 0;
    public static final int MODE_FIXED = 1;

    private static final int COLOR_SELECTED_BACKGROUND = 0xFFFFEEDD;

    private int mMode = MODE_SCROLL;

    public MenuViewPager(Context context) {
        super(context);
    }

    public MenuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MODE_SCROLL (0) or MODE_FIXED (1); applies to the tabs at once.
     */
    public void setMode(int mode) {
        mMode = mode;
        LinearLayout tabs = getTabLayout();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setLayoutParams(newTabLayoutParams());
        }
    }

    /**
     * Shows the tabs of the pager's adapter and starts at initialPosition.
     */
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Takes the selected-tab background off every tab; the selected tab keeps its text colour.
     */
    public void removeTextViewBackGround() {
        LinearLayout tabs = getTabLayout();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setBackground(null);
        }
    }

    @Override
    protected LinearLayout.LayoutParams newTabLayoutParams() {
        if (mMode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected TextView newTabView(Context context) {
        TextView tab = super.newTabView(context);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(COLOR_SELECTED_BACKGROUND));
        background.addState(new int[0], new ColorDrawable(0x00000000));
        tab.setBackground(background);
        return tab;
    }
}
