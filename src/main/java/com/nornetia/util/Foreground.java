/*
 * Tracks visibility by counting the activity starts and stops reported through the lifecycle
 * callbacks. init registers one shared instance on the Application, and get returns it, creating
 * it from a Context's application if needed. The count moves only in onActivityStarted and
 * onActivityStopped, and every reader and writer synchronizes on the instance.
 */
package com.nornetia.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tells whether the application has a started activity, i.e. is visible to the user.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground sInstance;

    /**
     * Started minus stopped activities. Moving between two screens keeps it above zero, because
     * the new activity starts before the old one stops: A starts (1), B starts (2), A stops (1).
     */
    private int mStartedActivities = 0;

    /**
     * Registers the tracker on the application; later calls return the same instance.
     */
    public static synchronized Foreground init(Application application) {
        if (sInstance == null) {
            sInstance = new Foreground();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    public static synchronized Foreground get(Context context) {
        if (sInstance == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                return init((Application) appContext);
            }
            // Reached when nothing was registered yet and the application context is not an
            // Application.
            throw new IllegalStateException("Foreground is not initialised: call init(Application) first");
        }
        return sInstance;
    }

    public synchronized boolean isForeground() {
        return mStartedActivities > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        mStartedActivities++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Never goes below zero, e.g. when an activity that started before registration stops.
        if (mStartedActivities > 0) {
            mStartedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
