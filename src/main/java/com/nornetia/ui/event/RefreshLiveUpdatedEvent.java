package com.nornetia.ui.event;

/**
 * A live class was updated.
 */
public class RefreshLiveUpdatedEvent extends BaseEvent {
}
