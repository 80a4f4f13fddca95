package com.nordato.pointslife.listener;

/**
 * A pull-to-refresh list that an activity hands to its adapters through getListView().
 */
public interface OnTouchListListener {
    /**
     * Hides the "load more" footer once the last page is shown.
     */
    void hideFooterView();
}
