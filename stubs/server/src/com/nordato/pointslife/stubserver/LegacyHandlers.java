/*
 * Stand-in for the app's backend, which can't be had: the legacy base screens: app grid, notifications, channels, FAQ, tasks, tribes.
 */
package com.nordato.pointslife.stubserver;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 */
public final class LegacyHandlers {

    private LegacyHandlers() {
    }

    public static void register(Router r) {
    }

    static void seed(State state) {
    }
}
