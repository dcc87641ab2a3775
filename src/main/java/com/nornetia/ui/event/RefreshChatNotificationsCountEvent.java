package com.nornetia.ui.event;

/**
 * The unseen chat notifications count changed.
 */
public class RefreshChatNotificationsCountEvent extends BaseEvent {
}
