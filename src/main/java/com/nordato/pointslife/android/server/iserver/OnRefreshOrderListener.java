/*
 * Single callback with no arguments or result, invoked as a refresh trigger.
 */
package com.nordato.pointslife.android.server.iserver;

public interface OnRefreshOrderListener {
    void onRefresh();
}
