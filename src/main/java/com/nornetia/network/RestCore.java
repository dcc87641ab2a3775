package com.nornetia.network;

/**
 * The shared HTTP core behind every RestApi client.
 */
public interface RestCore {

    /**
     * Cancels the request returned by a RestApi call. Its listener is then not called.
     */
    void cancelPendingRequests(Object request);

    /**
     * Cancels every GET request still queued or running.
     */
    void cancelAllPendingGetRequests();
}
