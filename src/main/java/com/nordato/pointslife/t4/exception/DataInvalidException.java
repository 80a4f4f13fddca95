package com.nordato.pointslife.t4.exception;

/**
 * Data handed to or read from a list or model is not usable.
 */
public class DataInvalidException extends Exception {

    public DataInvalidException() {
        super();
    }

    public DataInvalidException(String message) {
        super(message);
    }
}
