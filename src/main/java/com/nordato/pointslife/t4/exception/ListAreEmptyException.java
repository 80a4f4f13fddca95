package com.nordato.pointslife.t4.exception;

/**
 * A list request came back with no items.
 */
public class ListAreEmptyException extends Exception {

    public ListAreEmptyException() {
        super();
    }

    public ListAreEmptyException(String message) {
        super(message);
    }
}
