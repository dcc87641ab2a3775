/*
 * Common supertype of the event classes, holding no state and adding no behaviour.
 */
package com.nornetia.ui.event;

/**
 * Base of the UI events posted on the EventBus.
 */
public class BaseEvent {

    public BaseEvent() {
    }
}
