package com.nornetia.ui.event;

/**
 * Body data (measurements) of the logged user changed.
 */
public class RefreshBodyEvent extends BaseEvent {
}
