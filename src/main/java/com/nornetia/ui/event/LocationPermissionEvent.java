/*
 * Pairs the requesting screen's unique id with the outcome, so each subscriber can ignore results
 * meant for another screen.
 */
package com.nornetia.ui.event;

/**
 * Result of a location permission request made for the screen with that unique id.
 */
public class LocationPermissionEvent extends BaseEvent {
    public final long mUniqueId;
    public final boolean mIsPermissionSuccess;

    public LocationPermissionEvent(long uniqueId, boolean isPermissionSuccess) {
        mUniqueId = uniqueId;
        mIsPermissionSuccess = isPermissionSuccess;
    }
}
