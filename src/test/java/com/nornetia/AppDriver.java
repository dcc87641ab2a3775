/*
 * Drives the app under Robolectric. The constructor starts a StubServer and publishes its URL as a
 * system property; start, next and recreate create activities through controllers the driver
 * keeps, and idle and runUntil advance the main looper while background jobs run. login chains
 * these through the launcher, welcome and login screens, and screen dumps the visible view tree
 * for failure messages. stop must end every run: it destroys the remaining activities, stops the
 * jobs and their retries, cancels requests, resets the logout flag and drains the looper, and only
 * then stops the server and clears the property.
 */
package com.nornetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nornetia.jobs.util.ConnectionJob;
import com.nornetia.network.retrofit.RestCoreRetrofit;
import com.nornetia.stubs.server.StubServer;
import com.nornetia.ui.dashboard.DashboardListFragment;
import com.nornetia.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: starts the stand-in server and points the app at it, starts the
 * activities the app asks for, lets the main looper run while the app's jobs work, and reads the screen.
 */
public class AppDriver {

    /**
     * The credentials that login types into the login screen.
     */
    public static final String EMAIL = "athlete@nornetia.example";
    public static final String PASSWORD = "fitpass2026";

    /**
     * Public so that tests can use the same server the app talks to.
     */
    public final StubServer mServer;
    /**
     * Every activity started through start or next, in start order; idle and stop destroy from
     * this list, recreate searches it, and entries are never removed.
     */
    private final List<ActivityController<? extends Activity>> mControllers = new ArrayList<>();

    public AppDriver() throws IOException {
        mServer = StubServer.start(0);
        // Set before any activity starts, and cleared by stop only after the server has stopped.
        System.setProperty("nornetia.server.url", mServer.getUrl());
    }

    /**
     * Ends the run as the end of the app's process would: nothing of this app (its jobs, their late retries,
     * the screens' requests, the events they posted) acts after it, so the next run starts clean.
     */
    public void stop() {
        // Activities still alive are taken through pause, stop and destroy in start order; those
        // that idle already destroyed are skipped.
        for (ActivityController<? extends Activity> controller : mControllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        MyApplication app = MyApplication.getInstance();
        JobManager jobs = app.getJobManager();
        // JobQueue's wait for its consumers ends on its callback thread, which only a callback starts
        jobs.addCallback(new JobManagerCallbackAdapter());
        // the jobs are stopped off the main thread (JobManager refuses it), which keeps running for the jobs that wait on it
        Thread stopper = new Thread(() -> {
            // Queued jobs are dropped first, so the consumers only finish the jobs already
            // running.
            jobs.clear();
            jobs.stopAndWaitUntilConsumersAreFinished();
        });
        stopper.start();
        // The main looper keeps running meanwhile because a running job may wait on work posted to
        // it; if the thread has not ended after 60 s, the run fails.
        if (!runUntil(() -> !stopper.isAlive(), 60000)) {
            throw new AssertionError("the app's jobs did not stop");
        }
        // the retries that BaseJob schedules after a late failure
        app.getExecutorServiceScheduler().shutdownNow();
        try {
            // Waits up to 10 s for retries already running; the returned flag is not checked, so a
            // retry still running afterwards does not fail the run.
            app.getExecutorServiceScheduler().awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that the caller can still see it.
            Thread.currentThread().interrupt();
        }
        RestCoreRetrofit.getInstance().cancelAllPendingGetRequests();
        // a dropped logout job leaves its flag set
        try {
            // The private static field is reset through reflection, so renaming it turns this into
            // an IllegalStateException that fails the run.
            Field logout = ConnectionJob.class.getDeclaredField("sLogoutInProgress");
            logout.setAccessible(true);
            logout.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // EventBus posts to the main thread one message at a time: one left queued when Robolectric empties
        // the looper after the test would stop every later main-thread event
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The server stops last, once nothing in the app can still call it.
        mServer.stop();
        System.clearProperty("nornetia.server.url");
    }

    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start, resume and becoming visible; the idle
        // after it lets the work the activity posted run.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        mControllers.add(controller);
        idle();
        return controller.get();
    }

    /** Recreates the activity as a rotation does, and returns the new one. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        // Matches by identity, so an activity not started through this driver makes get throw
        // NoSuchElementException.
        ActivityController<? extends Activity> controller = mControllers.stream().filter(c -> c.get() == activity).findFirst().get();
        // The controller now holds the new instance, which is why it is read back after the
        // recreate.
        controller.recreate();
        idle();
        return (T) controller.get();
    }

    /** Starts the activity that {@code from} asked for last, as the system would; null when it asked for none. */
    @SuppressWarnings("unchecked")
    public Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // start gets the next started activity or null.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // The class comes from the intent's component, so the intent must be explicit; an
            // implicit intent has no component and fails here.
            return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the app from the launcher logged out, logs in through the login screen with the seeded account,
     * and returns the MainActivity that the login opens once its dashboard page is shown.
     */
    public MainActivity login() {
        // ACTION_MAIN starts the app as the launcher would; logged out, the launcher opens the
        // welcome screen, which next then starts.
        MainActivity launcher = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity welcome = next(launcher);
        welcome.findViewById(R.id.login_button).performClick();
        Activity login = next(welcome);
        ((EditText) login.findViewById(R.id.email_edit_text)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        Activity[] main = new Activity[1];
        // The login answer comes back through background work, so the looper runs for up to 10 s
        // until the login screen starts something; the array lets the lambda keep the activity
        // that next started.
        if (!runUntil(() -> (main[0] = next(login)) != null, 10000)) {
            throw new AssertionError("the login opened nothing:\n" + screen(login));
        }
        // A started MainActivity is not enough, because its dashboard fragment appears later, so
        // this waits up to 20 s for a resumed DashboardListFragment.
        if (!runUntil(() -> ((MainActivity) main[0]).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DashboardListFragment && f.isResumed()), 20000)) {
            throw new AssertionError("no dashboard after the login:\n" + screen(main[0]));
        }
        return (MainActivity) main[0];
    }

    /** Runs the main looper (and its clock) until the condition holds, letting background jobs work; false on time-out. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        // Wall-clock time bounds the wait while each idle moves the looper clock by 50 ms; a 10000
        // ms timeout allows at most about 500 checks, since each loop sleeps 20 ms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // The condition is checked only after idling, so even a condition that already holds
            // costs one idle.
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep gives the background job threads time to work between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets the main looper run 50 ms, then destroys the activities that finished, as the system does. */
    public void idle() {
        // Advances the main looper clock by 50 ms and runs every message that falls due, including
        // delayed posts within that window.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (ActivityController<? extends Activity> controller : new ArrayList<>(mControllers)) {
            // An activity that called finish is destroyed here, so later loops and stop see it as
            // destroyed and skip it.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The screen as a user sees it: the activity, the checked bottom-bar item, the visible texts and buttons. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("activity: ").append(activity.getClass().getSimpleName()).append('\n');
        read(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Walks the view tree depth first; an invisible or gone view hides its whole subtree.
     */
    private static void read(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof BottomNavigationView) {
            BottomNavigationView bar = (BottomNavigationView) view;
            out.append("bottom bar:");
            for (int i = 0; i < bar.getMenu().size(); i++) {
                // The checked item is put in brackets; a bar of items A and B with B checked reads
                // "bottom bar: A [B]".
                out.append(bar.getMenu().getItem(i).isChecked() ? " [" : " ").append(bar.getMenu().getItem(i).getTitle())
                        .append(bar.getMenu().getItem(i).isChecked() ? "]" : "");
            }
            out.append('\n');
            // The bar's children are not walked, since its items are already listed.
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // An empty field shows its hint in parentheses, so a blank field can still be told
            // apart.
            out.append("field: ").append(field.getText().length() > 0 ? field.getText() : "(" + field.getHint() + ")").append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            // Any clickable text counts as a button, so a clickable label also reads "button:";
            // TextViews with no text are left out.
            out.append(view instanceof Button || text.isClickable() ? "button: " : "text: ")
                    .append(text.getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                read(group.getChildAt(i), out);
            }
        }
    }
}
