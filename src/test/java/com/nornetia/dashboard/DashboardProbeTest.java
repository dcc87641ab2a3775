package com.nornetia.dashboard;

import com.nornetia.AppDriver;
import com.nornetia.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardProbeTest {
    @Test
    public void probe() throws Exception {
        AppDriver d = new AppDriver();
        MainActivity main = d.login();
        d.runUntil(() -> false, 3000);
        System.out.println(AppDriver.screen(main));
        System.out.println(d.mServer.getReceived());
        d.stop();
    }
}
