/*
 * Single-method callback that passes one RecyclerView view holder to its listener.
 */
package com.nordato.pointslife.android.server.iserver;

import android.support.v7.widget.RecyclerView;

public interface OnStartSwipeListener {
    void onSwipe(RecyclerView.ViewHolder viewHolder);
}
