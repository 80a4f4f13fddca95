package com.nordato.pointslife.android.widget.horizontalscrollmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A one-row menu that scrolls sideways: the top-level items of its BaseAdapter, then its
 * sub-entries after a thin divider. One item is selected (theme colour); while a sub-entry is
 * selected, the top-level item chosen last stays marked too. Tapping another item selects it and
 * calls the adapter's onPageChanged; taking items from the adapter never calls it.
 */
public class HorizontalScrollMenu extends HorizontalScrollView {
    private static final String TAG = HorizontalScrollMenu.class.getSimpleName();

    private LinearLayout llMenu;
    private BaseAdapter adapter;
    private int topCount;
    private int selectedPosition = -1;
    private int selectedTopPosition = -1;
    /**
     * Positions selected since the menu last took its items from the adapter.
     */
    private final Set<Integer> visited = new HashSet<Integer>();

    public HorizontalScrollMenu(Context context) {
        this(context, null);
    }

    public HorizontalScrollMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        llMenu = new LinearLayout(context);
        llMenu.setOrientation(LinearLayout.HORIZONTAL);
        llMenu.setGravity(Gravity.CENTER_VERTICAL);
        addView(llMenu, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the adapter's items with the first one selected.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        showItems(0);
        scrollTo(0, 0);
    }

    /**
     * Takes the items from the adapter again and selects position (clamped to the items).
     */
    public void notifyDataSetChanged(BaseAdapter adapter, int position) {
        this.adapter = adapter;
        showItems(position);
        scrollToSelected();
    }

    private void showItems(int position) {
        llMenu.removeAllViews();
        visited.clear();
        List<String> items = adapter == null ? null : adapter.getMenuItems();
        int count = items == null ? 0 : items.size();
        topCount = adapter == null ? 0 : Math.max(0, Math.min(adapter.changeMaxMenuCount(), count));
        if (count == 0) {
            selectedPosition = -1;
            selectedTopPosition = -1;
            return;
        }
        selectedPosition = Math.max(0, Math.min(position, count - 1));
        if (selectedPosition < topCount) {
            selectedTopPosition = selectedPosition;
        } else if (selectedTopPosition >= topCount) {
            selectedTopPosition = -1;
        }
        visited.add(selectedPosition);
        for (int i = 0; i < count; i++) {
            if (i == topCount && i > 0) {
                llMenu.addView(newDivider());
            }
            llMenu.addView(newItemView(items.get(i), i));
        }
        refreshItemStyles();
    }

    private TextView newItemView(String title, final int position) {
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        int padH = dp(position < topCount ? 14 : 10);
        tv.setPadding(padH, dp(6), padH, dp(6));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, position < topCount ? 15 : 13);
        if (position >= topCount) {
            tv.setBackgroundColor(getResources().getColor(R.color.home_menu_sub_background));
        }
        tv.setTag(position);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        return tv;
    }

    private View newDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.home_menu_divider));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(1), dp(16));
        lp.setMargins(dp(4), 0, dp(4), 0);
        divider.setLayoutParams(lp);
        return divider;
    }

    /**
     * A tap on the selected item does nothing; any other item becomes selected and the adapter
     * hears of it (it may call notifyDataSetChanged from there).
     */
    private void selectItem(int position) {
        if (adapter == null || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (position < topCount) {
            selectedTopPosition = position;
        }
        refreshItemStyles();
        scrollToSelected();
        boolean visitStatus = !visited.add(position);
        Logger.d(TAG, "menu item " + position + " selected, visited before: " + visitStatus);
        adapter.onPageChanged(position, visitStatus);
    }

    private void refreshItemStyles() {
        int selectedColor = getResources().getColor(R.color.home_menu_text_selected);
        int normalColor = getResources().getColor(R.color.home_menu_text);
        for (int i = 0; i < llMenu.getChildCount(); i++) {
            View child = llMenu.getChildAt(i);
            if (child instanceof TextView && child.getTag() instanceof Integer) {
                int position = (Integer) child.getTag();
                boolean selected = position == selectedPosition || position == selectedTopPosition;
                ((TextView) child).setTextColor(selected ? selectedColor : normalColor);
                child.setSelected(selected);
            }
        }
    }

    /**
     * Scrolls so that the selected item is in view, once the row has been laid out.
     */
    private void scrollToSelected() {
        post(new Runnable() {
            @Override
            public void run() {
                View selected = llMenu.findViewWithTag(selectedPosition);
                if (selected == null) {
                    return;
                }
                int left = selected.getLeft();
                int right = selected.getRight();
                if (left < getScrollX()) {
                    smoothScrollTo(left, 0);
                } else if (right > getScrollX() + getWidth()) {
                    smoothScrollTo(right - getWidth(), 0);
                }
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
