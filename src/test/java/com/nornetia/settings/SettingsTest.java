package com.nornetia.settings;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nornetia.AppDriver;
import com.nornetia.R;
import com.nornetia.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppDriver mDriver;

    @Before
    public void setUp() throws Exception {
        mDriver = new AppDriver();
    }

    @After
    public void tearDown() {
        mDriver.stop();
    }

    private Activity openSettings() {
        MainActivity main = mDriver.login();
        main.findViewById(R.id.navigation_plus).performClick();
        mDriver.idle();
        main.findViewById(R.id.settings_item).performClick();
        return mDriver.next(main);
    }

    /** Taps the entry with this title in the settings list shown. */
    private void tap(Activity settings, String title) {
        ListView list = settings.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                list.performItemClick(null, i, adapter.getItemId(i));
                mDriver.idle();
                return;
            }
        }
        throw new AssertionError("no entry " + title + "\n" + AppDriver.screen(settings));
    }

    @Test
    public void explore() {
        Activity settings = openSettings();
        mDriver.runUntil(() -> false, 1000);
        System.out.println("SCREEN\n" + AppDriver.screen(settings));
        ListView list = settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Preference p = (Preference) list.getAdapter().getItem(i);
            System.out.println("PREF " + p.getKey() + " | " + p.getTitle() + " | " + p.getSummary());
        }
        tap(settings, settings.getString(R.string.setting_preferences_notifications_title));
        mDriver.runUntil(() -> false, 500);
        System.out.println("SCREEN2\n" + AppDriver.screen(settings));
        System.out.println("RECEIVED\n" + String.join("\n", mDriver.mServer.getReceived()));
    }
}
