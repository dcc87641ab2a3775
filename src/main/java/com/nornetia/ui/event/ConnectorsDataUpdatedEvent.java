package com.nornetia.ui.event;

/**
 * Data synchronised from a connector (device, app) was updated.
 */
public class ConnectorsDataUpdatedEvent extends BaseEvent {
}
