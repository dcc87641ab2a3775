/*
 * Carries one message string, stored unchanged in the constructor.
 */
package com.nornetia.ui.event;

/**
 * A message to show as a toast.
 */
public class ShowToastMessageEvent extends BaseEvent {
    public final String mMessage;

    public ShowToastMessageEvent(String message) {
        mMessage = message;
    }
}
