package com.nordato.pointslife.t4.exception;

/**
 * The server rejected the user's credentials (token or login).
 */
public class VerifyErrorException extends Exception {

    public VerifyErrorException() {
        super();
    }

    public VerifyErrorException(String message) {
        super(message);
    }
}
