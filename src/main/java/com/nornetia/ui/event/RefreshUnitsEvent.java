package com.nornetia.ui.event;

/**
 * The unit system changed.
 */
public class RefreshUnitsEvent extends BaseEvent {
}
