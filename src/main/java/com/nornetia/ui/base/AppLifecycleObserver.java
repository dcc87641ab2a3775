/*
 * The init is queued only for a stop followed by a start: the flag is set on ON_STOP and cleared
 * on every ON_START, so the start at launch does nothing. It also needs a non-empty access token,
 * and the job is added to the job manager in the background.
 */
package com.nornetia.ui.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.nornetia.MyApplication;
import com.nornetia.jobs.util.InitJob;
import com.nornetia.util.LogUtils;

/**
 * Observes the whole process (ProcessLifecycleOwner). When the application comes back to the
 * foreground with a logged user, a light init refreshes the unseen notifications count. The
 * first start is left to MainActivity, which runs its own init.
 */
public class AppLifecycleObserver implements LifecycleEventObserver {

    private static final String TAG = LogUtils.makeLogTag(AppLifecycleObserver.class);

    /**
     * Starts false so the first ON_START after launch does not queue an init.
     */
    private boolean mWasInBackground = false;

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            LogUtils.LOGD(TAG, "Application in background");
            mWasInBackground = true;
        } else if (event == Lifecycle.Event.ON_START) {
            LogUtils.LOGD(TAG, "Application in foreground");
            if (mWasInBackground
                    && !TextUtils.isEmpty(MyApplication.getInstance().getDataHolder().getUserAccessToken())) {
                MyApplication.getInstance().getJobManager().addJobInBackground(InitJob.init(InitJob.Action.LIGHT_INIT));
            }
            // Reset on every start, whether or not an init was queued, so each background stretch
            // gives at most one init.
            mWasInBackground = false;
        }
    }
}
