package com.nordato.pointslife.android.widget.horizontalscrollmenu;

import java.util.List;

/**
 * Supplies a HorizontalScrollMenu: the titles of its items, how many of the first items are
 * top-level entries (the rest are sub-entries, shown after them in a lighter style), and what a
 * tap on an item does.
 */
public abstract class BaseAdapter {

    /**
     * The item titles, in menu order.
     */
    public abstract List<String> getMenuItems();

    /**
     * How many of the first items are top-level entries.
     */
    public abstract int changeMaxMenuCount();

    /**
     * Called when a tap selects another item.
     *
     * @param position    index of the item in getMenuItems()
     * @param visitStatus true when this position was already selected once since the menu last
     *                    took its items from the adapter
     */
    public abstract void onPageChanged(int position, boolean visitStatus);
}
