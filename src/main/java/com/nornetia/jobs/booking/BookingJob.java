/*
 * Groups the booking events as static nested classes of a holder that cannot be instantiated. The
 * login and signup events carry a booking id with error details, while the subscribe and
 * unsubscribe events carry the class slot and a waiting-list flag.
 */
package com.nornetia.jobs.booking;

import com.nornetia.jobs.BaseJob;

/**
 * Events of the class bookings: the club's booking account (login, signup) and the user's place
 * in a class (booked or cancelled).
 */
public final class BookingJob {

    /**
     * Never instantiated; it only holds the nested event classes.
     */
    private BookingJob() {
    }

    public static class LoginBookingEventJob extends BaseJob.EventJob {
        public final long mBookingId;

        /**
         * Carries the booking id together with the error code and message of a failed attempt.
         */
        public LoginBookingEventJob(boolean success, long bookingId, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mBookingId = bookingId;
        }
    }

    public static class SignupBookingEventJob extends BaseJob.EventJob {
        public final long mBookingId;

        public SignupBookingEventJob(boolean success, long bookingId, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mBookingId = bookingId;
        }
    }

    /**
     * mBookingTimeSlot is the booked class (BookingPreview id).
     */
    public static class SubscribeEventJob extends BaseJob.EventJob {
        public final String mBookingTimeSlot;
        public final boolean mIsWaitingList;

        /**
         * Built with the no-error constructor, so mErrorCode is always -1 and mErrorMessage null.
         * mIsWaitingList is passed through unchanged.
         */
        public SubscribeEventJob(boolean success, String bookingTimeSlot, boolean isWaitingList) {
            super(success);
            mBookingTimeSlot = bookingTimeSlot;
            mIsWaitingList = isWaitingList;
        }
    }

    public static class UnsubscribeEventJob extends BaseJob.EventJob {
        public final String mBookingTimeSlot;
        public final boolean mIsWaitingList;

        public UnsubscribeEventJob(boolean success, String bookingTimeSlot, boolean isWaitingList) {
            super(success);
            mBookingTimeSlot = bookingTimeSlot;
            mIsWaitingList = isWaitingList;
        }
    }
}
