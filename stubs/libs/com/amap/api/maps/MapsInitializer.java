// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: SDK start-up. The
// stand-in draws no tiles, so there is nothing to load.
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

/**
 * SDK start-up. The stand-in map draws no map tiles (only its markers and the "my location"
 * dot), so there is nothing to set up or load.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) throws RemoteException {
        // Nothing to set up.
    }

    /** Whether map tiles outside China are to be loaded; no tiles are drawn. */
    public static void loadWorldGridMap(boolean load) {
        // Nothing to load.
    }
}
