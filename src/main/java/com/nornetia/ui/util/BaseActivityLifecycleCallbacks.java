/*
 * Tracks which activity is in front by recording each one as it resumes and forgetting it once it
 * is destroyed, and getCurrentActivity reads that record. Only a weak reference is held, so the
 * tracking does not by itself keep a closed screen in memory.
 */
package com.nornetia.ui.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nornetia.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to the activity the user sees (the last resumed one).
 */
public class BaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = LogUtils.makeLogTag(BaseActivityLifecycleCallbacks.class);

    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    /**
     * The resumed (or last resumed and still alive) activity, or null.
     */
    public Activity getCurrentActivity() {
        Activity activity = mCurrentActivity.get();
        // A finishing activity is reported as null even while it is still referenced, so callers
        // don't act on a screen on its way out.
        return (activity != null && !activity.isFinishing()) ? activity : null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils.LOGD(TAG, "Resumed: " + activity.getClass().getSimpleName());
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the record: if B resumed over A and A is destroyed
        // afterwards, B stays current.
        if (mCurrentActivity.get() == activity) {
            mCurrentActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
