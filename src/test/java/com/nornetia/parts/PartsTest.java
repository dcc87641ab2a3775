/*
 * Exercises single screens reached from the logged-in app: the feed/chat tab strip on the exchange
 * page, the exercise detail and list screens opened from pushes, the calendar day and a form. Each
 * test builds a new AppDriver. The tab test also registers this class on the default EventBus to
 * collect page selections, and tearDown unregisters it before stopping the driver. tapPush replays
 * a push from the tray onto the running MainActivity and returns the screen it started. shows,
 * row, title and received read the screen text, its views, its bar title and the server's request
 * log.
 */
package com.nornetia.parts;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.nornetia.AppDriver;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.exercise.Muscle;
import com.nornetia.ui.calendar.CalendarDayAdapter;
import com.nornetia.ui.event.ViewPagerPageSelectedEvent;
import com.nornetia.ui.exercise.ExercisePhotoView;
import com.nornetia.ui.form.FormActivity;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.newsfeed.NewsFeedChatFragment;
import com.nornetia.ui.widget.slidinglayout.SlidingTabLayout;
import com.nornetia.util.HelpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The exchange page's tabs, the exercise screen, the calendar day, the form. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    private AppDriver mDriver;
    /**
     * Page indices from ViewPagerPageSelectedEvent, recorded only while this test instance is
     * registered on the bus.
     */
    private final List<Integer> mSelectedPages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mDriver = new AppDriver();
    }

    @After
    public void tearDown() {
        // Only the tab test registers, so the check skips the other tests. Unregistering keeps
        // this instance off the shared default bus once its test ends.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mDriver.stop();
    }

    @Subscribe
    public void onEvent(ViewPagerPageSelectedEvent event) {
        // The default thread mode delivers on the posting thread, so events posted on the main
        // looper are recorded as the looper is idled.
        mSelectedPages.add(event.mPageIndex);
    }

    /** A push arrives, shows in the tray, and the user taps it: the screen it opens, started. */
    private Activity tapPush(MainActivity main, String... data) {
        // Unlike the push helper in LinksTest, the name is just another data pair, which callers
        // pass as "name" followed by its value.
        RemoteMessage.Builder message = new RemoteMessage.Builder("app");
        for (int i = 0; i + 1 < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        FirebaseMessaging.deliver(message.build());
        mDriver.idle();
        List<Notification> shown = Shadows.shadowOf((NotificationManager) MyApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The tray is not emptied first, so the last entry is taken as this push's.
        Intent tapped = Shadows.shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        // Drains starts left over from login, so mDriver.next below returns the screen this tap
        // opens.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // drops what the start opened
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, tapped);
        mDriver.idle();
        return mDriver.next(main);
    }

    private boolean shows(Activity activity, String text) {
        // Polls for up to five seconds, since most screens fill in only after a request returns.
        return mDriver.runUntil(() -> AppDriver.screen(activity).contains(text), 5000);
    }

    private static View row(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings. The exact-equals filter below
        // picks a view whose whole text is this one, and the first such view wins.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        // Fails with the screen's full text, so a missing row shows what was there instead.
        throw new AssertionError("no " + text + " in\n" + AppDriver.screen(activity));
    }

    /** The title its bar shows. */
    private static String title(Activity activity) {
        return String.valueOf(((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }

    private int received(String prefix) {
        // Counts requests by prefix, so the query strings and bodies that follow it don't matter.
        return (int) mDriver.mServer.getReceived().stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void theExchangePageShowsTheFeedAndChatTabsInItsSlidingStrip() {
        MainActivity main = mDriver.login();
        main.findViewById(R.id.navigation_exchange).performClick();
        // Half a second of idling lets the exchange page and its strip build after the click.
        mDriver.runUntil(() -> false, 500);
        NewsFeedChatFragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFeedChatFragment) {
                page = (NewsFeedChatFragment) f;
            }
        }
        // The tab strip's first child holds one view per tab.
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) page.getView().findViewById(R.id.pager_tabs)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals(main.getString(R.string.news_feed), ((TextView) strip.getChildAt(0)).getText().toString());
        assertTrue(strip.getChildAt(0).isSelected());

        // Registered only now, so events from the page's initial setup are not recorded and
        // mSelectedPages holds just the tab click.
        EventBus.getDefault().register(this);
        strip.getChildAt(1).performClick();
        mDriver.runUntil(() -> false, 500);
        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.pager_fragment)).getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        assertEquals(List.of(1), mSelectedPages);
        String screen = AppDriver.screen(main);
        // The chat tab with no messages shows its empty-state text.
        assertTrue(screen, screen.contains(main.getString(R.string.chat_empty)));
    }

    @Test
    public void anExerciseNotificationOpensTheExerciseWithItsTagsAndSteps() {
        MainActivity main = mDriver.login();
        // content_id 12 is the id the detail request must name.
        Activity screen = tapPush(main, "name", "SendNewContentCustomerNotification", "title", "New exercise",
                "content_type", "exercise", "content_id", "12");
        assertEquals("EXERCISE", screen.getIntent().getStringExtra("generic_type"));
        assertTrue(AppDriver.screen(screen), shows(screen, "Feet shoulder-width apart"));
        String text = AppDriver.screen(screen);
        assertTrue(text, text.contains("Squat") && text.contains("Strength"));
        // The exercise is fetched with completed=true and replace=false in the query.
        assertTrue(mDriver.mServer.getReceived().contains("GET /v1/exercises/12?completed=true&replace=false"));

        ViewGroup steps = screen.findViewById(R.id.steps_layout);
        assertEquals(2, steps.getChildCount());
        ExercisePhotoView second = (ExercisePhotoView) steps.getChildAt(1);
        // step_number is formatted with the step's index and the step count, which gives 2 and 2
        // for the second of two steps.
        assertEquals(screen.getString(R.string.step_number, 2, 2), ((TextView) second.findViewById(R.id.step_num_text_view)).getText().toString());
        assertEquals("Sit back until the thighs are level.", ((TextView) second.findViewById(R.id.description_text_view)).getText().toString());

        // steps whose photos differ in shape: each description sits below its own photo
        List<ExercisePhotoView> shapes = new ArrayList<>();
        // Two bitmaps 100 wide, one 100 tall and one 20 tall, in rows 400 high. Their images end
        // at different heights, so each description margin is checked against its own photo.
        for (int height : new int[]{100, 20}) {
            ExercisePhotoView step = new ExercisePhotoView(screen);
            step.mPhotoView.setImageBitmap(Bitmap.createBitmap(100, height, Bitmap.Config.ARGB_8888));
            steps.addView(step, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
            shapes.add(step);
        }
        mDriver.idle();
        for (ExercisePhotoView step : shapes) {
            // The expected top margin is the photo's displayed bottom plus the keyline_4
            // dimension, truncated to an int.
            assertEquals((int) (step.mPhotoView.getDisplayRect().bottom + screen.getResources().getDimension(R.dimen.keyline_4)),
                    ((ViewGroup.MarginLayoutParams) step.findViewById(R.id.description_layout).getLayoutParams()).topMargin);
        }
    }

    @Test
    public void theExercisesListFiltersByMuscleAndItsSearchOffersMentions() {
        MainActivity main = mDriver.login();
        // With content_type exercise and no content_id, the push opens the exercise list rather
        // than a single exercise.
        Activity list = tapPush(main, "name", "SendNewTrainingNotification", "content_type", "exercise");
        assertTrue(AppDriver.screen(list), shows(list, "Jumping jacks"));
        assertEquals(list.getString(R.string.exercises), title(list));

        // muscles: glutes
        list.findViewById(R.id.muscles_button).performClick();
        mDriver.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.list_view);
        // The test treats the muscle's enum index as its position in the dialog's list and clicks
        // that row.
        int glutes = List.of(Muscle.values()).indexOf(Muscle.GLUTES);
        choices.performItemClick(choices.getChildAt(glutes), glutes, glutes);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once an item without glutes is gone, the filtered list has arrived.
        assertTrue(mDriver.runUntil(() -> !AppDriver.screen(list).contains("Jumping jacks"), 5000));
        String text = AppDriver.screen(list);
        assertTrue(text, text.contains("Kettlebell swing") && text.contains("Squat") && !text.contains("Split squat"));
        assertTrue(text, text.contains("glutes"));
        // Exactly one request with the glutes filter was sent.
        assertEquals(1, received("GET /v1/exercises?muscles=glutes"));
        // the dialog opens on the current choice, which a second one adds to
        list.findViewById(R.id.muscles_button).performClick();
        mDriver.idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        choices = dialog.findViewById(R.id.list_view);
        assertTrue(choices.isItemChecked(glutes));
        int calves = List.of(Muscle.values()).indexOf(Muscle.CALVES);
        choices.performItemClick(choices.getChildAt(calves), calves, calves);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.screen(list), shows(list, "Jumping jacks"));
        // The second choice is added to the first. The request carries both, comma-joined and
        // URL-encoded as %2C.
        assertEquals(1, received("GET /v1/exercises?muscles=glutes%2Ccalves"));

        // a search offers the exercise mentions; a tap opens the exercise
        ((EditText) list.findViewById(R.id.search_edit_text)).setText("squ");
        // Mentions show with a leading # and come from their own endpoint, queried with the typed
        // text.
        assertTrue(AppDriver.screen(list), shows(list, "#Split squat"));
        assertTrue(mDriver.mServer.getReceived().contains("GET /v1/mentions/exercises?input=squ"));
        row(list, "#Split squat").performClick();
        Activity exercise = mDriver.next(list);
        // The mention's exercise id, 15, travels in the generic arguments.
        assertEquals(15L, exercise.getIntent().getBundleExtra("generic_arguments").getLong("exercise_id"));
        assertTrue(AppDriver.screen(exercise), shows(exercise, "One foot forward"));
    }

    @Test
    public void theCalendarListsTheDaysTrainingsAndMovesOneToAnotherDay() {
        MainActivity main = mDriver.login();
        // HelpUtils.openUrl with the /calendar path starts the calendar screen from main.
        HelpUtils.openUrl(main, "/calendar");
        Activity calendar = mDriver.next(main);
        assertTrue(AppDriver.screen(calendar), shows(calendar, "Morning WOD"));
        assertEquals(calendar.getString(R.string.calendar), title(calendar));
        List<String> names = new ArrayList<>();
        ((CalendarDayAdapter) ((RecyclerView) calendar.findViewById(R.id.day_list_view)).getAdapter()).getData().forEach(t -> names.add(t.getName()));
        // The day's trainings, in the adapter's order.
        assertEquals(List.of("Morning WOD", "Leg day"), names);

        // Tomorrow in yyyy-MM-dd form, the form that both the PUT body and the stored date must
        // use.
        String tomorrow = DateTime.now().plusDays(1).toString("yyyy-MM-dd");
        ((View) row(calendar, "Morning WOD").getParent().getParent()).findViewById(R.id.date_button).performClick();
        mDriver.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DateTime day = DateTime.now().plusDays(1);
        // DatePickerDialog months are zero-based, while Joda's getMonthOfYear is one-based, hence
        // the minus one.
        picker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The moved training leaves the day's list once the update is done.
        assertTrue(mDriver.runUntil(() -> !AppDriver.screen(calendar).contains("Morning WOD"), 5000));
        // Training 4101 is the moved one; its PUT body holds only the new date.
        assertTrue(mDriver.mServer.getReceived().contains("PUT /v1/trainings/4101 {\"date\":\"" + tomorrow + "\"}"));
        assertEquals(tomorrow, mDriver.mServer.getData().getAsJsonArray("trainings").get(0).getAsJsonObject().get("date").getAsString());

        ((View) row(calendar, "Leg day").getParent().getParent()).performClick();
        // Tapping a row's outer view opens that training as a GenericActivity of type TRAINING.
        Activity training = mDriver.next(calendar);
        assertEquals("TRAINING", training.getIntent().getStringExtra("generic_type"));
    }

    @Test
    public void aFormNotificationOpensTheFormWhoseAnswersTheServerChecksAndKeeps() {
        MainActivity main = mDriver.login();
        // The dashboard request count before the form, so a reload after sending can be detected.
        int dashboards = received("GET /v1/dashboard");
        // form_id 31 names the form that is fetched and is the key its answers are stored under.
        Activity form = tapPush(main, "name", "SendFormNotification", "title", "Your coach asks", "form_id", "31");
        assertTrue(form instanceof FormActivity);
        assertTrue(AppDriver.screen(form), shows(form, "Your main goal"));
        ((RadioButton) row(form, "Build muscle")).performClick();
        ((CheckBox) row(form, "Yoga")).performClick();

        // a required answer is missing: the server's reason shows and the form stays
        form.findViewById(R.id.send_button).performClick();
        // The server rejects the send, and its reason shows as a toast, so the test waits for that
        // exact text.
        assertTrue(mDriver.runUntil(() -> "Please answer: Sessions per week".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(form.isFinishing());

        ViewGroup steps = form.findViewById(R.id.steps_layout);
        // A question's input is the view just after its label in steps_layout, hence the + 1.
        int sessions = steps.indexOfChild(row(form, "Sessions per week")) + 1;
        ((EditText) steps.getChildAt(sessions)).setText("3");
        // the date step's hint tells the format the server takes
        EditText date = (EditText) steps.getChildAt(steps.indexOfChild(row(form, "Your start date")) + 1);
        assertEquals("YYYY-MM-DD", date.getHint().toString());
        date.setText("2026-03-02");
        // past the dashboard's 2.5 s throttle of repeated loads
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        form.findViewById(R.id.send_button).performClick();
        // A successful send finishes the form.
        assertTrue(mDriver.runUntil(form::isFinishing, 5000));
        JsonObject answers = mDriver.mServer.getData().getAsJsonObject("form_answers").getAsJsonObject("31").getAsJsonObject("1001");
        // The answers are stored under form 31 and user 1001, keyed by question id.
        assertEquals("{\"2\":\"Build muscle\",\"3\":\"Yoga\",\"4\":\"3\",\"5\":\"1\",\"6\":\"2026-03-02\"}", answers.toString());
        // the dashboard reloads once the form is sent
        assertTrue(mDriver.runUntil(() -> received("GET /v1/dashboard") > dashboards, 5000));
    }
}
