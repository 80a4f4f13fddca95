package com.nordato.pointslife.t4.exception;

/**
 * A call to the server failed: no connection, an error reply, or a reply that can't be read.
 */
public class ApiException extends Exception {

    public ApiException() {
        super();
    }

    public ApiException(String message) {
        super(message);
    }
}
