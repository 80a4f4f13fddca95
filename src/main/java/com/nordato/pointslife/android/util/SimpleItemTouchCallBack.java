package com.nordato.pointslife.android.util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.nordato.pointslife.android.server.iserver.AdapterTouchHelper;

/**
 * ItemTouchHelper callback for reordering rows up and down. A drag starts only when the adapter
 * asks for it (ItemTouchHelper.startDrag), not on a long press; a row can only be dropped over a
 * row of its own view type, so headers and footers stay in place. Each move is handed to the
 * AdapterTouchHelper, which decides whether it is taken.
 */
public class SimpleItemTouchCallBack extends ItemTouchHelper.Callback {

    private AdapterTouchHelper touchHelper;

    public SimpleItemTouchCallBack(AdapterTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return current.getItemViewType() == target.getItemViewType();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return touchHelper.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        touchHelper.onItemSwipe(viewHolder, direction);
    }
}
