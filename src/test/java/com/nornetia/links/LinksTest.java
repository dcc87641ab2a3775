/*
 * Drives the logged-in app under Robolectric the way a user reaches screens from outside: tapping
 * tray notifications, opening URLs and ACTION_VIEW links, scanning a code, and launching while
 * logged out. Each test gets a new AppDriver in setUp and stops it in tearDown. The helpers hand
 * intents to the running MainActivity through onNewIntent, then take the next started activity
 * from its shadow and check the generic_type and argument extras it carries. Server effects are
 * checked through the driver's mServer, whose received-request log and data the tests poll with
 * runUntil. Because started intents pile up on the shadow, tests drain them before each step so an
 * earlier start is never read as the result.
 */
package com.nornetia.links;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornetia.AppDriver;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.util.LinkJob;
import com.nornetia.service.notification.SendChatMessageNotification;
import com.nornetia.service.notification.SendPushMessageNotification;
import com.nornetia.ui.codereader.CodeReaderActivity;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.newsfeed.NewsFeedChatFragment;
import com.nornetia.ui.training.TrainingRunnerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Tapped notifications, the notifications list, URLs, deep links and scanned codes, the push token, the
 * badge and the in-progress training offer, each started as a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * A new driver per test; every test reaches the app, its main looper and mServer through it.
     */
    private AppDriver mDriver;

    @Before
    public void setUp() throws Exception {
        mDriver = new AppDriver();
    }

    @After
    public void tearDown() {
        // JUnit runs @After whether the test passed or failed, so the driver is stopped either
        // way.
        mDriver.stop();
    }

    // ---- helpers ----

    private static Intent notification(String name, Bundle bundle) {
        // Builds the intent a tapped notification hands to MainActivity: the same leading values
        // as the other intents in this class, the notification name and its bundle in place, and
        // the notifications flag and URL left off.
        return MainActivity.newInstance(MainActivity.createBundle(MainActivity.NAV_ITEM_NO_CHANGE, -1L, 2, 2, name, bundle, false, null));
    }

    /** What the system does with a CLEAR_TOP|SINGLE_TOP start of the running MainActivity. */
    private void newIntent(MainActivity main, Intent intent) {
        // callActivityOnNewIntent delivers the intent to the live activity instead of creating
        // another one. idle() then runs the work it posted, so any start is already queued when
        // the caller reads it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        mDriver.idle();
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start.
        // peekNextStartedActivity, used in the polling checks, leaves it queued for this helper to
        // take afterwards.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static void drain(Activity activity) {
        // Loops until the queue is empty, so the next started() call sees only what the following
        // step opens.
        while (started(activity) != null) {
            // drops what earlier steps started
        }
    }

    private static String typeOf(Intent intent) {
        // GenericActivity screens are told apart by this extra; the tables compare it with the
        // expected type name.
        return intent.getStringExtra("generic_type");
    }

    private static Bundle argumentsOf(Intent intent) {
        // Arguments for a GenericActivity screen travel in this nested bundle, not in the
        // top-level extras.
        return intent.getBundleExtra("generic_arguments");
    }

    private static BadgeDrawable badge(MainActivity main) {
        // The badge sits on the exchange item of the bottom bar. getBadge returns null when no
        // badge was ever created, which the badge test checks before reading the number.
        return ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getBadge(R.id.navigation_exchange);
    }

    private static int selectedPage(MainActivity main) {
        // The selected bottom item's id stands for the current main page in the assertions.
        return ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId();
    }

    private static int feedChatTab(MainActivity main) {
        // Scans every fragment for a NewsFeedChatFragment that has a view; one attached without a
        // view is skipped. Returns -1 when none is found, so a comparison with a tab index fails
        // instead of throwing.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFeedChatFragment && f.getView() != null) {
                return ((ViewPager) f.getView().findViewById(R.id.pager_fragment)).getCurrentItem();
            }
        }
        return -1;
    }

    private static void push(String name, String... data) {
        // The name goes in under "name". The varargs are then read as key/value pairs: ("title",
        // "T", "body", "B") adds two entries, and a lone trailing key is dropped because the loop
        // needs i + 1 in range.
        RemoteMessage.Builder message = new RemoteMessage.Builder("app").addData("name", name);
        for (int i = 0; i + 1 < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // Hands the built message to the app's message handling. Callers idle afterwards before
        // they look in the tray.
        FirebaseMessaging.deliver(message.build());
    }

    private static Notification lastNotification() {
        // Reads the shadow NotificationManager's list and takes its last entry as the most recent.
        // Returns null on an empty tray, which callers assert against.
        NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = Shadows.shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    // ---- tapped notifications ----

    @Test
    public void eachNotificationNameOpensItsScreen() {
        MainActivity main = mDriver.login();
        // Each row holds the notification name, the content_type or null, the activity expected to
        // start (null means nothing may start), and the expected generic_type (null when the
        // target is not a GenericActivity).
        Object[][] table = {
                {"SendPushMessageNotification", null, GenericActivity.class, "PUSH_MESSAGE"},
                {"SendUserNewsFeedNotification", null, com.nornetia.ui.newsfeed.NewsFeedDetailsActivity.class, null},
                {"SendClubNewsFeedNotification", null, com.nornetia.ui.newsfeed.NewsFeedDetailsActivity.class, null},
                {"SendAthleteTrainingNotification", null, GenericActivity.class, "TRAINING"},
                {"SendBadgeNotification", null, GenericActivity.class, "BADGE_DETAILS"},
                {"SendJoinTeamNotification", null, GenericActivity.class, "TEAM"},
                {"SendFormNotification", null, com.nornetia.ui.form.FormActivity.class, null},
                {"SendBodyMeasurementNotification", null, GenericActivity.class, "BODY_DATA"},
                {"SendNewContentCustomerNotification", "program", GenericActivity.class, "PROGRAM"},
                {"SendNewTrainingNotification", "workout", GenericActivity.class, "WORKOUT"},
                {"SendNewContentCustomerNotification", "nutrition_plan", GenericActivity.class, "NUTRITION_PLAN"},
                {"SendNewTrainingNotification", "exercise", GenericActivity.class, "EXERCISE"},
                {"SendNewContentCustomerNotification", "video", null, null},
                {"SendProgramFinishedNotification", null, GenericActivity.class, "PROGRAM_RESUME"},
                {"SendRewardNotification", null, GenericActivity.class, "REWARD_DETAILS"},
                {"SendSponsorshipNotification", null, GenericActivity.class, "SPONSORSHIP_PRESENTATION"},
                {"SendTrainingNotification", null, TrainingRunnerActivity.class, null},
                {"SendChatMessageNotification", null, null, null},
                {"SendUserNotification", null, GenericActivity.class, "USER"},
                {"SendNewMemberTeamNotification", null, GenericActivity.class, "USER"},
                {"SendClubNotification", null, GenericActivity.class, "CLUB"},
                {"SendUpdateProgramNotification", null, GenericActivity.class, "PROGRAM"},
                {"SendSomethingNewNotification", null, null, null},
        };
        for (Object[] row : table) {
            // Drained on every row, so a start left by the previous row is never taken for this
            // one's.
            drain(main);
            Bundle bundle = new Bundle();
            bundle.putString("title", "Tapped " + row[0]);
            // content_type is put even when it is null, so rows without a kind still carry the
            // key, just with no value.
            bundle.putString("content_type", (String) row[1]);
            newIntent(main, notification((String) row[0], bundle));

            Intent opened = started(main);
            String what = row[0] + " " + row[1];
            // For the chat message, video content and an unknown name, nothing may start. opened
            // is then null and the loop moves on without touching it.
            if (row[2] == null) {
                assertNull(what, opened);
                continue;
            }
            assertEquals(what, ((Class<?>) row[2]).getName(), opened.getComponent().getClassName());
            assertEquals(what, row[3], typeOf(opened));
            // A GenericActivity target carries the title inside its argument bundle, while other
            // targets carry the notification bundle directly in their extras.
            Bundle carried = row[3] != null ? argumentsOf(opened) : opened.getExtras();
            assertEquals(what, "Tapped " + row[0], carried.getString("title"));
            // Starting the opened intent checks that the target accepts what it was given. An
            // activity that finishes at once would fail the next assertion.
            Activity screen = mDriver.start((Class<? extends Activity>) row[2], opened);
            assertFalse(what + " closed at once", screen.isFinishing());
        }
    }

    @Test
    public void aTappedPushOpensItsScreenAndIsMarkedRead() {
        MainActivity main = mDriver.login();
        drain(main);
        // notif_id 801 is the id the read request below must name.
        push(SendPushMessageNotification.NAME, "title", "Coach Anna", "body", "Stretch tonight", "message", "Stretch tonight", "notif_id", "801");
        mDriver.idle();

        Notification shown = lastNotification();
        assertNotNull(shown);
        // The saved intent behind the notification's PendingIntent is what a tap delivers, so
        // passing it through newIntent replays the tap.
        newIntent(main, Shadows.shadowOf(shown.contentIntent).getSavedIntent());
        Intent opened = started(main);
        assertEquals("PUSH_MESSAGE", typeOf(opened));
        Activity screen = mDriver.start(GenericActivity.class, opened);
        assertTrue(AppDriver.screen(screen), AppDriver.screen(screen).contains("Stretch tonight"));
        // Marking as read happens asynchronously. The check therefore polls the received log for
        // up to five seconds for this exact POST with an empty JSON body.
        assertTrue(mDriver.runUntil(() -> mDriver.mServer.getReceived().contains("POST /v1/notifications/801/read {}"), 5000));
    }

    /** A push arrives in an emptied tray and the user taps it. */
    private void tapPush(MainActivity main, String name, String... data) {
        ((NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The tray was cancelled just before, so lastNotification below can only return this
        // push's entry.
        push(name, data);
        mDriver.idle();
        newIntent(main, Shadows.shadowOf(lastNotification().contentIntent).getSavedIntent());
    }

    @Test
    public void aWorkoutOrProgramOpenedByItsIdLoadsItAndAClubOrUserNotificationShowsItsTitle() {
        MainActivity main = mDriver.login();
        drain(main);
        // The action query holds a path with an id. The screen starts only after that path is
        // handled, so the next line polls with a peek, which leaves the intent queued for
        // started().
        newIntent(main, new Intent(Intent.ACTION_VIEW, Uri.parse("fitpass://open?action=/workouts/602")));
        assertTrue(mDriver.runUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000));
        Activity workout = mDriver.start(GenericActivity.class, started(main));
        assertTrue(AppDriver.screen(workout), mDriver.runUntil(() -> AppDriver.screen(workout).contains("Spring abs"), 5000));
        // The GET for id 602 in the received log confirms the workout was fetched by its id.
        assertTrue(mDriver.mServer.getReceived().stream().anyMatch(r -> r.startsWith("GET /v1/workouts/602")));

        // content_id 802 is fetched the same way when the push is tapped. Both the program's
        // description and its name must show once it has loaded.
        tapPush(main, "SendNewContentCustomerNotification", "title", "A new program", "content_type", "program", "content_id", "802");
        Activity program = mDriver.start(GenericActivity.class, started(main));
        assertTrue(AppDriver.screen(program), mDriver.runUntil(() -> AppDriver.screen(program).contains("A short daily core session"), 5000));
        assertTrue(AppDriver.screen(program).contains("Core in 21 days"));

        // an id the server doesn't know says so
        newIntent(main, new Intent(Intent.ACTION_VIEW, Uri.parse("fitpass://open?action=/programs/999")));
        // An id the server has no record of still starts the screen, which then reports the miss
        // in a toast.
        assertTrue(mDriver.runUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000));
        mDriver.start(GenericActivity.class, started(main));
        assertTrue(mDriver.runUntil(() -> "Not found".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // These two notifications carry only a title and a body, no id. The opened screen must
        // render the title with the "text: " prefix.
        for (String name : new String[]{"SendClubNotification", "SendUserNotification"}) {
            tapPush(main, name, "title", name + ": Lea Moreau", "body", "Tap to see");
            Activity screen = mDriver.start(GenericActivity.class, started(main));
            assertTrue(AppDriver.screen(screen), AppDriver.screen(screen).contains("text: " + name + ": Lea Moreau"));
        }
    }

    // ---- notifications list, URLs and navigation extras ----

    @Test
    public void theNotificationsFlagOpensTheListOrTheChatTab() {
        MainActivity main = mDriver.login();
        drain(main);
        // Only the notifications flag, the seventh createBundle value, is set; there is no name,
        // no bundle and no URL.
        newIntent(main, MainActivity.newInstance(MainActivity.createBundle(MainActivity.NAV_ITEM_NO_CHANGE, -1L, 2, 2, null, null, true, null)));
        Intent opened = started(main);
        assertEquals("NOTIFICATIONS", typeOf(opened));
        Activity list = mDriver.start(GenericActivity.class, opened);
        // The list loads asynchronously, so the newest entry appearing is the sign that it has
        // filled.
        assertTrue(mDriver.runUntil(() -> AppDriver.screen(list).contains("Tom Berger started following you"), 5000));
        // newest first
        String shown = AppDriver.screen(list);
        // Each entry's index in the screen text must come before the next one's, which checks the
        // newest-first order across three entries.
        assertTrue(shown, shown.indexOf("Tom Berger started") < shown.indexOf("Your Pilates Core class") && shown.indexOf("Your Pilates Core class") < shown.indexOf("Welcome to Nornetia"));
        // Opening the list leaves the unseen-notification count at zero.
        assertEquals(0, MyApplication.getInstance().getDataHolder().getNbUnseenNotifs());

        // an unseen chat message leads to the chat tab instead, on a cold start too
        push(SendChatMessageNotification.NAME, "body", "See you at 6");
        mDriver.idle();
        // A fresh MainActivity started with the same flag is the cold start. With an unseen chat
        // message it must switch to the exchange page and its chat tab, and start no list at all.
        MainActivity cold = mDriver.start(MainActivity.class, MainActivity.newInstance(
                MainActivity.createBundle(MainActivity.NAV_ITEM_NO_CHANGE, -1L, 2, 2, null, null, true, null)));
        assertTrue(mDriver.runUntil(() -> selectedPage(cold) == R.id.navigation_exchange && feedChatTab(cold) == NewsFeedChatFragment.TAB_CHAT, 5000));
        assertNull(started(cold));
    }

    private void openUrl(MainActivity main, String url) {
        // Delivers the URL as the last createBundle value, with the notifications flag off and no
        // notification name.
        newIntent(main, MainActivity.newInstance(MainActivity.createBundle(MainActivity.NAV_ITEM_NO_CHANGE, -1L, 2, 2, null, null, false, url)));
    }

    @Test
    public void openUrlRoutesItsInternalPaths() {
        MainActivity main = mDriver.login();
        // Each row holds a path, the expected generic_type and, for list screens, the ending of
        // the url argument that the list loads from.
        String[][] screens = {
                {"/measurements", "BODY_DATA_CATEGORIES"},
                {"/body_data", "BODY_DATA_CATEGORIES"},
                {"/booking", "BOOKING_SCHEDULE"},
                {"/calendar", "CALENDAR"},
                {"/notifications", "NOTIFICATIONS"},
                {"/exercises", "EXERCISE"},
                {"/programs", "GENERIC_ITEMS", "/v1/programs"},
                {"/workouts", "GENERIC_ITEMS", "/v1/workouts"},
                {"/videos", "GENERIC_ITEMS", "/v1/workouts/classes"},
                {"/wod", "GENERIC_ITEMS", "/v1/workouts?workout_type=wod"},
                {"/nutrition_plans", "GENERIC_ITEMS", "/v1/nutritions/plans"},
                {"/recipes", "GENERIC_ITEMS", "/v1/nutritions/recipes"},
        };
        for (String[] row : screens) {
            drain(main);
            openUrl(main, row[0]);
            Intent opened = started(main);
            assertNotNull(row[0], opened);
            assertEquals(row[0], row[1], typeOf(opened));
            if (row.length > 2) {
                // Only the suffix is compared, so the server's base URL in front of it does not
                // matter.
                assertTrue(argumentsOf(opened).getString("url"), argumentsOf(opened).getString("url").endsWith(row[2]));
            }
        }
        openUrl(main, "/leaderboard");
        // /leaderboard opens its own activity rather than a GenericActivity.
        assertEquals(com.nornetia.ui.ranking.RankingActivity.class.getName(), started(main).getComponent().getClassName());
        openUrl(main, "https://club.nornetia.example/welcome");
        // A full web address becomes an ACTION_VIEW intent with the same Uri, so a browser opens
        // it instead of a screen of the app.
        Intent browser = started(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://club.nornetia.example/welcome"), browser.getData());
        // A path with no route and text that is no link both give the invalid-action toast.
        // Resetting the toast each time keeps an earlier toast from passing the check.
        for (String invalid : new String[]{"/club", "not a link"}) {
            ShadowToast.reset();
            openUrl(main, invalid);
            assertEquals(invalid, main.getString(R.string.error_push_action_invalid), ShadowToast.getTextOfLatestToast());
        }
        // Neither invalid input started anything.
        assertNull(started(main));

        // These paths switch the main page in place. Each row holds the expected bottom item and,
        // for the diary, the view index kept in the data holder; -1 means that index is not
        // checked.
        Object[][] pages = {
                {"/diary_training", R.id.navigation_diary, 1},
                {"/newsfeed", R.id.navigation_exchange, -1},
                {"/diary_nutrition", R.id.navigation_diary, 0},
                {"/home", R.id.navigation_dashboard, -1},
        };
        for (Object[] row : pages) {
            openUrl(main, (String) row[0]);
            assertEquals((String) row[0], row[1], selectedPage(main));
            if ((int) row[2] != -1) {
                assertEquals((String) row[0], row[2], MyApplication.getInstance().getDataHolder().getDiaryCurrentView());
            }
        }
        // The earlier /newsfeed left the exchange page on its feed tab, not its chat tab.
        assertEquals(NewsFeedChatFragment.TAB_FEED, feedChatTab(main));

        // the navigation extras alone
        newIntent(main, MainActivity.newInstance(MainActivity.createBundle(MainActivity.NAV_ITEM_EXCHANGE, -1L, 2, NewsFeedChatFragment.TAB_CHAT, null, null, false, null)));
        // The first and fourth createBundle values alone select the exchange page and its chat
        // tab, with no name or URL involved.
        assertEquals(R.id.navigation_exchange, selectedPage(main));
        assertEquals(NewsFeedChatFragment.TAB_CHAT, feedChatTab(main));
    }

    @Test
    public void theUrlRoutesListTheStandInsItemsOfTheirKind() {
        MainActivity main = mDriver.login();
        // Each row holds a path, the request its list must send, an item of that kind that must
        // show, and an item of another kind that must not.
        String[][] lists = {
                {"/wod", "GET /v1/workouts?workout_type=wod", "Kettlebell WOD", "Full body burner"},
                {"/videos", "GET /v1/workouts/classes", "Sunday yoga class", "Spring abs"},
                {"/programs", "GET /v1/programs", "Core in 21 days", "Lean summer plan"},
                {"/nutrition_plans", "GET /v1/nutritions/plans", "Muscle gain plan", "Green smoothie bowl"},
                {"/recipes", "GET /v1/nutritions/recipes", "Green smoothie bowl", "Muscle gain plan"},
        };
        for (String[] row : lists) {
            drain(main);
            openUrl(main, row[0]);
            Activity list = mDriver.start(GenericActivity.class, started(main));
            // Waiting for the expected item before checking for the absent one keeps an empty,
            // still-loading list from passing the absence check.
            assertTrue(row[0] + AppDriver.screen(list), mDriver.runUntil(() -> AppDriver.screen(list).contains(row[2]), 5000));
            assertFalse(row[0], AppDriver.screen(list).contains(row[3]));
            assertTrue(row[1], mDriver.mServer.getReceived().stream().anyMatch(r -> r.startsWith(row[1])));
        }
    }

    // ---- deep links and codes ----

    @Test
    public void aDeepLinkResolvedByTheStandInOpensItsForm() {
        MainActivity main = mDriver.login();
        drain(main);
        // An https link the app can't route on its own is sent to the server's links endpoint,
        // URL-encoded in the input query.
        newIntent(main, new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/l/summer-shape")));
        assertTrue(mDriver.runUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000));
        Intent opened = started(main);
        assertEquals("PROGRAM", typeOf(opened));
        // The server's answer names program 501 and a message, and that message shows as a toast.
        assertEquals(501L, argumentsOf(opened).getLong("program_id"));
        assertEquals("Summer Shape is waiting for you", ShadowToast.getTextOfLatestToast());
        assertTrue(mDriver.mServer.getReceived().contains("GET /v1/links?input=https%3A%2F%2Fvendor.example%2Fl%2Fsummer-shape"));

        // an action path in the link needs no call
        long calls = mDriver.mServer.getReceived().stream().filter(r -> r.startsWith("GET /v1/links")).count();
        // The links-request count was taken just before this link. It must be unchanged
        // afterwards, which shows the action path was routed without asking the server.
        newIntent(main, new Intent(Intent.ACTION_VIEW, Uri.parse("fitpass://open?action=/workouts/77")));
        assertTrue(mDriver.runUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000));
        opened = started(main);
        assertEquals("WORKOUT", typeOf(opened));
        assertEquals(77L, argumentsOf(opened).getLong("workout_id"));
        assertEquals(calls, mDriver.mServer.getReceived().stream().filter(r -> r.startsWith("GET /v1/links")).count());

        // a scanned code takes the same way
        Activity reader = mDriver.start(CodeReaderActivity.class, CodeReaderActivity.newInstance(
                CodeReaderActivity.createBundle(CodeReaderActivity.ScanType.CODE, null, main.getUniqueId())));
        ((EditText) reader.findViewById(R.id.code_edit_text)).setText("FP-TRAIN-4242");
        // The reader was created with main's unique id, and the start that the code leads to is
        // read from main's queue.
        reader.findViewById(R.id.validate_button).performClick();
        assertTrue(mDriver.runUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000));
        opened = started(main);
        assertEquals("TRAINING", typeOf(opened));
        // The training id arrives as the string "4242", not a number.
        assertEquals("4242", argumentsOf(opened).getString("training_id"));

        // an unknown link opens nothing
        newIntent(main, new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/l/gone")));
        // The lookup is first confirmed as sent. Half a second more with a condition that never
        // holds then gives any late start time to appear before the check that none did.
        assertTrue(mDriver.runUntil(() -> mDriver.mServer.getReceived().contains("GET /v1/links?input=https%3A%2F%2Fvendor.example%2Fl%2Fgone"), 5000));
        mDriver.runUntil(() -> false, 500);
        assertNull(started(main));
    }

    @Test
    public void aLinkArrivingLoggedOutIsTreatedAfterLogin() throws Exception {
        // a browser hands the app's link to the activity whose filter takes it
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/l/core-blast")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the intent through the package manager shows that the manifest filter sends
        // this browsable link to MainActivity.
        assertEquals(MainActivity.class.getName(), MyApplication.getInstance().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity launcher = mDriver.start(MainActivity.class, link);
        // With no session, MainActivity moves on to the welcome screen; next() takes the activity
        // it started.
        Activity welcome = mDriver.next(launcher);
        mDriver.idle();
        welcome.findViewById(R.id.login_button).performClick();
        Activity login = mDriver.next(welcome);
        ((EditText) login.findViewById(R.id.email_edit_text)).setText(AppDriver.EMAIL);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(AppDriver.PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        Activity[] main = new Activity[1];
        // A one-element array lets the lambda keep the activity it finds, since a lambda can't
        // assign to a local variable.
        assertTrue(mDriver.runUntil(() -> (main[0] = mDriver.next(login)) != null, 10000));

        // The link that arrived before login is handled only after the session is set up, which
        // can take long, hence the twenty-second wait.
        assertTrue(mDriver.runUntil(() -> Shadows.shadowOf(main[0]).peekNextStartedActivity() != null, 20000));
        Intent opened = started(main[0]);
        assertEquals("WORKOUT", typeOf(opened));
        // The server resolves this link to workout 601. Once it is handled, the stored referrer is
        // left empty.
        assertEquals(601L, argumentsOf(opened).getLong("workout_id"));
        assertNull(MyApplication.getInstance().getDataHolder().getReferrer());
    }

    @Test
    public void decryptedLinkDataPrefillsTheSignupAndLogsIn() {
        Activity launcher = mDriver.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity welcome = mDriver.next(launcher);
        // Logs in over plain HTTP to get a valid access token without going through the screens.
        JsonObject login = JsonParser.parseString(post(mDriver.mServer.getUrl() + "/v1/users/login",
                "{\"email\":\"" + AppDriver.EMAIL + "\",\"password\":\"" + AppDriver.PASSWORD + "\"}")).getAsJsonObject();
        JsonObject params = new JsonObject();
        params.addProperty("email", AppDriver.EMAIL);
        params.addProperty("first_name", "Alex");
        params.addProperty("last_name", "Martin");
        params.add("access_token", login.get("access_token"));
        // The parameters are the JSON encoded as URL-safe Base64, the form in which
        // decryptContentFromDeepLink is given them here.
        String data = Base64.getUrlEncoder().encodeToString(params.toString().getBytes(StandardCharsets.UTF_8));

        // The job runs in the background. Its effect is seen as welcome starting MainActivity and
        // the signup email being stored.
        MyApplication.getInstance().getJobManager().addJobInBackground(LinkJob.decryptContentFromDeepLink(data));
        Activity[] main = new Activity[1];
        assertTrue(mDriver.runUntil(() -> (main[0] = mDriver.next(welcome)) instanceof MainActivity, 10000));
        assertEquals(AppDriver.EMAIL, MyApplication.getInstance().getDataHolder().getSignupEmail());
        // the session's first init runs to its end (its jobs would outlive the test)
        assertTrue(mDriver.runUntil(() -> ((MainActivity) main[0]).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.nornetia.ui.dashboard.DashboardListFragment && f.isResumed()), 20000));
    }

    /**
     * A blocking POST for test setup. Any IO failure becomes an AssertionError, so the test fails
     * with the cause attached.
     */
    private static String post(String url, String body) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // ---- push token, badge, training in progress ----

    @Test
    public void theTokenReachesTheStandIn() {
        mDriver.login();
        // The token the app sends is read from the same FirebaseMessaging instance for comparison.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(mDriver.runUntil(() -> {
            // Polls the server data for user 1001 until its fcm_token equals that token.
            JsonElement sent = mDriver.mServer.getData().getAsJsonObject("users").getAsJsonObject("1001").get("fcm_token");
            return sent != null && token.equals(sent.getAsString());
        }, 10000));
        List<String> received = mDriver.mServer.getReceived();
        // The first request the server received must be the login, so nothing was sent before a
        // session existed.
        assertTrue(received.get(0).startsWith("POST /v1/users/login"));
    }

    @Test
    public void theBadgeCountsUnseenNotificationsAndChatMessages() {
        MainActivity main = mDriver.login();
        assertTrue(badge(main) != null && badge(main).isVisible());
        // Right after login the badge shows 3.
        assertEquals(3, badge(main).getNumber());

        push(SendChatMessageNotification.NAME, "title", "Tom", "body", "See you at 6");
        mDriver.idle();
        // One pushed chat message raises the badge by one.
        assertEquals(4, badge(main).getNumber());

        // tapping the chat message goes to the chat, which clears its count
        newIntent(main, Shadows.shadowOf(lastNotification().contentIntent).getSavedIntent());
        assertEquals(R.id.navigation_exchange, selectedPage(main));
        assertEquals(NewsFeedChatFragment.TAB_CHAT, feedChatTab(main));
        // Opening the chat clears that message's count, so the badge is back to 3.
        assertEquals(3, badge(main).getNumber());
    }

    @Test
    public void aTrainingLeftInProgressIsOfferedOnStart() {
        mDriver.login();
        JsonObject training = new JsonObject();
        training.addProperty("id", "9001");
        training.addProperty("name", "Leg day");
        // The entry is keyed by user id 1001 in the server data. It is added after login, so the
        // next MainActivity start finds it.
        mDriver.mServer.getData().getAsJsonObject("trainings_in_progress").add("1001", training);

        // A new MainActivity start is what looks for the training in progress and offers it in a
        // dialog.
        MainActivity main = mDriver.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        DialogFragment[] offer = new DialogFragment[1];
        // Polls for any DialogFragment whose dialog exists; if there is more than one, the last
        // one found is taken.
        assertTrue(mDriver.runUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    offer[0] = (DialogFragment) f;
                }
            }
            return offer[0] != null;
        }, 10000));
        // Drained so that the only start read after the click is the one caused by the positive
        // button.
        drain(main);
        ((AlertDialog) offer[0].getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mDriver.idle();
        Intent opened = started(main);
        assertEquals(TrainingRunnerActivity.class.getName(), opened.getComponent().getClassName());
        // The id 9001 from the server entry reaches the runner as a string extra.
        assertEquals("9001", opened.getStringExtra("training_id"));
    }
}
