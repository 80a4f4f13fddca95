package com.nordato.pointslife.t4.exception;

/**
 * A method was given a parameter it can't use.
 */
public class ExceptionIllegalParameter extends Exception {

    public ExceptionIllegalParameter() {
        super();
    }

    public ExceptionIllegalParameter(String message) {
        super(message);
    }
}
