/*
 * Pairs an int HTTP status code with the ClubPreview of the club whose booking request failed.
 */
package com.nornetia.ui.event;

import com.nornetia.model.club.ClubPreview;

/**
 * A booking request of that club failed with the HTTP status code.
 */
public class ShowBookingErrorEvent extends BaseEvent {
    public final int mStatusCode;
    public final ClubPreview mClub;

    public ShowBookingErrorEvent(int statusCode, ClubPreview club) {
        mStatusCode = statusCode;
        mClub = club;
    }
}
