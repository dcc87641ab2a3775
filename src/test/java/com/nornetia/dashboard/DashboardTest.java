/*
 * Drives the logged-in main screen's dashboard under Robolectric against the driver's in-memory
 * server. It checks which sections load, what each tap starts, how filters and reloads reach the
 * server, and how connectors and free trainings change the server's data. Each test gets a fresh
 * AppDriver in setUp and stops it in tearDown, and most begin with login(), which waits until the
 * section adapter holds data. The helpers walk from the DashboardListFragment's RecyclerView down
 * to a section's inner list, scrolling before any holder lookup. They also move the paused main
 * looper's clock past the page's tap filter and call throttle, so clicks and reloads are not
 * dropped.
 */
package com.nornetia.dashboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nornetia.AppDriver;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.generic.Section;
import com.nornetia.ui.activity.wizard.ActivityWizardActivity;
import com.nornetia.ui.adapter.ItemStaticHeaderListInstagramFilterAdapter;
import com.nornetia.ui.adapter.generic.ItemRequestContentsAdapter;
import com.nornetia.ui.adapter.generic.ItemSectionAdapter;
import com.nornetia.ui.dashboard.DashboardListFragment;
import com.nornetia.ui.event.ChangeAppModeEvent;
import com.nornetia.ui.event.RefreshTeamEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.nutrition.param.DietParamsActivity;
import com.nornetia.ui.ranking.RankingActivity;
import com.nornetia.ui.training.TrainingRunnerActivity;
import com.nornetia.ui.widget.image.IconOverlayImageView;
import com.nornetia.ui.widget.list.stickyheader.HeaderListInstagramFilterView;
import com.nornetia.ui.wizard.plan.PlanWizardActivity;

import org.greenrobot.eventbus.EventBus;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The dashboard page of the started app: its sections from the stand-in, its taps, filters, connectors, free training. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private AppDriver mDriver;
    /**
     * Set by login(), or directly in a test that must not wait for sections; every view helper
     * reads through it, so it must be set before they run.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // Built before every test, so the tests that edit mDriver.mServer's data before login act
        // on this driver's server.
        mDriver = new AppDriver();
    }

    private void login() {
        mMain = mDriver.login();
        // Login alone does not wait for the dashboard call; this polls up to 10 s until the
        // section adapter is non-empty, and on timeout the message dumps the screen.
        assertTrue("no sections:\n" + AppDriver.screen(mMain), mDriver.runUntil(() -> !sections().isEmpty(), 10000));
    }

    @After
    public void tearDown() {
        // Runs after every test, including one whose assertion failed, so the driver is always
        // stopped.
        mDriver.stop();
    }

    @Test
    public void theDashboardShowsTheSectionsTheStandInServes() {
        login();
        // Compared as an ordered list, so a section that moved fails here as surely as one that is
        // missing.
        assertEquals(List.of("My figures", "Train now", "Auto tracking", "Your coach", "My club", "Next classes",
                "Shortcuts", "Offers", "Partner offers", "My team", "Recent activity", "Your company"), names());
        // getReceived holds one line per request, method then path; the exact match shows the
        // first load carried no filter query.
        assertTrue(mDriver.mServer.getReceived().contains("GET /v1/dashboard"));
        assertTrue(text(mMain.findViewById(R.id.toolbar)).contains("Alex"));
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.user_avatar_view).getVisibility());
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.item_premium_imageview).getVisibility());
        // each section draws its items with its own holder, and its header button
        assertTrue(text(section("My figures")).contains("Measurements"));
        assertTrue(text(item("My figures", 0)).contains("74.5 kg"));
        assertTrue(itemHolder("Your coach", 0) instanceof ItemRequestContentsAdapter.ViewHolder);
        assertTrue(text(item("Your coach", 0)).contains("Ask your coach"));
        assertTrue(item("Shortcuts", 0).findViewById(R.id.picto_view) instanceof IconOverlayImageView);
        assertEquals(View.VISIBLE, item("Shortcuts", 0).findViewById(R.id.picto_view).getVisibility());
        assertTrue(text(item("Auto tracking", 0)).contains("Disconnect"));
        assertTrue(text(item("My club", 0)).contains("Opening hours"));
        // the ads pre-treatment gives one card per discount
        assertEquals(2, sectionData("Offers").items.size());
        assertEquals(List.of("All", "Training", "My club"), texts(filterBar()));
        // in Google Fit mode (the settings' switch) the connectors section also offers Google Fit
        MyApplication.getInstance().getDataHolder().setAppMode(1);
        // Without this pause, the reload the event triggers could fall within 2.5 s of the login
        // load and be dropped.
        waitThrottle();
        EventBus.getDefault().post(new ChangeAppModeEvent());
        assertTrue(mDriver.runUntil(() -> sectionData("Auto tracking").items.size() == 3, 10000));
        assertTrue(text(item("Auto tracking", 2)).contains("Google Fit"));
    }

    @Test
    public void aTapOnAnItemOpensTheScreenNamedInTheCode() {
        login();
        // Each tap() first idles 900 ms so that consecutive taps are not taken as a double tap,
        // then asserts that something was started and pops that intent.
        assertGeneric(tap(mMain.findViewById(R.id.user_avatar_view)), GenericActivity.GenericType.USER);
        assertGeneric(tap(mMain.findViewById(R.id.item_premium_imageview)), GenericActivity.GenericType.PREMIUM);
        assertGeneric(tap(item("My figures", 3)), GenericActivity.GenericType.CALENDAR);
        Intent web = tap(item("Auto tracking", 0));
        assertGeneric(web, GenericActivity.GenericType.WEB_VIEW);
        assertEquals("https://ebiody.example/me", args(web).getString("url"));
        assertGeneric(tap(item("Auto tracking", 1)), GenericActivity.GenericType.CHIPSEA_SCALE_CONNECTOR);
        Intent ad = tap(item("Offers", 1));
        assertGeneric(ad, GenericActivity.GenericType.ADS);
        assertEquals(1, args(ad).getInt("position"));
        // the card's discount opens, though a news ad comes first in the club's ads
        assertTrue(AppDriver.screen(mDriver.start(GenericActivity.class, ad)).contains("A free month for a friend"));
        assertGeneric(tap(item("Partner offers", 0)), GenericActivity.GenericType.PARTNER_OFFER);
        assertGeneric(tap(item("My team", 0)), GenericActivity.GenericType.TEAM);
        assertGeneric(tap(item("Recent activity", 0)), GenericActivity.GenericType.CALENDAR);
        assertGeneric(tap(item("Your company", 0)), GenericActivity.GenericType.CLUB_PRESENTATION);
        assertGeneric(tap(item("Shortcuts", 0)), GenericActivity.GenericType.BOOKING_SCHEDULE);
        assertGeneric(tap(item("Shortcuts", 1)), GenericActivity.GenericType.WEB_VIEW);
        // The first Train now item starts the wizard activity directly, so the component is
        // checked instead of a generic type.
        assertEquals(ActivityWizardActivity.class.getName(), tap(item("Train now", 0)).getComponent().getClassName());
        // section header buttons
        assertGeneric(tap(section("My figures").findViewById(R.id.title_layout)), GenericActivity.GenericType.BODY_DATA);
        assertEquals(RankingActivity.class.getName(), tap(section("My team").findViewById(R.id.title_layout)).getComponent().getClassName());
        assertGeneric(tap(section("Partner offers").findViewById(R.id.title_layout)), GenericActivity.GenericType.PARTNERS_OFFERS);
        assertGeneric(tap(section("My club").findViewById(R.id.title_layout)), GenericActivity.GenericType.NOTIFICATIONS);
        // the club card's buttons
        assertEquals(Intent.ACTION_DIAL, tap(button(item("My club", 0), "Call")).getAction());
        assertEquals("https://www.tiktok.com/@nornetia", tap(button(item("My club", 0), "TikTok")).getDataString());
        assertGeneric(tap(button(item("My club", 0), "Details")), GenericActivity.GenericType.CLUB);
        assertGeneric(tap(button(item("My club", 0), "Invite friends")), GenericActivity.GenericType.SPONSORSHIP_PRESENTATION);
        assertGeneric(tap(button(item("My club", 0), "Club partners")), GenericActivity.GenericType.CLUB_PARTNERS);
        assertGeneric(tap(button(item("My club", 0), "Clubs")), GenericActivity.GenericType.CLUBS_LIST);
        click(button(item("My club", 0), "Opening hours"));
        // The hours button starts nothing, so click() is used rather than tap(), and the popup is
        // taken as ShadowDialog's latest dialog.
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(popup.getWindow().getDecorView()).contains("Every day, 6am to 10pm"));
        // The dialog's positive button opens the hours page as an intent with a data URI, compared
        // by its string.
        assertEquals("https://lyon.nornetia.example/hours", tap(popup.getButton(DialogInterface.BUTTON_POSITIVE)).getDataString());
        // the user-data buttons: the diary's food tab, the diet settings
        assertEquals(DietParamsActivity.class.getName(), tap(button(item("My figures", 1), "Diet settings")).getComponent().getClassName());
        // Food diary switches the main screen's bottom navigation instead of starting an activity,
        // so the selected item id is what is checked.
        click(button(item("My figures", 1), "Food diary"));
        assertEquals(R.id.navigation_diary, ((com.google.android.material.bottomnavigation.BottomNavigationView)
                mMain.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void selectingAFilterReloadsWithItsSections() {
        login();
        // Child 1 of the bar is its second filter; touch() sends a down and up pair rather than
        // performClick, so the bar's own touch handling picks the item.
        touch(filterBar(), filterBar().getChildAt(1));
        // On failure the message lists every request received so far.
        assertTrue(mDriver.mServer.getReceived().toString(), mDriver.runUntil(() -> names().size() == 4, 10000));
        assertEquals(List.of("My figures", "Train now", "Auto tracking", "Recent activity"), names());
        assertTrue(mDriver.mServer.getReceived().contains("GET /v1/dashboard?filter_id=training"));
        // The chosen filter is kept on the data holder as well as sent as filter_id.
        assertEquals("training", MyApplication.getInstance().getDataHolder().getDashboardFilterId());
        assertEquals(List.of("All", "Training", "My club"), texts(filterBar()));
        // After the reload the bar still lists all three filters, and the chosen one is the item
        // flagged isDefault in the adapter's data.
        assertTrue(((ItemStaticHeaderListInstagramFilterAdapter) filterBar().getAdapter()).getData().get(1).isDefault);
        // another filter, then the first again within the throttle's 2.5 s: the list shows the marked filter's sections
        touch(filterBar(), filterBar().getChildAt(2));
        assertTrue(mDriver.runUntil(() -> names().contains("Offers"), 10000));
        // Only the final section list is asserted, not which of the quick calls reached the
        // server.
        touch(filterBar(), filterBar().getChildAt(1));
        assertTrue(mDriver.runUntil(() -> names().equals(List.of("My figures", "Train now", "Auto tracking", "Recent activity")), 10000));
        // a reload that the page's throttle drops (a second one at once) ends the refresh all the same
        SwipeRefreshLayout swipe = dashboard().requireView().findViewById(R.id.swipe_refresh_layout);
        waitThrottle();
        // Taken after the throttle pause, so the event's reload below is the only new dashboard
        // call to expect.
        long calls = dashboardCalls();
        EventBus.getDefault().post(new RefreshTeamEvent());
        // settle() idles without moving the clock; the reload must raise the call count and also
        // clear the refresh spinner.
        assertTrue(settle(() -> dashboardCalls() > calls && !swipe.isRefreshing()));
        long reloaded = dashboardCalls();
        // Posted at once after the first reload, inside the throttle window, so no new call is
        // expected.
        EventBus.getDefault().post(new RefreshTeamEvent());
        // Runs only what is due now; the clock is not advanced, so the throttle window stays open.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
        // An unchanged count proves that the second reload was dropped, while the assertion above
        // shows the spinner was stopped anyway.
        assertEquals(reloaded, dashboardCalls());
    }

    @Test
    public void disconnectingAConnectorRemovesItOnTheServerAndTheCard() {
        // A second connection for user 1001 is added before login, so two Auto tracking cards
        // offer Disconnect.
        connections().add("scale_chipsea");
        login();
        // one that the server no longer has (404): the server's message shows and the card is reloaded
        connections().remove(1);
        waitThrottle();
        click(button(item("Auto tracking", 1), "Disconnect"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(mDriver.runUntil(() -> "Connector not connected".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The card reload follows the error toast: item 1 no longer offers Disconnect.
        assertTrue(mDriver.runUntil(() -> !text(item("Auto tracking", 1)).contains("Disconnect"), 10000));
        waitThrottle();
        click(button(item("Auto tracking", 0), "Disconnect"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the connector about to be removed.
        assertTrue(text(confirm.getWindow().getDecorView()).contains("eBiody"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(mDriver.runUntil(() -> !text(item("Auto tracking", 0)).contains("Disconnect"), 10000));
        // The request line and the emptied array below show the server record went, not only the
        // card.
        assertTrue(mDriver.mServer.getReceived().contains("DELETE /v1/connectors/12"));
        assertEquals(new JsonArray(), connections());
        assertEquals(mMain.getString(R.string.disconnection_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectingAConnectorFromItsCardAddsItForTheUser() {
        login();
        // Item 1 is the connector not yet connected; tapping it opens its form, and next() returns
        // the activity started from mMain.
        Activity form = mDriver.next(click(item("Auto tracking", 1)));
        // The connect button is looked up by its string resource, so a wording change in resources
        // keeps this lookup working.
        View connect = button(form.getWindow().getDecorView(), form.getString(R.string.connect));
        // Moves past the 2.5 s throttle window before the connect click.
        waitThrottle();
        connect.performClick();
        assertTrue(mDriver.runUntil(() -> connections().size() == 2, 10000));
        // The body carries the connector type, and the path uses 1001, the logged-in user whose
        // connections() list grows to two.
        assertTrue(mDriver.mServer.getReceived().contains("POST /v1/users/1001/connectors {\"type\":\"scale_chipsea\"}"));
        assertTrue(mDriver.runUntil(() -> text(item("Auto tracking", 1)).contains("Disconnect"), 10000));
    }

    @Test
    public void aFreeTrainingIsNamedPlannedStoredThenOpened() {
        login();
        // The second Train now item asks for a name in a dialog instead of starting a screen.
        click(item("Train now", 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        EditText name = dialog.findViewById(R.id.text_edit_text);
        // A two-character name is refused: the field gets an error and nothing is started.
        name.setText("ab");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(name.getError());
        assertNull(Shadows.shadowOf(mMain).getNextStartedActivity());
        name.setText("Leg day");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mDriver.idle();
        // The wizard is started for a result, so it is read from the for-result queue rather than
        // from getNextStartedActivity.
        Intent wizard = Shadows.shadowOf(mMain).getNextStartedActivityForResult().intent;
        assertEquals(PlanWizardActivity.class.getName(), wizard.getComponent().getClassName());

        // the wizard lists the server's activity types; a tap on one returns the plan, as the system hands it back
        PlanWizardActivity plan = mDriver.start(PlanWizardActivity.class, wizard);
        assertTrue(mDriver.runUntil(() -> text(plan.findViewById(R.id.actions_layout)).contains("Running"), 10000));
        button(plan.findViewById(R.id.actions_layout), "Bodybuilding").performClick();
        // The tap finishes the wizard with RESULT_OK; the shadow does not deliver that result, so
        // receiveResult hands it to the main activity.
        assertTrue(plan.isFinishing());
        Intent result = Shadows.shadowOf(plan).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(plan).getResultCode());
        Shadows.shadowOf(mMain).receiveResult(wizard, Activity.RESULT_OK, result);
        // Polls the start queue until the training runner appears; any other intent popped
        // meanwhile is discarded.
        assertTrue(mDriver.runUntil(() -> {
            Intent next = Shadows.shadowOf(mMain).getNextStartedActivity();
            return next != null && TrainingRunnerActivity.class.getName().equals(next.getComponent().getClassName());
        }, 10000));
        // The training just created is the last element of the server's trainings array.
        JsonArray trainings = mDriver.mServer.getData().getAsJsonArray("trainings");
        JsonObject stored = trainings.get(trainings.size() - 1).getAsJsonObject();
        assertEquals("Leg day", stored.get("name").getAsString());
        assertEquals("todo", stored.get("state").getAsString());
        assertEquals(1001, stored.get("user_id").getAsLong());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndARetryLoadsAgain() {
        // Removing dashboard_sections from the server data makes the load fail; the removed array
        // is kept so it can be put back for the retry.
        JsonArray sections = (JsonArray) mDriver.mServer.getData().remove("dashboard_sections");
        // login() is not used here, since it would wait for sections that never arrive.
        mMain = mDriver.login();
        View errorView = dashboard().requireView().findViewById(R.id.default_view);
        assertTrue(mDriver.runUntil(() -> errorView.getVisibility() == View.VISIBLE, 10000));
        assertTrue(text(errorView).contains(mMain.getString(R.string.retry)));
        mDriver.mServer.getData().add("dashboard_sections", sections);
        waitThrottle();
        // The pause above keeps the throttle from dropping the retry's call.
        click(errorView.findViewById(R.id.default_action_button));
        // 12 is the section count the full server data gives, as in the first test.
        assertTrue(mDriver.runUntil(() -> sections().size() == 12, 10000));
        // the events the page subscribes to reload it
        waitThrottle();
        long calls = dashboardCalls();
        EventBus.getDefault().post(new RefreshTeamEvent());
        assertTrue(mDriver.runUntil(() -> dashboardCalls() > calls, 10000));
    }

    @Test
    public void seeAllPartnerOffersListsTheSectionsUrl() {
        login();
        // The header's see-all intent is started for real through the driver, to load the list it
        // names.
        Intent all = tap(section("Partner offers").findViewById(R.id.title_layout));
        Activity offers = mDriver.start(GenericActivity.class, all);
        assertTrue(AppDriver.screen(offers), mDriver.runUntil(() -> AppDriver.screen(offers).contains("Healthy box"), 5000));
        assertTrue(AppDriver.screen(offers).contains("Physio center"));
        // The list request may carry a query, so only its prefix is matched.
        assertTrue(mDriver.mServer.getReceived().stream().anyMatch(r -> r.startsWith("GET /v1/partner_offers")));
        // a row opens that offer's page
        View row = button(offers.findViewById(android.R.id.content), "Healthy box");
        // The label's TextView may not be clickable itself; climbing the parents reaches the row
        // that holds the click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // This click bypasses click(), so the double-tap pause is taken here.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(row.performClick());
        // Read from the offers activity, not mMain, since the row belongs to that screen.
        Intent offer = Shadows.shadowOf(offers).getNextStartedActivity();
        assertGeneric(offer, GenericActivity.GenericType.PARTNER_OFFER);
        assertTrue(AppDriver.screen(mDriver.start(GenericActivity.class, offer)).contains("Weekly meal box"));
    }

    // ---- helpers ----

    private DashboardListFragment dashboard() {
        // Takes the first attached DashboardListFragment among the main activity's fragments;
        // get() throws if there is none.
        return (DashboardListFragment) mMain.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DashboardListFragment).findFirst().get();
    }

    private RecyclerView list() {
        // Looked up inside the swipe refresh layout, since the filter bar and each section card
        // also hold a view with the list_view id.
        return dashboard().requireView().findViewById(R.id.swipe_refresh_layout).findViewById(R.id.list_view);
    }

    private List<Section> sections() {
        // The adapter's backing data, not the drawn views, so sections scrolled off screen still
        // count.
        return ((ItemSectionAdapter) list().getAdapter()).getData();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Section section : sections()) {
            names.add(section.name);
        }
        return names;
    }

    private Section sectionData(String name) {
        // A missing name gives indexOf -1, and get then throws.
        return sections().get(names().indexOf(name));
    }

    /** The section's card, scrolled into view. */
    private View section(String name) {
        int position = names().indexOf(name);
        assertTrue(name + " not in " + names(), position >= 0);
        // Only bound holders can be found, so the list scrolls to the card and idles to lay it out
        // before the lookup.
        list().scrollToPosition(position);
        mDriver.idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView.ViewHolder itemHolder(String sectionName, int index) {
        // Searched from the card, so this section's own inner list is found rather than the outer
        // one.
        RecyclerView items = section(sectionName).findViewById(R.id.list_view);
        items.scrollToPosition(index);
        mDriver.idle();
        return items.findViewHolderForAdapterPosition(index);
    }

    private View item(String sectionName, int index) {
        return itemHolder(sectionName, index).itemView;
    }

    private RecyclerView filterBar() {
        HeaderListInstagramFilterView bar = dashboard().requireView().findViewById(R.id.sticky_header_instagram_filters);
        return bar.findViewById(R.id.list_view);
    }

    private long dashboardCalls() {
        // Counts every dashboard request, with or without filter_id, so tests can compare before
        // and after one event.
        return mDriver.mServer.getReceived().stream().filter(r -> r.startsWith("GET /v1/dashboard")).count();
    }

    private JsonArray connections() {
        // Connectors are kept per user id as a string key; 1001 is the logged-in user's, and edits
        // here change what later server calls see.
        return mDriver.mServer.getData().getAsJsonObject("user_connectors").getAsJsonArray("1001");
    }

    /** Waits (up to 5 s) for the condition while the main looper runs what is due, its clock kept still. */
    private boolean settle(java.util.function.BooleanSupplier condition) {
        // 250 rounds of 20 ms give the 5 s bound; idle() alone never advances time, so the sleep
        // is in real time.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        // Checked once more after the last round, so a condition met on the final idle still
        // passes.
        return condition.getAsBoolean();
    }

    /** Lets the dashboard's 2.5 s throttle of its calls pass, as a user's pause would. */
    private void waitThrottle() {
        // 2600 ms is the 2.5 s throttle plus a margin; the paused clock moves forward and
        // everything falling due runs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
    }

    /** Clicks after a pause longer than the page's double-tap filter. */
    private Activity click(View view) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // performClick returns false when no click listener is set, so a view that cannot be
        // clicked fails here.
        assertTrue(view.performClick());
        mDriver.idle();
        // Returns the main activity so the result can go straight to mDriver.next.
        return mMain;
    }

    /** Taps the view and returns the intent the app started. */
    private Intent tap(View view) {
        click(view);
        // Pops the oldest start recorded on the main activity; starts made by other activities are
        // not seen here.
        Intent intent = Shadows.shadowOf(mMain).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return intent;
    }

    private static void assertGeneric(Intent intent, GenericActivity.GenericType type) {
        assertEquals(GenericActivity.class.getName(), intent.getComponent().getClassName());
        // GenericActivity receives the screen type as the enum constant's name in the generic_type
        // extra.
        assertEquals(type.name(), intent.getStringExtra("generic_type"));
    }

    private static android.os.Bundle args(Intent intent) {
        return intent.getBundleExtra("generic_arguments");
    }

    /** Taps the child after a short pause (quicker taps make a double tap). */
    private void touch(RecyclerView list, View child) {
        // 400 ms separates this tap from the previous one while staying under click()'s 900 ms
        // pause.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The centre of the child in the list's own frame, as dispatchTouchEvent on the list
        // expects: left 200 and width 100 give x 250.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event keeps the down time and comes 50 ms later, so the pair reads as a short tap
        // rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        mDriver.idle();
    }

    private static View button(View root, String label) {
        List<View> found = new ArrayList<>();
        find(root, label, found);
        assertFalse("no button " + label + " in:\n" + text(root), found.isEmpty());
        return found.get(0);
    }

    private static void find(View view, String label, List<View> found) {
        // contentEquals compares the label with the text's characters only; a matched view is not
        // searched further, and the walk is depth first in child order.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), label, found);
            }
        }
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // One entry per attached child, so filters scrolled out of the bar are missing.
            texts.add(text(list.getChildAt(i)).trim());
        }
        return texts;
    }

    private static String text(View view) {
        // A view that is not VISIBLE yields nothing for itself and all of its descendants, so text
        // checks see only what is shown.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            // One line per TextView, in depth-first order, which the contains checks rely on.
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
