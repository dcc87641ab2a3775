/*
 * Holds the timing of remote config fetches. Both intervals are 60 * 60 = 3600 seconds, i.e. one
 * hour, and the private constructor keeps the class a mere holder.
 */
package com.nornetia.util;

/**
 * Application-wide constants.
 */
public final class Defines {

    /**
     * Seconds between two remote config fetch cycles started by MainActivity.
     */
    public static final long FIREBASE_REMOTE_CONFIG_FETCH_INTERVAL = 60 * 60;

    /**
     * Seconds during which a fetched remote config is reused instead of asking the server again.
     */
    public static final long FIREBASE_REMOTE_CONFIG_MINIMUM_FETCH = 60 * 60;

    private Defines() {
    }
}
