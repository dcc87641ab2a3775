package com.nornetia.ui.event;

/**
 * The food categories were refreshed in the local store.
 */
public class RefreshFoodCategoriesEvent extends BaseEvent {
}
