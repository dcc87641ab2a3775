/*
 * Starts the app from a launcher intent built out of system properties, walks through at most ten
 * screens, prints each one, and ends by printing every request line the driver's server recorded.
 * start.data becomes the intent's data. start.extras becomes plain string extras, or, for keys
 * prefixed "bundle.", entries of a notification_bundle Bundle. start.login is typed only on the
 * welcome and login screens. AppDriver supplies start, runUntil, screen, next and stop, and stop
 * has to come last.
 */
package com.nornetia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.nornetia.ui.intro.WelcomeActivity;
import com.nornetia.ui.intro.login.LoginActivity;
import com.nornetia.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches MainActivity as the launcher does, with the stand-in server as
 * the backend, follows the activities the app opens and prints each screen. System properties:
 * start.data (an intent data URI, e.g. a deep link), start.extras ("key=value,..." string extras; "bundle."
 * prefixed keys go into the notification_bundle extra), start.login ("email:password" typed into the login
 * screen when it shows). Each screen is printed once the app asks for the next one, or after 8 s.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        android.os.Bundle bundle = new android.os.Bundle();
        // split(",") on an empty property gives one empty string, and pairs without '=' fail the
        // length test, so both add nothing. The limit of 2 keeps any further '=' inside the value.
        // For example, "bundle.kind=a,id=7" puts kind=a into the bundle and id=7 on the intent.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].startsWith("bundle.")) {
                // substring(7) drops the seven-character "bundle." prefix, so the bundle key is
                // the rest of the name.
                bundle.putString(kv[0].substring(7), kv[1]);
            } else if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        // The notification_bundle extra is only added when at least one "bundle." pair was given.
        if (!bundle.isEmpty()) {
            intent.putExtra("notification_bundle", bundle);
        }
        // An empty or colon-less value yields a one-element array, so login.length == 2 is the
        // switch for both login branches below. The limit of 2 keeps colons inside the password.
        String[] login = System.getProperty("start.login", "").split(":", 2);

        Activity current = driver.start(MainActivity.class, intent);
        // The step cap ends the walk after ten screens even if the screens keep starting each
        // other.
        for (int step = 0; step < 10 && current != null; step++) {
            // This copy is effectively final so the lambda can capture it while current is
            // reassigned later.
            Activity shown = current;
            // peek leaves the started intent queued for driver.next. The wait ends as soon as the
            // screen asks for another activity, or after 8000 ms if it never does.
            driver.runUntil(() -> org.robolectric.Shadows.shadowOf(shown).peekNextStartedActivity() != null, 8000);
            System.out.println("---- screen ----\n" + AppDriver.screen(current));
            if (current instanceof WelcomeActivity && login.length == 2) {
                current.findViewById(R.id.login_button).performClick();
            } else if (current instanceof LoginActivity && login.length == 2) {
                ((EditText) current.findViewById(R.id.email_edit_text)).setText(login[0]);
                ((EditText) current.findViewById(R.id.password_edit_text)).setText(login[1]);
                current.findViewById(R.id.login_button).performClick();
                Activity from = current;
                // The login has to make a server round trip before it starts the next screen, so
                // this wait is longer, 10 s, before next() reads the intent.
                driver.runUntil(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null, 10000);
            }
            // A null from next means the screen started nothing, which ends the walk early.
            Activity next = driver.next(current);
            if (next == null) {
                break;
            }
            current = next;
        }
        System.out.println("---- the stand-in server received ----");
        // The request lines are read only after the walk, so they cover every screen that was
        // shown.
        driver.mServer.getReceived().forEach(System.out::println);
        driver.stop();
    }
}
