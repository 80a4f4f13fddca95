/*
 * Stand-in for the app's backend, which can't be had: services: publish, edit, detail, likes, favourites, reviews, my services, prices.
 */
package com.nordato.pointslife.stubserver;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 */
public final class ServiceHandlers {

    private ServiceHandlers() {
    }

    public static void register(Router r) {
    }

    static void seed(State state) {
    }
}
