package com.fenrora.commonlibrary.pomelo.exception;

/**
 * Thrown by PomeloClient for a request it cannot encode, such as one without a route.
 */
public class PomeloException extends Exception {

    public PomeloException(String message) {
        super(message);
    }
}
