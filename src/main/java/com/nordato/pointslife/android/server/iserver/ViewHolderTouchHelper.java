/*
 * Two no-argument hooks a view holder exposes for selected and cleared states.
 */
package com.nordato.pointslife.android.server.iserver;

public interface ViewHolderTouchHelper {

    void onItemSelected();

    void onItemClear();
}
