/*
 * Carries one tab index, stored as given with no range check.
 */
package com.nornetia.ui.event;

/**
 * Shows tab 0 (feed) or 1 (chat) of the feed/chat page.
 */
public class SelectFeedChatTabEvent extends BaseEvent {
    public final int mTab;

    public SelectFeedChatTabEvent(int tab) {
        mTab = tab;
    }
}
