/*
 * Sends a single readNotification call for one sync id and posts the outcome as a
 * ReadNotificationEventJob. A non-SUCCESS answer posts success false without details, while a
 * cancel posts the error code and message.
 */
package com.nornetia.jobs.util;

import com.nornetia.jobs.BaseJob;
import com.nornetia.network.RestApiBase.ResultCode;
import com.nornetia.network.RestApiNotification;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

/**
 * Marks a push notification (by its sync id) as read on the server once the user opened it.
 */
public class PushNotificationJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(PushNotificationJob.class);

    private final long mSyncId;

    public static PushNotificationJob read(long syncId) {
        return new PushNotificationJob(syncId);
    }

    private PushNotificationJob(long syncId) {
        // persist() makes the job queue store the job on disk, so a read mark queued without
        // network survives an app restart and is sent later. requireNetwork delays the run until a
        // connection exists.
        super(new Params(1000).requireNetwork().persist().addTags(TAG));
        mSyncId = syncId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onRunTreatment() {
        getWebServicesModule().provideRestApiNotification().readNotification(new RestApiNotification.OnReadNotificationListener() {
            @Override
            public void onResult(ResultCode resultCode) {
                LogUtils.LOGD(TAG, "readNotification() #" + mSyncId + " " + resultCode);
                // Success only for ResultCode.SUCCESS. The sync id is echoed so listeners know
                // which notification the result concerns.
                EventBus.getDefault().post(new ReadNotificationEventJob(resultCode == ResultCode.SUCCESS, mSyncId, -1, null));
            }

            @Override
            public void onFailure(GenericException e) {
                LogUtils.LOGE(TAG, "Failed to readNotification() #" + mSyncId, e);
                // Hands the error to the base class; any failed event then comes from onCancel
                // with the error details.
                treatFailedException(e);
            }
        }, mSyncId);
    }

    @Override
    protected String getOnCancelMessage() {
        return TAG + " syncId=" + mSyncId;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        EventBus.getDefault().post(new ReadNotificationEventJob(false, mSyncId, errorCode, errorMessage));
    }

    public class ReadNotificationEventJob extends EventJob {
        public final long mSyncId;

        ReadNotificationEventJob(boolean success, long syncId, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mSyncId = syncId;
        }
    }
}
