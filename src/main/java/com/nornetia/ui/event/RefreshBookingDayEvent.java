/*
 * Immutable event that carries a booking-day refresh: the club, the coach, the class-types flag
 * and the init-done flag, tagged with the sender's unique id. The constructor sets every field
 * once.
 */
package com.nornetia.ui.event;

import com.nornetia.model.booking.BookingCoach;
import com.nornetia.model.club.ClubPreview;

public class RefreshBookingDayEvent extends BaseEvent {
    public final ClubPreview mClub;
    public final BookingCoach mCoach;
    public final boolean mIsInitDone;
    public final long mUniqueId;
    public final boolean mIsClassTypesEnable;

    public RefreshBookingDayEvent(long uniqueId, ClubPreview club, BookingCoach coach, boolean isClassTypesEnable, boolean isInitDone) {
        super();
        mClub = club;
        mCoach = coach;
        mUniqueId = uniqueId;
        mIsInitDone = isInitDone;
        mIsClassTypesEnable = isClassTypesEnable;
    }
}
