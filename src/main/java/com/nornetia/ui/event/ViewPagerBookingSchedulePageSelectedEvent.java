/*
 * Describes one day page of the booking schedule. It holds the page index, whether the page is
 * only anticipated, its date string, the club and coach in view, and whether initialisation was
 * done. All six fields are final and set once in the constructor.
 */
package com.nornetia.ui.event;

import com.nornetia.model.booking.BookingCoach;
import com.nornetia.model.club.ClubPreview;

/**
 * A day page of the booking schedule was selected (or is pre-loaded when anticipated); mDate is the server date of that page.
 */
public class ViewPagerBookingSchedulePageSelectedEvent extends BaseEvent {
    public final int mPageIndex;
    public final boolean mIsAnticipatedPage;
    public final String mDate;
    public final ClubPreview mClub;
    public final BookingCoach mCoach;
    public final boolean mIsInitDone;

    public ViewPagerBookingSchedulePageSelectedEvent(int pageIndex, boolean isAnticipatedPage, String date, ClubPreview club, BookingCoach coach, boolean isInitDone) {
        mPageIndex = pageIndex;
        mIsAnticipatedPage = isAnticipatedPage;
        mDate = date;
        mClub = club;
        mCoach = coach;
        mIsInitDone = isInitDone;
    }
}
