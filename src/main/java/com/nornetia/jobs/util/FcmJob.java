/*
 * Registers the device's Firebase Cloud Messaging token with CometChat push notifications and with
 * the app's backend, and deletes the Firebase instance id when asked. sendFcmToken is the entry
 * point for a new token: it only warns while no user access token is stored, deletes the instance
 * id for an empty token, and otherwise queues a SEND_TOKEN job. RESET and SETUP jobs do their work
 * in onAdded, when queued, and do nothing when run. If a SEND_TOKEN job is cancelled, onCancel may
 * queue a logout of the current user.
 */
package com.nornetia.jobs.util;

import android.text.TextUtils;

import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiMiscellaneous;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;
import com.cometchat.pro.core.CometChat;
import com.cometchat.pro.exceptions.CometChatException;
import com.google.firebase.iid.FirebaseInstanceId;

public class FcmJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(FcmJob.class);
    private static final int DEFAULT_RETRY_LIMIT = 10;

    /**
     * Token to register; only set for SEND_TOKEN jobs.
     */
    private String mToken;
    private Action mAction;

    private enum Action {
        SEND_TOKEN,
        RESET,
        SETUP,
    }

    public static FcmJob send(String token) {
        return new FcmJob(token);
    }

    private FcmJob(String token) {
        // Same parameters as the action constructor: priority 1000, network required and
        // persisted, but unlike the other jobs in this package it has no tag.
        super(new Params(1000)
                .requireNetwork()
                .persist());

        mToken = token;
        mAction = Action.SEND_TOKEN;
    }

    public static FcmJob reset() {
        return new FcmJob(Action.RESET);
    }

    public static FcmJob setup() {
        return new FcmJob(Action.SETUP);
    }

    private FcmJob(Action action) {
        super(new Params(1000)
                .requireNetwork()
                .persist());

        mAction = action;
    }

    public static void sendFcmToken(String token) {
        // A stored user access token is taken as the sign that someone is logged in; without one
        // the new token is dropped.
        if (TextUtils.isEmpty(MyApplication.getInstance().getDataHolder().getUserAccessToken())) {
            LogUtils.LOGW(TAG, "FCM (onNewToken): no user logged!");
        } else {
            LogUtils.LOGD(TAG, "Refreshed FCM token: " + token);
            if (TextUtils.isEmpty(token)) {
                LogUtils.LOGW(TAG, "FCM (onNewToken): new token is empty!");
                // An empty token leads to deleting the instance id directly in this call instead
                // of through a queued job.
                deleteInstanceId();
            } else {
                MyApplication.getInstance().getJobManager().addJobInBackground(FcmJob.send(token));
            }
        }
    }

    @Override
    public void onAdded() {
        // Deletion happens when the job is added, not when it runs; onRunTreatment has no case for
        // these two actions.
        switch (mAction) {
            case SETUP:
                deleteInstanceId();
                break;

            case RESET:
                deleteInstanceId();
                LogUtils.LOGD(TAG, "FCM: delete Firebase Instance Id");
                break;
        }
    }

    public static void deleteInstanceId() {
        // Any exception from the deletion is logged as a warning and swallowed, so callers never
        // see it.
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (Exception e) {
            LogUtils.LOGW(TAG, "Impossible to delete FCM instance id", e);
        }
    }

    @Override
    protected void onRunTreatment() {
        switch (mAction) {
            case SEND_TOKEN:
                // An empty token ends the job without any request.
                if (!TextUtils.isEmpty(mToken)) {
                    // The CometChat outcome is only logged; it never fails or retries the job.
                    CometChat.registerTokenForPushNotification(mToken, new CometChat.CallbackListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.LOGD("onSuccessPN: ", result);
                        }

                        @Override
                        public void onError(CometChatException e) {
                            LogUtils.LOGE("onErrorPN: ", e.getMessage());
                        }

                    });

                    getWebServicesModule().provideRestApiMiscellaneous().registerFcm(new RestApiMiscellaneous.OnRegisterFcmListener() {
                        @Override
                        public void onResult(RestApiBase.ResultCode resultCode) {
                            if (resultCode == RestApiBase.ResultCode.SUCCESS) {
                                LogUtils.LOGD(TAG, "Successful to registerFcm() " + mToken);
                            } else {
                                LogUtils.LOGE(TAG, "Failed to registerFcm() " + mToken);
                                // A non-success result is turned into a failure with a plain
                                // Exception, so it follows the same path as a transport error.
                                treatFailedException(new Exception());
                            }
                        }

                        @Override
                        public void onFailure(GenericException e) {
                            LogUtils.LOGE(TAG, "Failed to registerFcm() " + mToken + " " + e.toString(), e);
                            treatFailedException(e);
                        }
                    }, mToken);
                }
                break;
        }
    }

    @Override
    protected int getRealRetryLimit() {
        return DEFAULT_RETRY_LIMIT;
    }

    @Override
    protected String getOnCancelMessage() {
        return TAG + " action=" + mAction;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        switch (mAction) {
            case SEND_TOKEN:
                // the token could not be registered: log the current user out
                if (!TextUtils.isEmpty(mToken) && ConnectionJob.isLogoutTreatmentEnable()) {
                    // Before the logout, the failure is reported through CrashlyticsUtils with an
                    // explanatory exception.
                    CrashlyticsUtils.log(TAG, new Exception("FCMJob: failed to register FCM, so logout automatically the user logged"));
                    MyApplication.getInstance().getJobManager().addJobInBackground(ConnectionJob.logout(true, false, true, true));
                }
                break;
        }
    }
}
