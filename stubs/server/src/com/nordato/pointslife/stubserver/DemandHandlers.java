/*
 * Stand-in for the app's backend, which can't be had: demands: post, detail, quotes, my demands, takers, my quotes.
 */
package com.nordato.pointslife.stubserver;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 */
public final class DemandHandlers {

    private DemandHandlers() {
    }

    public static void register(Router r) {
    }

    static void seed(State state) {
    }
}
