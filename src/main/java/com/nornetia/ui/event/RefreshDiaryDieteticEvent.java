/*
 * Carries the changed day as a date string, kept exactly as given.
 */
package com.nornetia.ui.event;

/**
 * The nutrition diary of that day (server date) changed.
 */
public class RefreshDiaryDieteticEvent extends BaseEvent {
    public final String mDate;

    public RefreshDiaryDieteticEvent(String date) {
        mDate = date;
    }
}
