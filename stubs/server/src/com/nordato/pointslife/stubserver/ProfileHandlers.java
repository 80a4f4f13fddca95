/*
 * Stand-in for the app's backend, which can't be had: profiles, follow lists, collections, my story, system messages, search.
 */
package com.nordato.pointslife.stubserver;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 */
public final class ProfileHandlers {

    private ProfileHandlers() {
    }

    public static void register(Router r) {
    }

    static void seed(State state) {
    }
}
