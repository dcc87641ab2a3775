package com.nornetia.ui.event;

/**
 * A connector was added or removed.
 */
public class ConnectorsUpdatedEvent extends BaseEvent {
}
