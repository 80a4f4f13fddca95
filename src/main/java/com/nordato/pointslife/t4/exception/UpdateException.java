package com.nordato.pointslife.t4.exception;

/**
 * The server refused to change the data (e.g. posting a comment failed).
 */
public class UpdateException extends Exception {

    public UpdateException() {
        super();
    }

    public UpdateException(String message) {
        super(message);
    }
}
