/*
 * Parent interface that gives its REST sub-interfaces the shared ResultCode enum for status-only
 * answers.
 */
package com.nornetia.network;

/**
 * Common parent of the REST API interfaces.
 */
public interface RestApiBase {

    /**
     * Outcome of a call whose answer is only its status: SUCCESS for a 2xx answer, ERROR for any
     * other HTTP status. A call that gets no answer at all reports a GenericException instead.
     */
    enum ResultCode {
        SUCCESS,
        ERROR
    }
}
