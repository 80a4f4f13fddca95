package com.quareto.tschat.api;

/**
 * Result of a chat-module server call (UserApi): onSuccess with the parsed result (for
 * getUserFriends a List of users), or onFailure with a message to show.
 */
public interface RequestResponseHandler {
    void onSuccess(Object result);

    void onFailure(String message);
}
