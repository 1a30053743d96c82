package com.http;

/**
 * A request or response that could not be handled.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
