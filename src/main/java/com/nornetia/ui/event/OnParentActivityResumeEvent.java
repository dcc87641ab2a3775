/*
 * Carries only the unique id of the resumed activity, so subscribers can tell which one resumed.
 */
package com.nornetia.ui.event;

/**
 * The activity with that unique id was resumed.
 */
public class OnParentActivityResumeEvent extends BaseEvent {
    public final long mUniqueId;

    public OnParentActivityResumeEvent(long uniqueId) {
        mUniqueId = uniqueId;
    }
}
