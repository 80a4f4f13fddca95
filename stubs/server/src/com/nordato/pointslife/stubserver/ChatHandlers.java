/*
 * Stand-in for the app's backend, which can't be had: the chat relay: conversations and their messages, friends.
 */
package com.nordato.pointslife.stubserver;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 */
public final class ChatHandlers {

    private ChatHandlers() {
    }

    public static void register(Router r) {
    }

    static void seed(State state) {
    }
}
