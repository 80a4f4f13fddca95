package com.nordato.pointslife.t4.exception;

/**
 * A stored user record is missing or can't be read.
 */
public class UserDataInvalidException extends Exception {

    public UserDataInvalidException() {
        super();
    }

    public UserDataInvalidException(String message) {
        super(message);
    }
}
