/*
 * One flag: true asks to expand the app bar, false asks to collapse it.
 */
package com.nornetia.ui.event;

/**
 * Expands or collapses the booking schedule app bar.
 */
public class RefreshAppBarBookingLayout extends BaseEvent {
    public final boolean mExpand;

    public RefreshAppBarBookingLayout(boolean expand) {
        mExpand = expand;
    }
}
