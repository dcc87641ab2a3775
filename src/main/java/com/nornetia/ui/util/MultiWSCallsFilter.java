/*
 * Keeps the time each call id was last let through and refuses repeats of that id inside the
 * interval, so different ids never block each other.
 */
package com.nornetia.ui.util;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Throttles web-service calls: each call id is let through at most once per time window.
 */
public class MultiWSCallsFilter {

    private final long mMinIntervalMs;
    private final SparseArray<Long> mLastCallTimes = new SparseArray<>();

    public MultiWSCallsFilter(int minIntervalMs) {
        mMinIntervalMs = minIntervalMs;
    }

    /**
     * True when the call with this id was not let through within the window; the call is then
     * recorded.
     */
    public synchronized boolean isCallEnable(int callId) {
        long now = SystemClock.elapsedRealtime();
        Long last = mLastCallTimes.get(callId);
        // Example: with 2000 ms, id 5 passing at 10000 causes id 5 to be refused until 12000; a
        // refused call keeps the old time.
        if (last != null && now - last < mMinIntervalMs) {
            return false;
        }
        mLastCallTimes.put(callId, now);
        return true;
    }
}
