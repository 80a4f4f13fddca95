/*
 * Callback contract for RecyclerView row moves and swipes; a move reports a boolean result.
 */
package com.nordato.pointslife.android.server.iserver;

import android.support.v7.widget.RecyclerView;

public interface AdapterTouchHelper {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemSwipe(RecyclerView.ViewHolder viewHolder, int direction);
}
