/*
 * Names the bottom navigation item, plus optional extras: a time in ms and the default diary and
 * feed/chat views.
 */
package com.nornetia.ui.event;

/**
 * Asks the main screen to show a bottom navigation page. -1 for the date and 2 for either view
 * leave them unchanged.
 */
public class SelectMainNavItemEvent extends BaseEvent {
    public final int mItem;
    public final long mCurrentMs;
    public final int mDefaultDiaryView;
    public final int mDefaultFeedChatView;

    public SelectMainNavItemEvent(int item) {
        // The one-argument form passes -1 and 2, 2, so only the page changes.
        this(item, -1L, 2, 2);
    }

    public SelectMainNavItemEvent(int item, long currentMs, int defaultDiaryView, int defaultFeedChatView) {
        mItem = item;
        mCurrentMs = currentMs;
        mDefaultDiaryView = defaultDiaryView;
        mDefaultFeedChatView = defaultFeedChatView;
    }
}
