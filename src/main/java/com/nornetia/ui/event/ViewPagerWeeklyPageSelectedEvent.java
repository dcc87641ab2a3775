/*
 * Holds the page index and a flag that is true when the page is only pre-loaded rather than
 * actually selected.
 */
package com.nornetia.ui.event;

/**
 * A page of a weekly calendar was selected (or is pre-loaded when anticipated).
 */
public class ViewPagerWeeklyPageSelectedEvent extends BaseEvent {
    public final int mPageIndex;
    public final boolean mIsAnticipatedPage;

    public ViewPagerWeeklyPageSelectedEvent(int pageIndex, boolean isAnticipatedPage) {
        mPageIndex = pageIndex;
        mIsAnticipatedPage = isAnticipatedPage;
    }
}
