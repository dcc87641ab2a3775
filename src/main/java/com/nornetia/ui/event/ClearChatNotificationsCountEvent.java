package com.nornetia.ui.event;

/**
 * The chat notifications were seen and their count can be cleared.
 */
public class ClearChatNotificationsCountEvent extends BaseEvent {
}
