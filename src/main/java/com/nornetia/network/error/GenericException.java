/*
 * A checked exception that carries an int status code beside the message and an optional cause.
 * The two-argument constructor passes a null cause, and toString shows both the status and the
 * message.
 */
package com.nornetia.network.error;

/**
 * Failure of a REST call: the HTTP status (0 when no answer came) and the server's message.
 */
public class GenericException extends Exception {

    private final int mStatusCode;

    public GenericException(int statusCode, String message) {
        this(statusCode, message, null);
    }

    public GenericException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String toString() {
        return "GenericException{status=" + mStatusCode + ", message=" + getMessage() + "}";
    }
}
