/*
 * Stand-in for the app's backend, which can't be had: home feed, cities and areas, service tags, find services/demands lists, aggregate lists, recommendations, maker square, people nearby.
 */
package com.nordato.pointslife.stubserver;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 */
public final class HomeHandlers {

    private HomeHandlers() {
    }

    public static void register(Router r) {
    }

    static void seed(State state) {
    }
}
