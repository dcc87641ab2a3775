/*
 * Drives the club schedule the way a user does, under Robolectric. Each test logs in through
 * AppDriver, opens the schedule from the /booking link, moves through its day pager, pickers,
 * cards and detail screens with simulated taps, and checks both the rendered screens and the
 * requests and JSON data held by the driver's server. cards() flattens each card into a "name |
 * state | price | button" string, so the expected lists compare visible text only. Every wait goes
 * through runUntil with a time limit. Activities started by hand are kept as controllers so
 * tearDown can close them before the driver stops.
 */
package com.nornetia.booking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nornetia.AppDriver;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.club.ClubJob;
import com.nornetia.model.club.ClubMembership;
import com.nornetia.model.TimeUnits;
import com.nornetia.ui.booking.BookingDetailsActivity;
import com.nornetia.ui.calendar.BaseCalendarPagerAdapter;
import com.nornetia.ui.event.RefreshClubRegisterEvent;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.util.HelpUtils;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The club schedule as a user runs it: opened from the /booking link after the login, its day pages and their cards. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    private AppDriver mDriver;
    /**
     * Holds every activity started through startNext, so tearDown can close the ones a test left
     * open.
     */
    private final List<ActivityController<? extends Activity>> mControllers = new ArrayList<>();
    /**
     * The schedule's own controller, kept so a test can pause and restart it like the system does.
     */
    private ActivityController<? extends Activity> mScheduleController;
    /**
     * The schedule activity that most helpers read from: its pager, pickers and bottom bar.
     */
    private Activity mSchedule;

    @Before
    public void setUp() throws Exception {
        mDriver = new AppDriver();
    }

    @After
    public void tearDown() {
        // Closing runs in lifecycle order (pause, stop, destroy), and activities a test already
        // destroyed are skipped. The driver is stopped only after all of them.
        for (ActivityController<? extends Activity> controller : mControllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        mDriver.stop();
    }

    @Test
    public void theDayPageShowsTheChosenClubsClassesOfTheDay() {
        openSchedule();
        showDay(1);
        // Day 1 holds three kinds of card: a free class, a full class that offers a waiting list,
        // and a paid class. The paid card shows its price and a details button instead of
        // register.
        assertEquals(List.of("Morning Yoga | " + s(R.string.booking_available) + " | " + s(R.string.register),
                "HIIT Express | " + fullWithWaitingList() + " | " + s(R.string.register),
                "Private Pilates | " + s(R.string.booking_available) + " | 15 € | " + s(R.string.details)), cards());

        // click first advances the clock a second, so this tap is not taken as a double tap.
        click(mSchedule.findViewById(R.id.club_button));
        pick("Nornetia Riverside");
        waitCard("Boxing Basics | " + s(R.string.booking_available) + " | " + s(R.string.register));
        // After the club is switched, the same day is requested again with that club's id, 202.
        assertTrue(received("GET /v1/bookings?club_id=202&date=" + day(1)));
        // the footer follows the club: Riverside takes appointments
        assertTrue(mSchedule.findViewById(R.id.bottom_bar_appointment_button).isShown());
        click(mSchedule.findViewById(R.id.bottom_bar_appointment_button));
        // getNextStartedActivity both reads and removes the intent the appointment button started.
        assertEquals("https://riverside.nornetia.example/appointments", Shadows.shadowOf(mSchedule).getNextStartedActivity().getDataString());

        click(mSchedule.findViewById(R.id.coach_button));
        pick("Hugo Lambert");
        // Choosing a coach adds coach_id to the same day's request, and the page is then expected
        // to show the empty-day title.
        assertTrue(mDriver.runUntil(() -> received("GET /v1/bookings?club_id=202&date=" + day(1) + "&coach_id=304"), 10000));
        assertTrue(mDriver.runUntil(() -> text(page(), R.id.no_result_title).equals(s(R.string.no_booking_on_day_title)), 10000));
    }

    @Test
    public void bookingThenCancellingAClassChangesItsCardAndTheServer() {
        openSchedule();
        showDay(1);
        tap("Morning Yoga");
        // The trailing * means the card's button is selected, which is how cards() marks a booked
        // class.
        waitCard("Morning Yoga | " + s(R.string.registered) + "*");
        assertTrue(received("POST /v1/bookings/5001/attend"));
        // The server data shows the booking: its attendees array grows by one here and shrinks by
        // one after the cancel.
        assertEquals(4, booking("5001").getAsJsonArray("attendees").size());

        tap("Morning Yoga");
        waitCard("Morning Yoga | " + s(R.string.booking_available) + " | " + s(R.string.register));
        // The cancel is a DELETE on the same attend path and carries the club id as a query
        // parameter.
        assertTrue(received("DELETE /v1/bookings/5001/attend?club_id=201"));
        assertEquals(3, booking("5001").getAsJsonArray("attendees").size());
    }

    @Test
    public void aFullClassTakesTheWaitingListOrNothingAndAPaidClassOpensItsDetail() {
        openSchedule();
        showDay(1);
        tap("HIIT Express");
        // Tapping a full class puts the user on its waiting list. The card then shows the short
        // waiting-list label and a selected button.
        waitCard("HIIT Express | " + s(R.string.booking_booked_waiting_list_abbrv) + " | " + s(R.string.registered) + "*");
        assertTrue(received("POST /v1/bookings/5002/waiting"));
        // The server's waiting_list array for booking 5002 now holds two entries.
        assertEquals(2, booking("5002").getAsJsonArray("waiting_list").size());
        assertEquals(s(R.string.booking_booked_waiting_list), ShadowToast.getTextOfLatestToast());

        // Requests from here on are compared against this count, so the paid and full-access taps
        // can be shown to post nothing.
        int requests = mDriver.mServer.getReceived().size();
        tap("Private Pilates");
        // A paid class opens its detail screen instead of booking; the detail shows the price and
        // hides its action button.
        mDriver.idle();
        Activity detail = mDriver.next(mSchedule);
        assertTrue(detail instanceof BookingDetailsActivity);
        assertTrue(AppDriver.screen(detail).contains("15 €"));
        assertFalse(detail.findViewById(R.id.button).isShown());

        showDay(3);
        tap("Evening Yoga");
        mDriver.runUntil(() -> false, 500);
        // The day-3 card is read again after the tap and must be unchanged, with no POST since the
        // count was taken.
        assertEquals("Evening Yoga | " + s(R.string.booking_full_access) + " | " + s(R.string.register), cards().get(0));
        assertFalse(mDriver.mServer.getReceived().subList(requests, mDriver.mServer.getReceived().size()).stream()
                .anyMatch(r -> r.startsWith("POST")));

        // the class's last place taken by another member since its day was shown: the server's refusal is told
        showDay(4);
        // One more attendee is written straight into the server data after the day was shown. The
        // app still shows a free place and posts, so the server's refusal appears as a toast.
        booking("5011").getAsJsonArray("attendees").add(2008);
        tap("Kettlebell Flow");
        assertTrue(mDriver.runUntil(() -> "This class is full".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // a day given by start time; the full class with a waiting list says so, on its card and its detail
        showDay(5);
        assertEquals(List.of("Sunrise Flow | " + s(R.string.booking_full_access) + " | " + s(R.string.register),
                "Core Circuit | " + fullWithWaitingList() + " | " + s(R.string.register)), cards());
        // An id of 0 makes tap click the whole card, which opens the class detail instead of
        // pressing its button.
        tap(page().getView().findViewById(R.id.list), "Core Circuit", 0);
        Activity full = mDriver.next(mSchedule);
        // The detail screen loads its data after it opens, so the wait polls the screen text until
        // the full-with-waiting-list label appears.
        assertTrue(mDriver.runUntil(() -> AppDriver.screen(full).contains(fullWithWaitingList()), 10000));
    }

    @Test
    public void aCardOpensTheClassDetailWhichBooksIt() {
        openSchedule();
        showDay(1);
        // Tapping the whole card opens the detail screen, which then fetches that booking without
        // its template.
        tap(page().getView().findViewById(R.id.list), "Morning Yoga", 0);
        Activity detail = mDriver.next(mSchedule);
        assertTrue(mDriver.runUntil(() -> received("GET /v1/bookings/5001?include_template=false"), 10000));
        assertTrue(AppDriver.screen(detail).contains("Lea Moreau"));
        assertEquals(s(R.string.register), text(detail.findViewById(R.id.button)));

        click(detail.findViewById(R.id.button));
        // Once the booking goes through, the detail button's text turns to the cancel label.
        assertTrue(mDriver.runUntil(() -> text(detail.findViewById(R.id.button)).equals("Cancel"), 10000));
        assertTrue(received("POST /v1/bookings/5001/attend"));
        // the schedule's day shows it booked
        waitCard("Morning Yoga | " + s(R.string.registered) + "*");
    }

    @Test
    public void myBookingsListsTheBookedClassesByDay() {
        openSchedule();
        showDay(1);
        tap("Morning Yoga");
        waitCard("Morning Yoga | " + s(R.string.registered) + "*");

        // The bottom bar's booking button opens the list of the user's bookings.
        click(mSchedule.findViewById(R.id.bottom_bar_booking_button));
        Activity mine = mDriver.next(mSchedule);
        RecyclerView list = mine.findViewById(R.id.list);
        // the seeded user also takes Pilates Core and waits for Riverside's Spinning, the day after
        String spinning = "Spinning 45 | " + s(R.string.booking_booked_waiting_list_abbrv) + " | " + s(R.string.registered) + "*";
        // The wait is for the waiting-list card because the list fills from the server after the
        // screen opens.
        waitCard(list, spinning);
        assertEquals(List.of("Morning Yoga | " + s(R.string.registered) + "*", spinning, "Pilates Core | " + s(R.string.registered) + "*"), cards(list));
        // The sticky-header decoration is found by type among the list's decorations. If none were
        // found, headers would stay null and the asserts below would throw.
        StickyRecyclerHeadersDecoration headers = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof StickyRecyclerHeadersDecoration) {
                headers = (StickyRecyclerHeadersDecoration) list.getItemDecorationAt(i);
            }
        }
        // getHeaderView takes an adapter position and returns that item's day header. Position 0
        // is day 1, and positions 1 and 2 share day 2's header view.
        assertEquals(TimeUnits.dateToEEEEDMMMM(day(1)), text(headers.getHeaderView(list, 0)));
        assertEquals(TimeUnits.dateToEEEEDMMMM(day(2)), text(headers.getHeaderView(list, 1)));
        assertEquals(headers.getHeaderView(list, 1), headers.getHeaderView(list, 2));

        // left starts as the shown cards and loses one class per tap, so each wait compares the
        // reloaded list with what should be left.
        List<String> left = cards(list);
        for (String name : new String[]{"Spinning 45", "Pilates Core", "Morning Yoga"}) {
            // On this screen the button cancels a booking, or leaves the waiting list in
            // Spinning's case.
            tap(list, name, R.id.button);
            left.removeIf(c -> c.startsWith(name + " "));
            // the list is emptied, then reloaded: the next tap waits for the reloaded one
            assertTrue(mDriver.runUntil(() -> cards(list).equals(left), 10000));
        }
        assertTrue(mDriver.runUntil(() -> text(mine.findViewById(R.id.no_result_title)).equals(s(R.string.booking_no_subcriptions_title)), 10000));
        // Leaving the waiting list sends a DELETE on the waiting path with the club id.
        assertTrue(received("DELETE /v1/bookings/5006/waiting?club_id=202"));
    }

    @Test
    public void theWeekPickerAndTheCalendarChangeTheDayKeepingTheWeekday() {
        openSchedule();
        ViewGroup picker = mSchedule.findViewById(R.id.week_date_picker);
        // The week starts on Sunday or Monday depending on TimeUnits, so the expected days are
        // counted from that start.
        LocalDate weekStart = LocalDate.now().with(TemporalAdjusters.previousOrSame(
                TimeUnits.isSundayFirstDayOfWeek() ? DayOfWeek.SUNDAY : DayOfWeek.MONDAY));
        // the week's first day, then the next week: its first day again
        click(picker.getChildAt(1));
        assertShownDay(weekStart);
        // In the picker, children 1 to 7 are the week's days, while child 8 moves a week ahead and
        // child 0 a week back, both keeping the weekday.
        click(picker.getChildAt(8));
        assertShownDay(weekStart.plusDays(7));
        // its fourth day, then back a week: the fourth day of this week
        click(picker.getChildAt(4));
        // From weekStart+7, child 4 is the fourth day of that week, weekStart+10. Child 0 then
        // goes back seven days, to weekStart+3.
        assertShownDay(weekStart.plusDays(10));
        click(picker.getChildAt(0));
        assertShownDay(weekStart.plusDays(3));

        // The calendar menu item opens a DatePickerDialog, read through ShadowDialog after idling.
        Shadows.shadowOf(mSchedule).clickMenuItem(R.id.menu_calendar);
        mDriver.idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate date = LocalDate.now().plusDays(2);
        // DatePickerDialog months count from 0, so one is subtracted from java.time's month value.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertShownDay(date);
        // Two days ahead, the user's seeded Pilates Core booking is expected to show as booked.
        assertTrue(mDriver.runUntil(() -> cards().contains("Pilates Core | " + s(R.string.registered) + "*"), 10000));
    }

    @Test
    public void chosenClassTypesReloadTheDays() {
        openSchedule();
        showDay(1);
        click(mSchedule.findViewById(R.id.activity_button));
        // The class-type screen is started with a controller, so the test can destroy it to return
        // to the schedule.
        ActivityController<? extends Activity> types = startNext(mSchedule);
        ViewGroup actions = types.get().findViewById(R.id.actions_layout);
        for (int i = 0; i < actions.getChildCount(); i++) {
            // Every child whose text is HIIT is clicked. text() falls back to the child's name
            // view when the child is not itself a TextView.
            if (text(actions.getChildAt(i)).equals("HIIT")) {
                actions.getChildAt(i).performClick();
            }
        }
        // Closing the type screen brings the schedule back, and it reloads the day with type_id in
        // the query.
        types.pause().stop().destroy();
        assertTrue(mDriver.runUntil(() -> received("GET /v1/bookings?club_id=201&type_id=402&date=" + day(1))
                && cards().equals(List.of("HIIT Express | " + fullWithWaitingList() + " | " + s(R.string.register))), 10000));
        assertEquals("HIIT", text(mSchedule.findViewById(R.id.activity_name)));
    }

    @Test
    public void everyComingEmptyDayOffersTheClubsClassTypes() {
        // An empty day offers an action that opens the club's class types once those types have
        // been loaded.
        openSchedule();
        // today's page is made before the club's types arrive, the next week's last day after
        assertTrue(mDriver.runUntil(() -> text(page(), R.id.no_result_action).equals(s(R.string.no_booking_on_day_action)), 10000));
        ViewGroup picker = mSchedule.findViewById(R.id.week_date_picker);
        // Child 8 moves to the next week and child 7 then picks its last day, a page made after
        // the types arrived.
        click(picker.getChildAt(8));
        click(picker.getChildAt(7));
        assertTrue(mDriver.runUntil(() -> text(page(), R.id.no_result_action).equals(s(R.string.no_booking_on_day_action)), 10000));
        click(page().getView().findViewById(R.id.no_result_action));
        // startNext opens the screen the empty-day action asked for, and screen() turns it into
        // text for the checks below.
        String types = AppDriver.screen(startNext(mSchedule).get());
        // no coach is chosen: the types screen names none
        assertTrue(types, types.contains(s(R.string.club_class_types)) && !types.contains(s(R.string.with_coach)));
    }

    @Test
    public void afterMidnightTheScheduleShowsTheNewDay() {
        openSchedule();
        // The fixed clock is reset in finally, so a failing check cannot leave later tests in the
        // shifted time.
        try {
            // Pausing and stopping, then restarting and resuming, is what the system does when the
            // app is left and then brought back.
            mScheduleController.pause().stop();
            // the app comes back just after midnight
            DateTimeUtils.setCurrentMillisFixed(DateTime.now().plusDays(1).withTimeAtStartOfDay().plusMinutes(5).getMillis());
            mScheduleController.restart().resume();
            assertTrue(mDriver.runUntil(() -> received("GET /v1/bookings?club_id=201&date=" + day(1))
                    && cards().contains("Morning Yoga | " + s(R.string.booking_available) + " | " + s(R.string.register)), 10000));
            // The picker's day label is expected to follow the shifted Joda time.
            assertEquals(TimeUnits.dateTimeToString(DateTime.now(), true, true, true, true, true),
                    text(mSchedule.findViewById(R.id.week_date_picker_day_text_view)));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void clubJobsCallTheServerAndPostTheirEvents() {
        openSchedule();
        // The test's subscriber is registered for the duration of the test and unregistered in
        // finally, so it cannot receive events in later tests.
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // the shop's clubs leave the schedule's club picker alone
            ClubJob.GetMappingClubsEventJob shop = run(ClubJob.getShopClubs(null), events, ClubJob.GetMappingClubsEventJob.class);
            assertEquals(1, shop.mClubsList.items.size());
            mDriver.idle();
            assertTrue(mSchedule.findViewById(R.id.club_button).isClickable());
            assertEquals("Nornetia Downtown", text(mSchedule.findViewById(R.id.club_name)));

            // Club 203 is joined with two codes: the first is refused and the second is accepted,
            // and the server records the membership as "success".
            RefreshClubRegisterEvent refused = run(ClubJob.join(203, "HILL00"), events, RefreshClubRegisterEvent.class);
            assertFalse(refused.mIsSuccessful);
            // the schedule closes on a club change
            assertTrue(mSchedule.isFinishing());
            RefreshClubRegisterEvent joined = run(ClubJob.join(203, "HILL26"), events, RefreshClubRegisterEvent.class);
            assertTrue(joined.mIsSuccessful);
            assertEquals(ClubMembership.SUCCESS, joined.mMembership);
            assertEquals("success", memberships().get("203").getAsString());

            // After leaving club 202, joining it with no code leaves the membership pending in the
            // server data.
            assertTrue(run(ClubJob.leave(202), events, ClubJob.LeaveClubEventJob.class).mIsSuccessful);
            assertFalse(memberships().has("202"));
            RefreshClubRegisterEvent requested = run(ClubJob.join(202, null), events, RefreshClubRegisterEvent.class);
            assertEquals(ClubMembership.PENDING, requested.mMembership);
            assertEquals("pending", memberships().get("202").getAsString());

            // A discovery request posts to the club and adds one entry to the server's
            // club_discoveries array.
            assertTrue(run(ClubJob.discovery(203, day(3), "18:00"), events, ClubJob.DiscoveryClubEventJob.class).mIsSuccessful);
            assertTrue(received("POST /v1/clubs/203/discovery"));
            assertEquals(1, mDriver.mServer.getData().getAsJsonArray("club_discoveries").size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    // ---- helpers ----

    private void openSchedule() {
        // Logs in, opens the /booking link from the dashboard, and starts the activity it asked
        // for. It then waits for today's request for club 201, the club the schedule shows first.
        MainActivity main = mDriver.login();
        HelpUtils.openUrl(main, "/booking");
        mScheduleController = startNext(main);
        mSchedule = mScheduleController.get();
        assertTrue(mDriver.runUntil(() -> received("GET /v1/bookings?club_id=201&date=" + day(0)), 10000));
    }

    /**
     * Records the four event types the club jobs post. EventBus calls a default subscriber on the
     * posting thread, which may be a job thread, while the test thread streams the list; the
     * copy-on-write list lets both run at once.
     */
    public static class Events {
        final List<Object> mEvents = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(RefreshClubRegisterEvent event) {
            mEvents.add(event);
        }

        @Subscribe
        public void on(ClubJob.LeaveClubEventJob event) {
            mEvents.add(event);
        }

        @Subscribe
        public void on(ClubJob.DiscoveryClubEventJob event) {
            mEvents.add(event);
        }

        @Subscribe
        public void on(ClubJob.GetMappingClubsEventJob event) {
            mEvents.add(event);
        }
    }

    /** Queues the job as the app does and returns the event of this type it posts. */
    private <T> T run(ClubJob job, Events events, Class<T> type) {
        // Clearing first keeps an event from an earlier run of the same type from being returned.
        events.mEvents.clear();
        MyApplication.getInstance().getJobManager().addJobInBackground(job);
        assertTrue(mDriver.runUntil(() -> events.mEvents.stream().anyMatch(type::isInstance), 10000));
        // get() cannot fail here because the wait above already asserted that a matching event
        // arrived; the first match is returned.
        return type.cast(events.mEvents.stream().filter(type::isInstance).findFirst().get());
    }

    private JsonObject memberships() {
        // Returns the club_memberships entry under key 1001, whose members map club id strings to
        // status strings such as "success" or "pending".
        return mDriver.mServer.getData().getAsJsonObject("club_memberships").getAsJsonObject("1001");
    }

    /** As AppDriver.next, keeping the activity's controller to pause or close it as the system does. */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> startNext(Activity from) {
        // getNextStartedActivity removes the intent it returns. A screen that started nothing
        // gives null, and the next line then throws.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            mControllers.add(controller);
            mDriver.idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void assertShownDay(LocalDate date) {
        ViewPager pager = mSchedule.findViewById(R.id.view_pager);
        // The wait's result is ignored, so a missed day is reported by the assertEquals below with
        // the date actually shown.
        mDriver.runUntil(() -> ((BaseCalendarPagerAdapter) pager.getAdapter()).convertPositionToDate(pager.getCurrentItem()).equals(date.toString()), 3000);
        assertEquals(date.toString(), ((BaseCalendarPagerAdapter) pager.getAdapter()).convertPositionToDate(pager.getCurrentItem()));
        // The day label must match TimeUnits' text for that date at midnight, with every flag on.
        assertEquals(TimeUnits.dateTimeToString(new DateTime(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), 0, 0), true, true, true, true, true),
                text(mSchedule.findViewById(R.id.week_date_picker_day_text_view)));
        // Every day the pager shows has to be requested for club 201, the club the schedule opened
        // with.
        assertTrue(mDriver.runUntil(() -> received("GET /v1/bookings?club_id=201&date=" + date), 10000));
    }

    /** Swipes the pager to the day that many days after today and waits for its classes. */
    private void showDay(int offset) {
        ViewPager pager = mSchedule.findViewById(R.id.view_pager);
        // The page is found by converting the offset date to a pager position; the true argument
        // asks for a smooth scroll.
        pager.setCurrentItem(((BaseCalendarPagerAdapter) pager.getAdapter()).convertDateTimeToPosition(DateTime.now().plusDays(offset)), true);
        // The wait also needs at least one card, so showDay only suits days that have classes.
        assertTrue(mDriver.runUntil(() -> received("GET /v1/bookings?club_id=201&date=" + day(offset)) && !cards().isEmpty(), 10000));
    }

    private Fragment page() {
        ViewPager pager = mSchedule.findViewById(R.id.view_pager);
        // The page fragment is obtained by asking the adapter's instantiateItem for the current
        // position; the helpers then read that fragment's view.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The cards of the shown day, scrolled through: name | state | price | button (* when selected), parts seen within the card only. */
    private List<String> cards() {
        return cards(page().getView().findViewById(R.id.list));
    }

    private List<String> cards(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Each position is scrolled into view and laid out through card(), so cards off screen are
        // read too. Positions without a name view are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = card(list, i);
            if (card == null || card.findViewById(R.id.name) == null) {
                continue;
            }
            StringBuilder line = new StringBuilder(text(card, R.id.name));
            // A part is added only if it is visible and fits inside the card, giving for example
            // "Private Pilates | available | 15 € | details".
            for (int id : new int[]{R.id.state, R.id.price, R.id.button}) {
                if (seen(card, card.findViewById(id))) {
                    line.append(" | ").append(text(card, id));
                }
            }
            // A selected button adds "*" after the whole line.
            out.add(line + (card.findViewById(R.id.button).isSelected() ? "*" : ""));
        }
        return out;
    }

    private static boolean seen(View card, View view) {
        // The view's bounds are moved into the card's coordinates, and only their bottom is
        // checked. For example, a part 40 px tall at top 100 in a 120 px card ends at 140 and is
        // left out.
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) card).offsetDescendantRectToMyCoords(view, bounds);
        return view.getVisibility() == View.VISIBLE && bounds.bottom <= card.getHeight();
    }

    private View card(RecyclerView list, int position) {
        // scrollToPosition only requests the scroll. measuring and laying out at the current size
        // does it now, so the holder exists when it is looked up.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The result is null if the position still has no laid-out holder, and callers skip such
        // positions.
        return holder != null ? holder.itemView : null;
    }

    private void waitCard(String line) {
        waitCard(null, line);
    }

    private void waitCard(RecyclerView list, String line) {
        // On timeout, the error lists the cards shown and up to the last six requests. Math.max
        // keeps the start index at zero when fewer were made.
        if (!mDriver.runUntil(() -> (list != null ? cards(list) : cards()).contains(line), 10000)) {
            throw new AssertionError("no card " + line + " in " + (list != null ? cards(list) : cards()) + "\nlast requests: "
                    + mDriver.mServer.getReceived().subList(Math.max(0, mDriver.mServer.getReceived().size() - 6), mDriver.mServer.getReceived().size()));
        }
    }

    private void tap(String name) {
        // Without a list or id, the tap goes to the named card's button on the current day page.
        tap(page().getView().findViewById(R.id.list), name, R.id.button);
    }

    /** Taps the card of this class, or the given view of it. */
    private View tap(RecyclerView list, String name, int id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = card(list, i);
            // Cards without a name view are passed over. The first card whose name matches exactly
            // is the one tapped.
            if (card != null && card.findViewById(R.id.name) != null && text(card, R.id.name).equals(name)) {
                click(id == 0 ? card : card.findViewById(id));
                return card;
            }
        }
        throw new AssertionError(name + " not shown: " + cards(list));
    }

    /** Taps as a user does, a moment after the last tap (the screens ignore double taps). */
    private static void click(View view) {
        // The main looper's clock is moved a second forward and its pending tasks run before the
        // tap, so taps are never closer than a second.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Taps the row of the open picker dialog that shows this text. */
    private void pick(String name) {
        // Idling first lets a picker that is being opened attach its dialog before the fragments
        // are searched.
        mDriver.idle();
        for (Fragment f : ((FragmentActivity) mSchedule).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                Dialog dialog = ((DialogFragment) f).getDialog();
                // Only rows the dialog's RecyclerView has laid out as children are compared, so a
                // row that is not laid out cannot be picked.
                RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (text(list.getChildAt(i), R.id.name).equals(name)) {
                        list.getChildAt(i).performClick();
                        mDriver.idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no picker row " + name);
    }

    /**
     * Searches depth first, checking a view before its children, and returns the first view of the
     * type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        // A view that is not a TextView is read through its name child. If that child is missing,
        // the call throws.
        return view instanceof TextView ? ((TextView) view).getText().toString() : text(view, R.id.name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        // A hidden view reads as "", so waits on a page keep polling until the text is actually
        // shown.
        return view.isShown() ? ((TextView) view).getText().toString() : "";
    }

    private String s(int id) {
        return mSchedule.getString(id);
    }

    private String fullWithWaitingList() {
        // This is the combined label a full class with a waiting list shows: the two strings
        // joined by " · ".
        return s(R.string.booking_full_access) + " · " + s(R.string.booking_waiting_list_possible);
    }

    private boolean received(String request) {
        // A line matches when it is exactly the request or continues after a space. Because of
        // that, a day request does not match the same line extended with "&coach_id=304".
        return mDriver.mServer.getReceived().stream().anyMatch(r -> r.equals(request) || r.startsWith(request + " "));
    }

    private JsonObject booking(String id) {
        for (JsonElement b : mDriver.mServer.getData().getAsJsonArray("bookings")) {
            // Bookings are searched by their id as a string. An unknown id gives null, and the
            // caller's next call then throws.
            if (b.getAsJsonObject().get("id").getAsString().equals(id)) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    private static String day(int offset) {
        // LocalDate.toString gives the yyyy-MM-dd form that the day requests carry.
        return LocalDate.now().plusDays(offset).toString();
    }
}
