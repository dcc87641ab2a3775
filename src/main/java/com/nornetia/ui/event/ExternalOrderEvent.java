package com.nornetia.ui.event;

/**
 * An order was placed outside the app (web shop); purchase states may have changed.
 */
public class ExternalOrderEvent extends BaseEvent {
}
