/*
 * Stand-in for the app's backend, which can't be had: maker verification: status, application, modify, revoke, legacy merchant form, promotion.
 */
package com.nordato.pointslife.stubserver;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 */
public final class MakerHandlers {

    private MakerHandlers() {
    }

    public static void register(Router r) {
    }

    static void seed(State state) {
    }
}
