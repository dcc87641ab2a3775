package com.nornetia.ui.event;

/**
 * The unseen notifications count changed.
 */
public class RefreshNotificationsCountEvent extends BaseEvent {
}
