package com.nornetia.ui.event;

/**
 * The WOD timer types were refreshed in the local store.
 */
public class RefreshWodTimerTypesEvent extends BaseEvent {
}
