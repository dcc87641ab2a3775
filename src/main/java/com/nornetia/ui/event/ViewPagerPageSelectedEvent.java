/*
 * Carries the index of the newly selected page, stored as given.
 */
package com.nornetia.ui.event;

/**
 * A page of a tab screen was selected.
 */
public class ViewPagerPageSelectedEvent extends BaseEvent {
    public final int mPageIndex;

    public ViewPagerPageSelectedEvent(int pageIndex) {
        mPageIndex = pageIndex;
    }
}
