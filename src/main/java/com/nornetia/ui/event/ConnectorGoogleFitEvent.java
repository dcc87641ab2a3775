/*
 * Carries only the int result code of the connection activity, stored unchanged for subscribers to
 * compare.
 */
package com.nornetia.ui.event;

/**
 * End of the Google Fit connection flow, with the activity result code.
 */
public class ConnectorGoogleFitEvent extends BaseEvent {
    public final int mResultCode;

    public ConnectorGoogleFitEvent(int resultCode) {
        mResultCode = resultCode;
    }
}
