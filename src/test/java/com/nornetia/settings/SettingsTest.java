/*
 * Exercises the settings screens of a logged-in app under Robolectric, reached from the Plus tab
 * as a user would, and checks the local user and settings against the driver server's JSON data
 * and request log. Login happens in openSettings rather than setUp, so a test can first change the
 * server user through serverUser. Entries are addressed by preference key in the activity's
 * ListView: position scans the adapter, entry reads the preference there and tap clicks it and
 * idles so subscreens and dialogs open. Subscreens are left with back, and that is when changed
 * switches get sent to the server.
 */
package com.nornetia.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornetia.AppDriver;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.Settings;
import com.nornetia.model.user.User;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.intro.WelcomeActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The settings jobs, from the Plus page of the started app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppDriver mDriver;

    @Before
    public void setUp() throws Exception {
        // A new driver per test; no login yet, so server data can still be changed before the app
        // loads it.
        mDriver = new AppDriver();
    }

    @After
    public void tearDown() {
        mDriver.stop();
    }

    private JsonObject serverUser() {
        // User 1001 is the account the driver logs in as; changes made here before openSettings
        // are what the app receives.
        return mDriver.mServer.getData().getAsJsonObject("users").getAsJsonObject("1001");
    }

    private boolean serverSetting(String key) {
        // Reads the boolean the server holds for that user's setting; get throws when the key is
        // missing.
        return mDriver.mServer.getData().getAsJsonObject("settings").getAsJsonObject("1001").get(key).getAsBoolean();
    }

    private boolean received(String request) {
        // Prefix match, so a request carrying a query string or body still counts.
        return mDriver.mServer.getReceived().stream().anyMatch(r -> r.startsWith(request));
    }

    private SettingsActivity openSettings() {
        MainActivity main = mDriver.login();
        main.findViewById(R.id.navigation_plus).performClick();
        mDriver.idle();
        main.findViewById(R.id.settings_item).performClick();
        return (SettingsActivity) mDriver.next(main);
    }

    /** The position of the entry of this key in the settings list shown, -1 when it isn't shown. */
    private int position(Activity settings, String key) {
        ListAdapter adapter = ((ListView) settings.findViewById(android.R.id.list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Headers and categories are adapter items too, so only Preferences whose key matches
            // count.
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                return i;
            }
        }
        return -1;
    }

    private Preference entry(Activity settings, String key) {
        int position = position(settings, key);
        // Returns null instead of failing, which lets tests assert that an entry is hidden.
        return position < 0 ? null : (Preference) ((ListView) settings.findViewById(android.R.id.list)).getItemAtPosition(position);
    }

    private void tap(Activity settings, String key) {
        int position = position(settings, key);
        if (position < 0) {
            // Fails with the screen dump, so a missing entry shows what the list held.
            throw new AssertionError("no entry " + key + "\n" + AppDriver.screen(settings));
        }
        ((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, position, position);
        mDriver.idle();
    }

    private void back(Activity settings) {
        // Back leaves the current subscreen or the activity; the idle lets the work done on
        // leaving run.
        settings.onBackPressed();
        mDriver.idle();
    }

    private void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        mDriver.idle();
    }

    @Test
    public void aSwitchChangedBeforeARotationIsSavedWhenTheScreenIsLeft() {
        SettingsActivity settings = openSettings();
        tap(settings, "pref_key_notifications");
        // The like switch is toggled inside the notifications subscreen, the activity is recreated
        // as on a rotation, and backing out of the new one must still send the change.
        tap(settings, "pref_key_like");

        back(mDriver.recreate(settings));
        assertTrue(mDriver.runUntil(() -> !serverSetting("like_notif"), 10000));
    }

    @Test
    public void aNotificationSwitchLeftIsSavedAndReadBack() {
        SettingsActivity settings = openSettings();
        String main = AppDriver.screen(settings);
        // The main list's summaries show the user's full name and unit set; a free user has the
        // go-premium entry but no account-type entry.
        assertTrue(main, main.contains("Alex Martin") && main.contains("kg, cm, km, kcal, ml"));
        assertNotNull(entry(settings, "pref_key_account_go_premium"));
        assertEquals(null, entry(settings, "pref_key_account_type"));

        tap(settings, "pref_key_notifications");
        tap(settings, "pref_key_like");
        // Toggling alone writes nothing locally or to the server; the save waits for the subscreen
        // to be left.
        assertFalse("written to disk at once", Settings.getSettings().likeNotif);
        assertFalse(received("PUT /v1/users/me/settings"));

        back(settings);
        // Only like_notif changes on the server, comment_notif stays true.
        assertTrue(mDriver.runUntil(() -> !serverSetting("like_notif"), 10000));
        assertTrue(serverSetting("comment_notif"));

        // Reopening the subscreen reads the saved values back into the switches.
        tap(settings, "pref_key_notifications");
        assertFalse(((SwitchPreference) entry(settings, "pref_key_like")).isChecked());
        assertTrue(((SwitchPreference) entry(settings, "pref_key_comment")).isChecked());
    }

    @Test
    public void aSettingTheServerRefusesIsRolledBack() {
        // With settings_managed_by on the server user the save is refused, so the local value, the
        // server value and the switch all stay true and a save-failed toast shows.
        serverUser().addProperty("settings_managed_by", "Club Nornetia");
        SettingsActivity settings = openSettings();
        tap(settings, "pref_key_notifications");
        tap(settings, "pref_key_like");
        back(settings);

        assertTrue(mDriver.runUntil(() -> Settings.getSettings().likeNotif, 20000));
        assertEquals(settings.getString(R.string.setting_save_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(serverSetting("like_notif"));
        tap(settings, "pref_key_notifications");
        assertTrue(((SwitchPreference) entry(settings, "pref_key_like")).isChecked());
    }

    @Test
    public void aProfileNameSavedShowsInTheMainList() {
        SettingsActivity settings = openSettings();
        tap(settings, "pref_key_account_profile");
        // The preference is taken before the tap so its EditText can be filled once the dialog is
        // up.
        EditTextPreference firstname = (EditTextPreference) entry(settings, "pref_key_profile_firstname");
        tap(settings, "pref_key_profile_firstname");
        // Fills the preference's own EditText, then confirms the framework AlertDialog the
        // EditTextPreference opened, not the androidx one answerDialog expects.
        firstname.getEditText().setText("Sam");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The new name reaches both the logged user and the server's first_name; the main list
        // then shows it with the unchanged last name.
        assertTrue(mDriver.runUntil(() -> "Sam".equals(User.getLoggedUser().firstname), 10000));
        assertEquals("Sam", serverUser().get("first_name").getAsString());
        back(settings);
        assertTrue(AppDriver.screen(settings).contains("Sam Martin"));
    }

    @Test
    public void aPremiumUserSeesItsSubscriptionAndCancelsIt() {
        // Makes the server user premium with a web-paid yearly subscription before login, so the
        // app loads it.
        serverUser().addProperty("account_type", "premium");
        serverUser().add("subscription", JsonParser.parseString("{\"name\":\"Premium yearly\",\"price\":\"59.99 €\","
                + "\"sku\":\"premium_yearly\",\"started_at\":\"2026-01-10T09:00:00+01:00\",\"ended_at\":\"2027-01-10T09:00:00+01:00\","
                + "\"payment_method\":{\"type\":\"web\",\"url\":\"https://pay.nornetia.example/account\"}}"));
        SettingsActivity settings = openSettings();
        // Premium hides go-premium; the account-type subscreen shows name, price and Web support
        // and, with no cancellation, a renewal-date title and a disabled renew entry.
        assertEquals(null, entry(settings, "pref_key_account_go_premium"));
        tap(settings, "pref_key_account_type");
        assertEquals("Premium yearly", entry(settings, "pref_key_name").getSummary());
        assertEquals("59.99 €", entry(settings, "pref_key_price").getSummary());
        assertEquals("Web", entry(settings, "pref_key_support").getSummary());
        assertEquals(settings.getString(R.string.setting_premium_renewal_date_title), entry(settings, "pref_key_ended_at").getTitle());
        assertEquals(null, entry(settings, "pref_key_canceled_at"));
        assertFalse(entry(settings, "pref_key_renew").isEnabled());

        // Manage starts an intent to the payment method's url.
        tap(settings, "pref_key_manage");
        Intent web = Shadows.shadowOf(settings).getNextStartedActivity();
        assertTrue(String.valueOf(web), web.toUri(0).contains("pay.nornetia.example"));

        // Cancel asks first; only the positive answer posts the cancel for the sku, after which a
        // canceled-at entry appears, the date title turns to expiration and renew and cancel swap
        // their enabled states.
        tap(settings, "pref_key_cancel");
        assertFalse("asks first", received("POST /v1/subscriptions"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mDriver.runUntil(() -> entry(settings, "pref_key_canceled_at") != null, 10000));
        assertTrue(received("POST /v1/subscriptions/premium_yearly/cancel"));
        assertTrue(serverUser().getAsJsonObject("subscription").has("cancel_at"));
        assertEquals(settings.getString(R.string.setting_premium_expiration_date_title), entry(settings, "pref_key_ended_at").getTitle());
        assertTrue(entry(settings, "pref_key_renew").isEnabled());
        assertFalse(entry(settings, "pref_key_cancel").isEnabled());
    }

    @Test
    public void aFreeUserSeesTheOffersAndTheStoreLeavesThemUnpaid() {
        SettingsActivity settings = openSettings();
        tap(settings, "pref_key_account_go_premium");
        Activity offers = mDriver.next(settings);
        assertTrue(offers instanceof GenericActivity);
        // Offers load from the server and show as name - price lines.
        assertTrue(mDriver.runUntil(() -> AppDriver.screen(offers).contains("Premium yearly - 59.99 €"), 10000));

        ViewGroup actions = offers.findViewById(R.id.actions_layout);
        // The tap is on the second child of the actions layout; with no approved store purchase
        // nothing reaches the server and the user stays free.
        actions.getChildAt(1).performClick();
        // The condition never holds, so this runs the app for 1.5 seconds, long enough for a
        // purchase result to arrive.
        mDriver.runUntil(() -> false, 1500);
        assertFalse(received("POST /v1/purchases"));
        assertFalse(User.getLoggedUser().isPremium());
    }

    @Test
    public void logoutReturnsToTheWelcomeScreen() {
        SettingsActivity settings = openSettings();
        tap(settings, "pref_key_logout");
        // Logout asks with the confirmation string before doing anything.
        assertEquals(settings.getString(R.string.setting_logout_confirmation),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // A one-element array lets the lambda keep the activity it found; next(settings) is polled
        // because the welcome screen only starts later.
        Activity[] next = new Activity[1];
        assertTrue(mDriver.runUntil(() -> (next[0] = mDriver.next(settings)) != null, 10000));
        assertTrue(next[0] instanceof WelcomeActivity);
        assertTrue(received("POST /v1/users/logout"));
        assertFalse(MyApplication.getInstance().getDataHolder().isUserLogged());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServer() {
        SettingsActivity settings = openSettings();
        tap(settings, "pref_key_account_profile");
        tap(settings, "pref_key_delete_account");
        Dialog reasons = ShadowDialog.getLatestDialog();
        // The reasons dialog has a neutral Clear button; rows 0 and 3 become the reasons, sent
        // comma-joined with the comma encoded as %2C, as not_used,privacy.
        assertEquals("Clear", ((AlertDialog) reasons).getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        ListView list = reasons.findViewById(R.id.list_view);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 3, 3);
        // The first positive answer confirms the reasons and the second the deletion; no DELETE is
        // sent between them.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse("asks first", received("DELETE /v1/users/me"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        assertTrue(mDriver.runUntil(() -> received("DELETE /v1/users/me?reasons=not_used%2Cprivacy"), 10000));
        assertTrue(mDriver.runUntil(() -> settings.getString(R.string.setting_delete_account_successful)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The server drops both the user and every entry of its accounts array.
        assertFalse(mDriver.mServer.getData().getAsJsonObject("users").has("1001"));
        assertEquals(0, mDriver.mServer.getData().getAsJsonArray("accounts").size());
    }

    @Test
    public void blockedUsersOpenUnderTheirHeader() {
        SettingsActivity settings = openSettings();
        tap(settings, "pref_key_security_blocked_users");
        Activity blocked = mDriver.next(settings);
        String screen = AppDriver.screen(blocked);
        // The list shows its add-blocked-users action and header before the names load, hence the
        // wait only for the names.
        assertTrue(screen, screen.contains(blocked.getString(R.string.add_blocked_users)));
        assertTrue(screen, screen.contains(blocked.getString(R.string.setting_security_blocked_users_title)));
        assertTrue(screen, mDriver.runUntil(() -> AppDriver.screen(blocked).contains("Lea Moreau"), 5000));
        assertTrue(AppDriver.screen(blocked).contains("Tom Berger"));
        assertFalse(AppDriver.screen(blocked).contains(blocked.getString(R.string.blocked_users_no_result_title)));
        assertTrue(received("GET /v1/users/1001/blocked"));

        // an empty list says so
        mDriver.mServer.getData().getAsJsonObject("blocked_users").remove("1001");
        // With the user's entry removed from blocked_users, reopening shows the no-result title.
        back(blocked);
        // A second of looper time lets the closing screen finish before the entry is tapped again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(settings, "pref_key_security_blocked_users");
        Activity none = mDriver.next(settings);
        assertTrue(mDriver.runUntil(() -> AppDriver.screen(none).contains(none.getString(R.string.blocked_users_no_result_title)), 5000));
    }

    @Test
    public void theHiddenModeSwitchNeedsSixteenTapsAndThePassword() {
        SettingsActivity settings = openSettings();
        // Fifteen taps on the version entry open no AlertDialog; the sixteenth opens the password
        // dialog.
        for (int i = 0; i < 15; i++) {
            tap(settings, "pref_key_version");
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        tap(settings, "pref_key_version");
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.text_edit_text)).setText(settings.getString(R.string.GFIT_MODE_PASSWORD));
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, MyApplication.getInstance().getDataHolder().getAppMode());
        assertNotNull(entry(settings, "pref_key_copyright"));
        assertTrue(String.valueOf(entry(settings, "pref_key_version").getSummary()).endsWith("-gfit"));
    }
}
