/*
 * Implements RestApiBooking on top of RestCoreRetrofit. Each call builds an HttpUrl under
 * SERVICE_BOOKING with the shared url, query, filters and body helpers, picks a verb, and hands
 * everything to mCore with the listener's onResult and onFailure as callbacks. Reads go through
 * get with the class to parse; attend, waiting-list, login and password writes go through code or
 * messageCode. Each method returns mCore's result unchanged, and nothing besides mCore is kept
 * between calls.
 */
package com.nornetia.network.retrofit;

import com.nornetia.model.Location;
import com.nornetia.model.booking.Booking;
import com.nornetia.model.booking.BookingClubsList;
import com.nornetia.model.booking.BookingCoachesList;
import com.nornetia.model.booking.BookingTypesList;
import com.nornetia.model.booking.IBookingsList;
import com.nornetia.model.booking.MineBookingsList;
import com.nornetia.network.RestApiBooking;
import com.nornetia.network.RestCore;
import com.nornetia.network.UrlParameter;

import java.util.List;

import okhttp3.HttpUrl;

import static com.nornetia.network.retrofit.RestCoreRetrofit.body;
import static com.nornetia.network.retrofit.RestCoreRetrofit.filters;
import static com.nornetia.network.retrofit.RestCoreRetrofit.location;
import static com.nornetia.network.retrofit.RestCoreRetrofit.query;
import static com.nornetia.network.retrofit.RestCoreRetrofit.url;

public class RestApiBookingRetrofit implements RestApiBooking {

    /**
     * Last path segments of a time slot's attendee route and of its waiting-list route.
     */
    private static final String ATTEND = "attend";
    private static final String WAITING = "waiting";

    private final RestCoreRetrofit mCore;

    public RestApiBookingRetrofit(RestCore restCore) {
        // The cast throws ClassCastException for any RestCore that is not a RestCoreRetrofit.
        mCore = (RestCoreRetrofit) restCore;
    }

    /**
     * Passes the segments after SERVICE_BOOKING to url. With no segments, as in getBookingsList,
     * the service root itself is the list route.
     */
    private static HttpUrl.Builder bookings(Object... segments) {
        return url(SERVICE_BOOKING, segments);
    }

    @Override
    public Object getBookingClubs(OnGetBookingClubsListener listener) {
        return mCore.get(bookings("clubs"), BookingClubsList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getBookingCoaches(OnGetBookingCoachesListener listener, long bookingClubId) {
        return mCore.get(query(bookings("coaches"), FILTER_BY_CLUB_ID, bookingClubId), BookingCoachesList.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object getBookingTypes(OnGetBookingTypesListener listener, long bookingClubId, String type) {
        // The type goes out as a plain "type" query, not through a FILTER_BY constant.
        return mCore.get(query(query(bookings("types"), FILTER_BY_CLUB_ID, bookingClubId), "type", type),
                BookingTypesList.class, listener::onResult, listener::onFailure);
    }

    /**
     * type carries the selected class type ids and keyWord the day (yyyy-MM-dd), as callers pass them.
     */
    @Override
    public Object getBookingsList(OnGetBookingsListListener listener, long bookingClubId, String type, String keyWord,
                                  List<UrlParameter> filtres, Location location, long bookingCoachId) {
        // Query order: club id, then the caller's filter list, then type, day, coach and location.
        HttpUrl.Builder url = filters(query(bookings(), FILTER_BY_CLUB_ID, bookingClubId), filtres);
        // The builders returned here are dropped; url is the one finally passed to mCore.
        query(query(url, FILTER_BY_TYPE_ID, type), FILTER_BY_DATE, keyWord);
        // A coach id of 0 or below is handed to query as null rather than as the number.
        query(url, FILTER_BY_COACH_ID, bookingCoachId > 0 ? bookingCoachId : null);
        // The Location goes through the location helper first, and the FILTER_BY_LOCATION key is
        // named explicitly through the interface.
        query(url, RestApiBooking.FILTER_BY_LOCATION, location(location));
        return mCore.get(url, IBookingsList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getMineBookingsList(OnGetMineBookingsListListener listener) {
        return mCore.get(bookings("mine"), MineBookingsList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getBooking(OnGetBookingListener listener, long bookingId, String name, boolean includeTemplate) {
        // includeTemplate is always sent as the include_template query, whether true or false;
        // name is sent as the name query.
        return mCore.get(query(query(bookings(bookingId), "name", name), "include_template", includeTemplate),
                Booking.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object subscribeBooking(OnSubscribeBookingListener listener, long clubId, String bookingTimeSlot, String uuid, boolean bookingDateTime) {
        // Joins the slot's attendee list with a POST to bookingTimeSlot/attend, putting the club
        // id and uuid in the body. The waiting-list and PUT variants below use the same body.
        return mCore.code("POST", bookings(bookingTimeSlot, ATTEND), body(FILTER_BY_CLUB_ID, clubId, "uuid", uuid),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object subscribeBookingWaitingList(OnSubscribeBookingWaitingListListener listener, long clubId, String bookingTimeSlot, String uuid, boolean bookingDateTime) {
        return mCore.code("POST", bookings(bookingTimeSlot, WAITING), body(FILTER_BY_CLUB_ID, clubId, "uuid", uuid),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object unsubscribeBooking(OnUnsubscribeBookingListener listener, long clubId, String bookingTimeSlot, boolean bookingDateTime) {
        // Leaving sends the club id as a query because there is no body, and goes through
        // messageCode, while leaving the waiting list uses code.
        return mCore.messageCode("DELETE", query(bookings(bookingTimeSlot, ATTEND), FILTER_BY_CLUB_ID, clubId), null,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object unsubscribeBookingWaitingList(OnUnsubscribeBookingWaitingListListener listener, long clubId, String bookingTimeSlot, boolean bookingDateTime) {
        return mCore.code("DELETE", query(bookings(bookingTimeSlot, WAITING), FILTER_BY_CLUB_ID, clubId), null,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object updateSubscribeBooking(OnUpdateSubscribeBookingListener listener, long clubId, String bookingTimeSlot, String uuid, boolean bookingDateTime) {
        // Same route and body as subscribeBooking, with PUT instead of POST.
        return mCore.code("PUT", bookings(bookingTimeSlot, ATTEND), body(FILTER_BY_CLUB_ID, clubId, "uuid", uuid),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object updateSubscribeBookingWaitingList(OnUpdateSubscribeBookingWaitingListListener listener, long clubId, String bookingTimeSlot, String uuid, boolean bookingDateTime) {
        return mCore.code("PUT", bookings(bookingTimeSlot, WAITING), body(FILTER_BY_CLUB_ID, clubId, "uuid", uuid),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object loginBooking(OnLoginBookingListener listener, long bookingId, String username, String password) {
        // Booking account login: the credentials go in the body and never in the URL.
        return mCore.code("POST", bookings(bookingId, "login"), body("username", username, "password", password),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object signupBooking(OnSignupBookingListener listener, long bookingId, String email, String password) {
        // Signup uses email instead of username, on the signup route of the same booking.
        return mCore.code("POST", bookings(bookingId, "signup"), body("email", email, "password", password),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object forgotBookingPassword(OnForgotBookingPasswordListener listener, long bookingId) {
        // Password reset request: a POST with no body, answered through messageCode.
        return mCore.messageCode("POST", bookings(bookingId, "password"), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getCalendar(OnGetCalendarListener listener, long clubId, String year) {
        // The answer is requested as String.class rather than as a model class.
        return mCore.get(query(query(bookings("calendar"), FILTER_BY_CLUB_ID, clubId), "year", year), String.class,
                listener::onResult, listener::onFailure);
    }
}
