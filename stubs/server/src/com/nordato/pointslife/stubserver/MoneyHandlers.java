/*
 * Stand-in for the app's backend, which can't be had: money: wallet, money detail, recharge, withdraw, withdrawal accounts, pay password, score, bind phone.
 */
package com.nordato.pointslife.stubserver;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 */
public final class MoneyHandlers {

    private MoneyHandlers() {
    }

    public static void register(Router r) {
    }

    static void seed(State state) {
    }
}
