/*
 * Stand-in for the app's backend, which can't be had: orders and payment: create, pay, lists, detail, actions, remarks, ratings, appeals.
 */
package com.nordato.pointslife.stubserver;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 */
public final class OrderHandlers {

    private OrderHandlers() {
    }

    public static void register(Router r) {
    }

    static void seed(State state) {
    }
}
