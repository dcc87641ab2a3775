/*
 * Carries a single page position, stored as given with no range check.
 */
package com.nornetia.ui.event;

/**
 * Asks tab screens to show the page at that position.
 */
public class MoveBrowseExplorerToPageEvent extends BaseEvent {
    public final int mPosition;

    public MoveBrowseExplorerToPageEvent(int position) {
        mPosition = position;
    }
}
