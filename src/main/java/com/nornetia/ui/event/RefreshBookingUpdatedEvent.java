package com.nornetia.ui.event;

/**
 * A booking was updated.
 */
public class RefreshBookingUpdatedEvent extends BaseEvent {
}
