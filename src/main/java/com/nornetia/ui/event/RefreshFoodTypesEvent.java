package com.nornetia.ui.event;

/**
 * The food types were refreshed in the local store.
 */
public class RefreshFoodTypesEvent extends BaseEvent {
}
