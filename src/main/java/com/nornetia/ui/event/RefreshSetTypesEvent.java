package com.nornetia.ui.event;

/**
 * The set types were refreshed in the local store.
 */
public class RefreshSetTypesEvent extends BaseEvent {
}
