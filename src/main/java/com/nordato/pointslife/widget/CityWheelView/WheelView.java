/*
 * Picker wheel that asks its adapter for one view per row and arranges visibleItems rows in a
 * vertical LinearLayout, centred on currentItem. rebuildItems recomputes the rows from
 * currentItem, reusing existing children as convertViews, and runs after every change made by
 * setCurrentItem, invalidateWheel or the adapter's data observer. Touch handling turns vertical
 * drag distance into whole-item steps using itemHeight, which is only known after a layout pass,
 * and turns a short press into a click on the row under the finger. Both setCurrentItem and
 * invalidateWheel notify the changing listeners only when currentItem actually changes.
 */
package com.nordato.pointslife.widget.CityWheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.nordato.pointslife.widget.CityWheelView.Adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel: shows an odd number of rows with the current item in the middle
 * (between two lines). Dragging moves the current item by one for every row height dragged; a
 * tap on a row reports that row's item to the clicking listeners. Every change of the current
 * item is reported to the changing listeners.
 */
public class WheelView extends LinearLayout {

    /**
     * With five rows the middle row, at child index 2, holds the current item.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    /**
     * Adapter index of the item in the middle row; setCurrentItem and invalidateWheel keep it
     * within 0..count-1, or at 0 when the list is empty.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    /**
     * Stays 0 until the first layout, and drags are ignored while it is 0.
     */
    private int itemHeight = 0;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    /**
     * Minimum movement before a press counts as a drag.
     */
    private final int touchSlop;
    private float downY;
    /**
     * Point from which the next whole row of dragging is measured; it moves only in whole row
     * heights.
     */
    private float lastY;
    private boolean dragging;
    private final Paint linePaint = new Paint();

    /**
     * onChanged keeps the row views for reuse, while onInvalidated discards them so that every row
     * is inflated again.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.parseColor("#FFDDDDDD"));
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Clearing the caches stops rows made by the old adapter from being handed to the new one
        // as convertViews.
        invalidateWheel(true);
    }

    /** Whether scrolling past the last item comes round to the first. */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    /** How many rows are shown; an even number gets one more row. */
    public void setVisibleItems(int count) {
        // For example, 4 becomes 5 and 5 stays 5, so there is always a single middle row.
        visibleItems = count % 2 == 0 ? count + 1 : count;
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index, animated, 0);
    }

    /**
     * Makes this item the current one (wrapped round when cyclic, otherwise kept in range) and
     * tells the changing listeners when it differs. The wheel moves straight there; animation and
     * duration don't change the result.
     */
    public void setCurrentItem(int index, boolean animated, int duration) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (isCyclic) {
                // With count 10, an index of -1 becomes 9 and 12 becomes 2.
                index = ((index % count) + count) % count;
            } else {
                // With count 10, 12 becomes 9 and -3 becomes 0.
                index = Math.max(0, Math.min(count - 1, index));
            }
        }
        if (index == currentItem) {
            // The rows are still refreshed here, but the listeners hear nothing.
            rebuildItems();
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    /**
     * Shows the adapter's items again. With clearCaches the row views are made anew; the current
     * item is kept within the (maybe shorter) list.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            // With no children left, rebuildItems passes null convertViews, so the adapter
            // inflates fresh rows.
            removeAllViews();
        }
        int count = itemsCount();
        int old = currentItem;
        // When a list of 10 shrinks to 4 while item 7 is current, item 3 becomes current and the
        // listeners get 7→3; an empty list sets 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        rebuildItems();
        if (old != currentItem) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** The item shown in the row at this offset from the middle, or -1 for an empty row. */
    private int itemAtOffset(int offset) {
        int count = itemsCount();
        if (count == 0) {
            return -1;
        }
        int index = currentItem + offset;
        if (isCyclic) {
            // A cyclic wheel never shows empty rows; a list shorter than the row count repeats its
            // items.
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void rebuildItems() {
        if (viewAdapter == null) {
            removeAllViews();
            return;
        }
        // With five rows, half is 2, so rows 0..4 show the items at offsets -2..2 from the current
        // one.
        int half = visibleItems / 2;
        for (int row = 0; row < visibleItems; row++) {
            View old = row < getChildCount() ? getChildAt(row) : null;
            int index = itemAtOffset(row - half);
            View view = index >= 0 ? viewAdapter.getItem(index, old, this) : viewAdapter.getEmptyItem(old, this);
            // getItem may return null, as AbstractWheelTextAdapter does for out-of-range indexes,
            // so that row falls back to an empty item.
            if (view == null) {
                view = viewAdapter.getEmptyItem(old, this);
            }
            // A row is swapped only when the adapter returned a different view, so reused views
            // keep their position.
            if (view != old) {
                if (old != null) {
                    removeViewAt(row);
                }
                addView(view, row);
            }
            view.setAlpha(row == half ? 1f : 0.5f);
        }
        // This removes rows left over after visibleItems was reduced.
        while (getChildCount() > visibleItems) {
            removeViewAt(getChildCount() - 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            // The first row's height serves as the step size for every row during a drag.
            itemHeight = getChildAt(0).getHeight();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int half = visibleItems / 2;
        if (getChildCount() > half) {
            View middle = getChildAt(half);
            // The two lines mark the top and bottom edges of the middle row.
            canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), linePaint);
            canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), linePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture goes to onTouchEvent, so the row views never handle touches themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                dragging = false;
                if (getParent() != null) {
                    // This keeps a scrolling parent from taking over the gesture once a drag
                    // begins.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && itemHeight > 0) {
                    // Dragging down shows earlier items; one row height is one item.
                    int steps = (int) ((lastY - event.getY()) / itemHeight);
                    if (steps != 0) {
                        lastY -= steps * itemHeight;
                        // In a non-cyclic wheel setCurrentItem clamps the index, so dragging past
                        // an end leaves the end item current.
                        setCurrentItem(currentItem + steps, false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A press that never moved past the slop counts as a tap.
                if (!dragging) {
                    int row = rowAt(event.getY());
                    if (row >= 0) {
                        // In a five-row wheel with item 3 current, a tap on row 4 gives offset 2,
                        // which is item 5.
                        int index = itemAtOffset(row - visibleItems / 2);
                        if (index >= 0) {
                            for (OnWheelClickedListener listener : clickingListeners) {
                                listener.onItemClicked(this, index);
                            }
                        }
                    }
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    private int rowAt(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        // A y that falls outside every row, such as in the padding, gives -1.
        return -1;
    }
}
