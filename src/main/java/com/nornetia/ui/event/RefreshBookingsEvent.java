package com.nornetia.ui.event;

/**
 * The booking lists must be reloaded.
 */
public class RefreshBookingsEvent extends BaseEvent {
}
