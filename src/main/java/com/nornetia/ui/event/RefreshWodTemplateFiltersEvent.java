package com.nornetia.ui.event;

/**
 * The WOD template filters were refreshed.
 */
public class RefreshWodTemplateFiltersEvent extends BaseEvent {
}
