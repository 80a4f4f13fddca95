/*
 * Reserves space after each child of a RecyclerView in getItemOffsets and paints the divider into
 * that space in onDraw: below each row for VERTICAL, right of each column for HORIZONTAL. Both use
 * dividerSize, so the reserved gap and the painted strip match. Only children currently laid out
 * are visited, using their bounds plus margins. The option to skip the last divider is checked
 * only for vertical lists.
 */
package com.nordato.pointslife.android.customview.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between the rows (VERTICAL) or columns (HORIZONTAL) of a RecyclerView. The divider is the
 * theme's list divider, or a given drawable; its height (or width) is the drawable's own size, or
 * 1 px when it has none.
 */
public class RecyclerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Resolved against the context's theme to fetch the listDivider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;
    private boolean drawLastDivider = true;

    public RecyclerDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        if (mDivider == null) {
            // With no theme divider a plain color drawable is used; it has no intrinsic size, so
            // dividerSize turns it into 1 px.
            mDivider = new ColorDrawable(0xFFDDDDDD);
        }
        setOrientation(orientation);
    }

    public RecyclerDecoration(Context context, int orientation, int drawableId) {
        mDivider = context.getResources().getDrawable(drawableId);
        setOrientation(orientation);
    }

    private void setOrientation(int orientation) {
        // Anything but the two LinearLayoutManager constants is rejected at construction, so
        // onDraw's else branch only sees HORIZONTAL.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /** With false, a vertical list gets no divider below its last row. */
    public void shouldDrawLastDividerOnVertial(boolean draw) {
        this.drawLastDivider = draw;
    }

    private int dividerSize() {
        int size = mOrientation == LinearLayoutManager.VERTICAL
                ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        // Drawables without an intrinsic size report -1 (or 0); these fall back to 1 px.
        return size > 0 ? size : 1;
    }

    private boolean isLast(View child, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter a child is never last. A child being removed reports position -1, which
        // equals the last index only when the adapter is empty.
        return adapter != null && parent.getChildAdapterPosition(child) == adapter.getItemCount() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!drawLastDivider && isLast(child, parent)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts right under the child's bottom margin, where getItemOffsets left
            // the gap. Example: bottom 200, margin 8, size 2 paints rows 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + dividerSize());
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            mDivider.setBounds(left, top, left + dividerSize(), bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            if (!drawLastDivider && isLast(view, parent)) {
                // A zero offset keeps the list from ending with an empty strip when its last
                // divider is not drawn.
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, dividerSize());
            }
        } else {
            outRect.set(0, 0, dividerSize(), 0);
        }
    }
}
