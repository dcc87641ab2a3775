package com.nornetia.ui.event;

/**
 * The state of a booking changed.
 */
public class RefreshBookingStateEvent extends BaseEvent {
}
