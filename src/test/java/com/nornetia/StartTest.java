/*
 * Checks the app's start-up paths under Robolectric through AppDriver. A first login lands on the
 * dashboard. A second start skips the user fetch and shows the pages without the splash. The login
 * form refuses an empty password locally and reports a wrong password with the server's own
 * message. Every test gets a new driver in setUp and stops it in tearDown, and its checks read the
 * ordered request lines the driver's server records.
 */
package com.nornetia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nornetia.ui.intro.WelcomeActivity;
import com.nornetia.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app starts as its users start it: logged out it leads to the login screen, a login opens the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A fresh driver per test keeps each test's recorded requests and login state separate.
     */
    private AppDriver mDriver;

    @Before
    public void setUp() throws Exception {
        mDriver = new AppDriver();
    }

    @After
    public void tearDown() {
        mDriver.stop();
    }

    @Test
    public void loginOpensTheDashboardWithTheBottomBar() {
        MainActivity main = mDriver.login();

        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        // The dashboard is checked by its bottom bar: four menu items with the dashboard item
        // selected.
        assertEquals(4, bar.getMenu().size());
        assertEquals(R.id.navigation_dashboard, bar.getSelectedItemId());
        // The first login is expected to fetch the current user, one of the lines checked as
        // received.
        assertTrue(mDriver.mServer.getReceived().contains("GET /v1/users/me"));
    }

    @Test
    public void aLaterStartRunsTheLightInitAndShowsThePagesAtOnce() {
        mDriver.login();
        // The request count before the second start lets subList below keep only the requests that
        // start made.
        int before = mDriver.mServer.getReceived().size();

        MainActivity again = mDriver.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // A condition that is always false makes runUntil run the full 1000 ms, giving the second
        // start time to finish its work.
        mDriver.runUntil(() -> false, 1000);

        assertTrue(again.findViewById(R.id.splash).getVisibility() != View.VISIBLE);
        // The splash only has to be not VISIBLE, so either INVISIBLE or GONE passes.
        List<String> received = mDriver.mServer.getReceived().subList(before, mDriver.mServer.getReceived().size());
        assertTrue(received.contains("GET /v1/notifications/unseen_count"));
        // The lighter init fetches the unseen notification count but not the user again; both are
        // checked only among the new requests.
        assertFalse(received.contains("GET /v1/users/me"));
    }

    private Activity typeLogin(String password) {
        // The toast count before launch lets the assertion below prove that a start without a link
        // adds no toast.
        int toasts = ShadowToast.shownToastCount();
        MainActivity launcher = mDriver.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity welcome = mDriver.next(launcher);
        assertTrue(welcome instanceof WelcomeActivity);
        // a start without a link says nothing of one
        assertEquals(toasts, ShadowToast.shownToastCount());
        welcome.findViewById(R.id.login_button).performClick();
        Activity login = mDriver.next(welcome);
        ((EditText) login.findViewById(R.id.email_edit_text)).setText(AppDriver.EMAIL);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // Waits up to 3 s for the first request and then always 300 ms more so the reply can be
        // shown. With an empty password no request comes, so the full 3 s passes.
        mDriver.runUntil(() -> !mDriver.mServer.getReceived().isEmpty(), 3000);
        mDriver.runUntil(() -> false, 300);
        // The login activity is returned so the caller can read its field errors and its started
        // intents.
        return login;
    }

    @Test
    public void anEmptyPasswordIsRefusedAndAWrongOneShowsTheServersError() {
        // An empty password is stopped on the device: the field carries the error string and the
        // server records nothing.
        Activity login = typeLogin("");
        assertEquals(login.getString(R.string.login_password_empty), ((EditText) login.findViewById(R.id.password_edit_text)).getError());
        assertTrue(mDriver.mServer.getReceived().isEmpty());

        // The second call launches from MainActivity again, which still leads to the welcome
        // screen because the failed first attempt never logged in.
        login = typeLogin("wrong");
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null here, so the wrong password opened no further
        // screen.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }
}
