/*
 * Throttles clicks with one accepted timestamp, checked against the monotonic clock on each call.
 */
package com.nornetia.ui.util;

import android.os.SystemClock;

/**
 * Lets one click through per time window, so a double tap does not run an action twice.
 */
public class MultiClicksFilter {

    private static final long MIN_INTERVAL_MS = 800;

    private long mLastClickTime = 0;

    /**
     * True for the first click and for any click coming at least the interval after the last
     * accepted one.
     */
    public synchronized boolean isClickEnable() {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet. Example: with a click accepted at 1000 ms, one at 1500 is
        // refused and one at 1800 passes; a refused click doesn't move the window.
        if (mLastClickTime != 0 && now - mLastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        mLastClickTime = now;
        return true;
    }
}
