/*
 * Drives a shop product's page through a logged-in app under Robolectric, checking what it shows,
 * where its items and buttons lead and which requests reach the driver's server. setUp gives every
 * test a fresh AppDriver and logged-in MainActivity, and tearDown stops the driver, so server data
 * and its received-request log never carry over between tests. Pages are reached either through
 * the dashboard list, as a finger would, or directly with a GenericActivity intent built from a
 * ProductPreview; both routes end in waitLoaded before anything is asserted. find walks the view
 * tree for an exact text, click climbs to the nearest clickable ancestor, and the server's JSON
 * data and request log are what each test reads back.
 */
package com.nornetia.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingTestStore;
import com.google.gson.JsonElement;
import com.nornetia.AppDriver;
import com.nornetia.R;
import com.nornetia.model.generic.Section;
import com.nornetia.model.product.ProductPreview;
import com.nornetia.model.user.User;
import com.nornetia.ui.adapter.generic.ItemSectionAdapter;
import com.nornetia.ui.dashboard.DashboardListFragment;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.product.ProductForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A shop product's page, opened from the logged-in app as a dashboard product item opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    private AppDriver mDriver;
    /**
     * The logged-in main screen that every page here is started from; mDriver.next(mMain) returns
     * the activity it launched last.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        mDriver = new AppDriver();
        mMain = mDriver.login();
    }

    @After
    public void tearDown() {
        mDriver.stop();
    }

    @Test
    public void thePageShowsTheProductTheStandInHolds() {
        // Goes through the dashboard rather than open(), so the page receives the bundle the real
        // item tap builds and not a hand-made preview.
        Activity page = openFromDashboard("Train now", "Summer shape pack");
        String screen = AppDriver.screen(page);

        // The dashboard's product item points at product 501, so the page must have fetched that
        // id itself.
        assertTrue(mDriver.mServer.getReceived().contains("GET /v1/products/501"));
        for (String shown : new String[]{"Summer shape pack", "Strength", "Cardio", "Six weeks of strength and cardio",
                "Chloe Durand", "Full body burner", "Six weeks to summer", "Protein pancakes", "Club yoga course",
                "Shaker bottle", "9.90 €", "Unlock the pack"}) {
            // The whole page's text dump goes into the failure message, so a missing string shows
            // what was on screen instead.
            assertTrue(shown + " missing from\n" + screen, screen.contains(shown));
        }
    }

    @Test
    public void itemsOpenTheirScreensAndFavouritesReachTheStandIn() {
        Activity page = open(501);

        // The workout item starts a generic screen of type WORKOUT whose action bar title is the
        // item's name.
        click(find(page, "Full body burner"));
        Activity workout = mDriver.next(page);
        assertEquals("WORKOUT", workout.getIntent().getStringExtra("generic_type"));
        assertEquals("Full body burner", String.valueOf(((AppCompatActivity) workout).getSupportActionBar().getTitle()));
        click(find(page, "Club yoga course"));
        // The yoga course is itself a product, so its card opens another PRODUCT page; only the
        // started intent is read, no activity is built.
        assertEquals("PRODUCT", Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("generic_type"));

        for (String[] item : new String[][]{{"Full body burner", "workouts/601"}, {"Six weeks to summer", "programs/801"},
                {"Protein pancakes", "nutritions/recipes/901"}}) {
            View card = find(page, item[0]);
            // The favourite button sits on the card and not on the title text, so this climbs from
            // the text view until a parent holds R.id.favorite.
            while (card.findViewById(R.id.favorite) == null) {
                card = (View) card.getParent();
            }
            assertEquals(item[0], View.VISIBLE, card.findViewById(R.id.favorite).getVisibility());
            card.findViewById(R.id.favorite).performClick();
            // Waits up to five seconds for the POST with an empty JSON body, then checks that the
            // server stored true under user 1001 and the item's path, e.g. workouts/601.
            assertTrue(mDriver.runUntil(() -> mDriver.mServer.getReceived().contains("POST /v1/" + item[1] + "/favorite {}"), 5000));
            assertTrue(mDriver.mServer.getData().getAsJsonObject("item_favorites").getAsJsonObject("1001").get(item[1]).getAsBoolean());
        }
    }

    @Test
    public void theAllWorkoutsItemListsTheStandInsWorkouts() {
        Activity page = open(501);
        // All workouts opens a GENERIC_ITEMS list that loads the workouts endpoint with a locale
        // query; its names arrive asynchronously, hence the wait before checking them.
        click(find(page, "All workouts"));
        Activity list = mDriver.next(page);
        assertEquals("GENERIC_ITEMS", list.getIntent().getStringExtra("generic_type"));
        assertTrue(AppDriver.screen(list), mDriver.runUntil(() -> AppDriver.screen(list).contains("Kettlebell WOD"), 5000));
        assertTrue(AppDriver.screen(list).contains("Sunday yoga class"));
        assertTrue(mDriver.mServer.getReceived().stream().anyMatch(r -> r.startsWith("GET /v1/workouts?locale=")));
    }

    @Test
    public void unknownOrForbiddenProductsCloseWithTheirMessage() {
        // Id 999 is unknown to the server, so the page finishes itself and toasts the not-found
        // string; 504 finishes with the server's own refusal text instead.
        Activity unknown = open(999);
        assertTrue(unknown.isFinishing());
        assertEquals(unknown.getString(R.string.product_not_found), ShadowToast.getTextOfLatestToast());

        Activity forbidden = open(504);
        assertTrue(forbidden.isFinishing());
        assertEquals("This product is reserved to team captains", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidBillingLeavesItLockedAndOnlyTheTestsPurchaseUnlocksIt() {
        Activity page = open(501);

        // Without an approved store purchase the flow leaves the lock in place and sends no
        // purchase to the server.
        buy(page);
        assertNotNull(page.findViewById(R.id.bottom_bar_unlock_button));
        assertFalse(mDriver.mServer.getReceived().stream().anyMatch(r -> r.startsWith("POST /v1/purchases")));

        // Approves just the next store purchase: the second buy removes the unlock button, toasts
        // success and makes the server record the product's sku for user 1001.
        BillingTestStore.approveNextPurchase();
        buy(page);
        assertTrue(mDriver.runUntil(() -> page.findViewById(R.id.bottom_bar_unlock_button) == null, 5000));
        assertEquals(page.getString(R.string.purchase_successful), ShadowToast.getTextOfLatestToast());
        JsonElement record = mDriver.mServer.getData().getAsJsonArray("product_purchases").get(0);
        assertEquals("com.nornetia.product.summer_shape", record.getAsJsonObject().get("sku").getAsString());
        assertEquals(1001, record.getAsJsonObject().get("user_id").getAsLong());

        // A freshly opened page reads the purchase back from the server and comes up already
        // unlocked.
        Activity again = open(501);
        assertNull(again.findViewById(R.id.bottom_bar_unlock_button));
    }

    @Test
    public void externalProductsOpenTheirLinks() {
        // Product 503 is a link product with no unlock bar; its item starts a view intent whose
        // data is the guide's address.
        Activity link = open(503);
        assertNull(link.findViewById(R.id.bottom_bar_unlock_button));
        click(find(link, "Read the guide"));
        assertEquals("https://partner.nornetia.example/guide", startedUrl(link));

        // Product 502 is external and shows its promotion; its unlock button starts the shop's
        // address instead of a purchase dialog.
        Activity external = open(502);
        assertTrue(AppDriver.screen(external).contains("-20% for club members"));
        external.findViewById(R.id.bottom_bar_unlock_button).performClick();
        mDriver.idle();
        assertEquals("https://shop.nornetia.example/yoga-course", startedUrl(external));

        // a user without an email is sent to the email settings instead
        User user = User.getLoggedUser();
        // Once the saved user has no email, the same button starts the email settings screen
        // instead, which is then built from that intent to check its title shows.
        user.email = null;
        user.saveAsLoggedUser();
        external.findViewById(R.id.bottom_bar_unlock_button).performClick();
        mDriver.idle();
        Intent settings = Shadows.shadowOf(external).getNextStartedActivity();
        assertEquals("SETTINGS_EMAIL", settings.getStringExtra("generic_type"));
        assertTrue(AppDriver.screen(mDriver.start(GenericActivity.class, settings)).contains(external.getString(R.string.setting_account_email_title)));
    }

    /** Taps the product item of the dashboard section, as a user does, and waits for the page's load to end. */
    private Activity openFromDashboard(String sectionName, String itemName) {
        // get() throws when no DashboardListFragment is attached to the main screen.
        DashboardListFragment dashboard = (DashboardListFragment) mMain.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DashboardListFragment).findFirst().get();
        RecyclerView list = dashboard.requireView().findViewById(R.id.swipe_refresh_layout).findViewById(R.id.list_view);
        // The outer list fills from a network load, so it waits up to ten seconds for a non-empty
        // adapter.
        assertTrue(mDriver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        List<Section> sections = ((ItemSectionAdapter) list.getAdapter()).getData();
        int position = 0;
        // Linear search by section name; a name that is absent runs past the end of the list and
        // throws.
        while (!sectionName.equals(sections.get(position).name)) {
            position++;
        }
        // Scrolling and idling make the RecyclerView bind a holder at that position; an unbound
        // row would give findViewHolderForAdapterPosition null.
        list.scrollToPosition(position);
        mDriver.idle();
        RecyclerView items = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_view);
        int index = 0;
        // Takes the first ProductPreview of the section's inner list whatever its name, then
        // asserts the bound card shows the expected one.
        while (!(sections.get(position).items.get(index) instanceof ProductPreview)) {
            index++;
        }
        items.scrollToPosition(index);
        mDriver.idle();
        View item = items.findViewHolderForAdapterPosition(index).itemView;
        assertNotNull(find(item, itemName));
        // Advances the main looper's clock by 900 ms before tapping, so work posted with a delay
        // up to then has run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(item.performClick());
        mDriver.idle();
        return waitLoaded(mDriver.next(mMain));
    }

    /** Opens the product as the dashboard's item tap does and waits for its load to end. */
    private Activity open(long id) {
        // Only id and name are set; everything the page shows afterwards comes from its own GET
        // for that id.
        ProductPreview preview = new ProductPreview();
        preview.id = id;
        preview.name = "Product " + id;
        mMain.startActivity(GenericActivity.newInstance(GenericActivity.GenericType.PRODUCT, ProductForm.createBundle(preview)));
        return waitLoaded(mDriver.next(mMain));
    }

    private Activity waitLoaded(Activity page) {
        assertNotNull("nothing opened", page);
        // Loaded means finished, as refused products do, or a visible bottom bar; the wait's
        // result is not checked, so after five seconds the page is returned as it stands.
        mDriver.runUntil(() -> page.isFinishing() || page.findViewById(R.id.bottom_bar_buttons_view).getVisibility() == View.VISIBLE, 5000);
        return page;
    }

    /** Taps the bottom bar's unlock button, then the dialog's in-app purchase button. */
    private void buy(Activity page) {
        // The unlock button opens an AlertDialog whose positive button starts the in-app purchase.
        page.findViewById(R.id.bottom_bar_unlock_button).performClick();
        mDriver.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition never holds, so this simply runs the app for a full second to let the
        // billing result come back.
        mDriver.runUntil(() -> false, 1000);
    }

    private String startedUrl(Activity from) {
        // Each call pops one started intent off the shadow; null when nothing more was started.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    private static View find(Activity page, String text) {
        View view = find(page.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown", view);
        return view;
    }

    private static View find(View view, String text) {
        // Depth-first with the first match winning; contentEquals compares the CharSequence, so
        // styled text still matches its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view or the nearest parent that takes clicks, as a finger on it would, then lets a second pass. */
    private void click(View view) {
        // Text views seldom carry the listener themselves, so the tap goes to the nearest ancestor
        // that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // A second of looper time lets the work posted by the click run, including a started
        // activity.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
