/*
 * Stand-in for the app's backend, which can't be had: social posts: shares, posts, comments, forwards, timelines, topics, hotels, find people, tribes.
 */
package com.nordato.pointslife.stubserver;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 */
public final class SocialHandlers {

    private SocialHandlers() {
    }

    public static void register(Router r) {
    }

    static void seed(State state) {
    }
}
