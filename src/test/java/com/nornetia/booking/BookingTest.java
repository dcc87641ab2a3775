package com.nornetia.booking;

import android.app.Activity;

import com.nornetia.AppDriver;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.util.HelpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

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
    public void explore() {
        MainActivity main = mDriver.login();
        HelpUtils.openUrl(main, "/booking");
        Activity schedule = mDriver.next(main);
        mDriver.runUntil(() -> false, 4000);
        System.out.println("SCREEN\n" + AppDriver.screen(schedule));
        System.out.println("RECEIVED\n" + String.join("\n", mDriver.mServer.getReceived()));
    }
}
