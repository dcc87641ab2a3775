/*
 * Wraps SendNotificationAsyncTask.clear(true) in a queued job at priority 1000 that needs no
 * network. The same call is used in ConnectionJob's full wipe.
 */
package com.nornetia.jobs.util;

import com.nornetia.jobs.BaseJob;
import com.nornetia.service.notification.SendNotificationAsyncTask;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

/**
 * Removes all the app's notifications from the system tray, off the caller's thread.
 */
public class SysNotificationJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(SysNotificationJob.class);

    public static SysNotificationJob clearAll() {
        return new SysNotificationJob();
    }

    private SysNotificationJob() {
        super(new Params(1000), true);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onRunTreatment() {
        SendNotificationAsyncTask.clear(true);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        // No event type exists for this job, so a cancelled clear shows up only in this log
        // warning.
        LogUtils.LOGW(TAG, "Notifications not cleared", throwable);
    }
}
