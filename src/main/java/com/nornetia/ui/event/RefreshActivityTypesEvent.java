package com.nornetia.ui.event;

/**
 * The activity types were refreshed in the local store.
 */
public class RefreshActivityTypesEvent extends BaseEvent {
}
