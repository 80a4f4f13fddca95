/*
 * Callback taking two flags; ActivityMyServer implements it to queue tab reloads.
 */
package com.nordato.pointslife.android.server.iserver;

public interface AdapterServiceChangeListen {
    void update(boolean undercarriagel, boolean update);
}
