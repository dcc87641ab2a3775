/*
 * Declares the booking calls of the REST client in callback style. Each method takes its listener
 * first and its inputs after, returns an Object, and reports back through that listener's onResult
 * or onFailure; every onFailure receives a GenericException. Clubs come first with no inputs, then
 * coaches, types and booking lists keyed by a club id, then single bookings. After those come
 * subscribe, unsubscribe and update calls on a time slot and its waiting list, plus login, signup
 * and password reset scoped by a booking id.
 */
package com.nornetia.network;

import com.nornetia.model.Location;
import com.nornetia.model.booking.Booking;
import com.nornetia.model.booking.BookingClubsList;
import com.nornetia.model.booking.BookingCoachesList;
import com.nornetia.model.booking.BookingTypesList;
import com.nornetia.model.booking.IBookingsList;
import com.nornetia.model.booking.MineBookingsList;
import com.nornetia.model.user.ResponseStringMessage;
import com.nornetia.network.error.GenericException;

import java.util.List;

public interface RestApiBooking extends RestApiBase
{
    /**
     * These fields are implicitly public static final compile-time constants, so they are inlined
     * into the classes that read them, and a changed value reaches a caller only after that caller
     * is recompiled. RestApiBrowse declares FILTER_BY_LOCATION with the same value, so a type
     * implementing both interfaces must write RestApiBooking.FILTER_BY_LOCATION, because the
     * simple name would be ambiguous.
     */
    String FILTER_BY_LOCATION = "location";
    String FILTER_BY_CLUB_ID = "club_id";
    String FILTER_BY_DATE = "date";
    String FILTER_BY_TYPE_ID = "type_id";
    String FILTER_BY_COACH_ID = "coach_id";
    String SERVICE_BOOKING = "bookings";

    /**
     * Takes nothing but the listener; the calls that follow are keyed by a bookingClubId.
     */
    Object getBookingClubs(final OnGetBookingClubsListener onGetBookingClubsListener);

    Object getBookingCoaches(final OnGetBookingCoachesListener onGetBookingCoachesListener, final long bookingClubId);

    Object getBookingTypes(final OnGetBookingTypesListener onGetBookingTypesListener, final long bookingClubId, String type);

    /**
     * Puts the club and type together with a keyword, a list of UrlParameter filters, a Location
     * and a coach id in one request. The result arrives as IBookingsList, an interface type, so
     * callers should not depend on a concrete list class.
     */
    Object getBookingsList(final OnGetBookingsListListener onGetBookingsListListener, final long bookingClubId, String type, String keyWord, List<UrlParameter> filtres, Location location, long bookingCoachId);

    Object getMineBookingsList(final OnGetMineBookingsListListener onGetMineBookingsListener);

    Object getBooking(final OnGetBookingListener onGetBookingListener, final long bookingId, String name, boolean includeTemplate);

    /**
     * Subscribe, waiting-list subscribe and both update calls share the parameters clubId,
     * bookingTimeSlot, uuid and bookingDateTime. The two unsubscribe calls have the same
     * parameters without uuid.
     */
    Object subscribeBooking(final OnSubscribeBookingListener onSubscribeBookingListener, long clubId, final String bookingTimeSlot, String uuid, boolean bookingDateTime);

    Object subscribeBookingWaitingList(final OnSubscribeBookingWaitingListListener onSubscribeBookingWaitingListListener, long clubId, final String bookingTimeSlot, String uuid, boolean bookingDateTime);

    Object unsubscribeBooking(final OnUnsubscribeBookingListener onUnsubscribeBookingListener, long clubId, String bookingTimeSlot, boolean bookingDateTime);

    Object unsubscribeBookingWaitingList(final OnUnsubscribeBookingWaitingListListener onUnsubscribeBookingWaitingListListener, long clubId, String bookingTimeSlot, boolean bookingDateTime);

    Object updateSubscribeBooking(final OnUpdateSubscribeBookingListener onUpdateSubscribeBookingListener, long clubId, final String bookingTimeSlot, String uuid, boolean bookingDateTime);

    Object updateSubscribeBookingWaitingList(final OnUpdateSubscribeBookingWaitingListListener onUpdateSubscribeBookingWaitingListListener,  long clubId, final String bookingTimeSlot, String uuid, boolean bookingDateTime);

    /**
     * Login, signup and forgotBookingPassword take a bookingId rather than a user id. Login and
     * signup report only a ResultCode.
     */
    Object loginBooking(final OnLoginBookingListener onLoginBookingListener, final long bookingId, String username, String password);

    Object signupBooking(final OnSignupBookingListener onSignupBookingListener, final long bookingId, String email, String password);

    Object forgotBookingPassword(final OnForgotBookingPasswordListener onForgotBookingPasswordListener, final long bookingId);

    interface OnGetBookingClubsListener
    {
        void onResult(BookingClubsList bookingClubHeaderSections);

        void onFailure(GenericException genericException);
    }

    interface OnGetBookingCoachesListener
    {
        void onResult(BookingCoachesList bookingCoachHeaderSections);

        void onFailure(GenericException genericException);
    }

    interface OnGetBookingTypesListener
    {
        void onResult(BookingTypesList bookingTypeHeaderSections);

        void onFailure(GenericException genericException);
    }
    interface OnGetBookingsListListener
    {
        void onResult(IBookingsList bookings);

        void onFailure(GenericException genericException);
    }

    interface OnGetMineBookingsListListener
    {
        void onResult(MineBookingsList bookings);

        void onFailure(GenericException genericException);
    }

    interface OnGetBookingListener
    {
        void onResult(Booking booking);

        void onFailure(GenericException genericException);
    }

    interface OnSubscribeBookingListener
    {
        /**
         * Written as RestApiBase.ResultCode, while sibling listeners write ResultCode; both name
         * the same member type inherited from RestApiBase.
         */
        void onResult(RestApiBase.ResultCode resultCode);

        void onFailure(GenericException genericException);
    }


    interface OnSubscribeBookingWaitingListListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnUnsubscribeBookingListener
    {
        /**
         * One of two listeners here whose onResult carries a ResponseStringMessage beside the
         * ResultCode; the other is OnForgotBookingPasswordListener.
         */
        void onResult(ResponseStringMessage responseMessage, ResultCode resultCode);

        void onFailure(GenericException genericException);
    }


    interface OnUpdateSubscribeBookingListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnUnsubscribeBookingWaitingListListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnUpdateSubscribeBookingWaitingListListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnLoginBookingListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnSignupBookingListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnForgotBookingPasswordListener
    {
        void onResult(ResponseStringMessage responseStringMessage, ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    /**
     * The year goes in as a String and the calendar comes back as a single String, so any
     * structure inside it is for the caller to read.
     */
    Object getCalendar(final OnGetCalendarListener onGetCalendarListener, final long clubId, String year);

    interface OnGetCalendarListener
    {
        void onResult(String calendarOfTheYear);

        void onFailure(GenericException genericException);
    }
}
