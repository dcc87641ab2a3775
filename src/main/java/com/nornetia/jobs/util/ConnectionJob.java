/*
 * Runs a logout as a queued job that a static factory builds with four flags. onAdded raises a
 * process-wide in-progress flag as soon as the job is queued. onRunTreatment performs the sign-out
 * steps in a fixed order and lowers that flag in a finally block whatever happens.
 * isLogoutTreatmentEnable reads the flag together with the stored access token, so callers can
 * avoid queuing a second logout. The outcome is broadcast on the default EventBus as a
 * LogoutEventJob. A cancelled job also lowers the flag and posts a failed event.
 */
package com.nornetia.jobs.util;

import android.content.Intent;
import android.text.TextUtils;

import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.network.RestApiBase.ResultCode;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.GenericException;
import com.nornetia.provider.DataHolder;
import com.nornetia.provider.SuggestionsProvider;
import com.nornetia.provider.dao.Dao;
import com.nornetia.service.notification.SendNotificationAsyncTask;
import com.nornetia.ui.intro.WelcomeActivity;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;
import com.cometchat.pro.core.CometChat;
import com.cometchat.pro.exceptions.CometChatException;

import org.greenrobot.eventbus.EventBus;

/**
 * Ends the user's session: tells the server (if asked), signs out of the chat and of the external
 * platform, drops the FCM token, forgets the session and, if asked, every local data, then opens
 * the welcome screen (if asked). Only one logout runs at a time.
 */
public class ConnectionJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(ConnectionJob.class);

    /**
     * Shared by every ConnectionJob instance and by callers of isLogoutTreatmentEnable. It is set
     * in onAdded and cleared at the end of onRunTreatment or in onCancel. It is volatile so that a
     * write made on one thread is seen by a read on another.
     */
    private static volatile boolean sLogoutInProgress;

    private final boolean mIsAutomatic;
    private final boolean mNotifyServer;
    private final boolean mClearLocalData;
    private final boolean mOpenWelcome;

    /**
     * @param isAutomatic    the app logs the user out by itself (e.g. its session is refused)
     * @param notifyServer   the server is told to close the session
     * @param clearLocalData every local data (preferences, stored models, notifications, search
     *                       history) is removed, not only the session
     * @param openWelcome    the welcome screen replaces the app's screens
     */
    public static ConnectionJob logout(boolean isAutomatic, boolean notifyServer, boolean clearLocalData, boolean openWelcome) {
        return new ConnectionJob(isAutomatic, notifyServer, clearLocalData, openWelcome);
    }

    private ConnectionJob(boolean isAutomatic, boolean notifyServer, boolean clearLocalData, boolean openWelcome) {
        // Priority 2000 is above the 1000 or 500 used by the other jobs shown, so the queue
        // prefers this job over them. The tag lets the queue find or cancel logout jobs as a
        // group.
        super(new Params(2000).addTags(TAG), true);
        mIsAutomatic = isAutomatic;
        mNotifyServer = notifyServer;
        mClearLocalData = clearLocalData;
        mOpenWelcome = openWelcome;
    }

    /**
     * False when no user is logged in or a logout is already under way.
     */
    public static boolean isLogoutTreatmentEnable() {
        // TextUtils.isEmpty treats both null and "" as no token. This is also true right after a
        // partial logout, which empties the token.
        return !sLogoutInProgress && !TextUtils.isEmpty(MyApplication.getInstance().getDataHolder().getUserAccessToken());
    }

    @Override
    public void onAdded() {
        // Set when the job is queued rather than when it runs. That way, between queuing and
        // running, isLogoutTreatmentEnable already returns false and a second logout is not queued
        // behind this one.
        sLogoutInProgress = true;
    }

    @Override
    protected void onRunTreatment() {
        LogUtils.LOGD(TAG, "Logout (automatic=" + mIsAutomatic + ")");
        try {
            if (mNotifyServer) {
                // The listener only logs the outcome. No later step waits for the server's answer,
                // so local sign-out proceeds even if the server call fails.
                getWebServicesModule().provideRestApiUser().logout(new RestApiUser.OnLogoutListener() {
                    @Override
                    public void onResult(ResultCode resultCode) {
                        LogUtils.LOGD(TAG, "logout() " + resultCode);
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        // The session ends locally anyway
                        LogUtils.LOGW(TAG, "Failed to logout() on the server", e);
                    }
                });
            }

            // The chat logout is attempted only when a chat user is signed in. Its success or
            // error is only logged and never changes the event posted below.
            if (CometChat.getLoggedInUser() != null) {
                CometChat.logout(new CometChat.CallbackListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.LOGD(TAG, "CometChat logout successful");
                    }

                    @Override
                    public void onError(CometChatException e) {
                        LogUtils.LOGE(TAG, "CometChat logout failed: " + e.getMessage());
                    }
                });
            }

            DataHolder dataHolder = MyApplication.getInstance().getDataHolder();
            // Null when no external platform session is held, in which case there is nothing to
            // sign out of.
            if (dataHolder.getPlateformConnect() != null) {
                dataHolder.getPlateformConnect().logout();
            }
            FcmJob.deleteInstanceId();

            // A full wipe drops the whole DataHolder, stored models, notifications and search
            // history. Otherwise the data is kept, and only the token and logged flag are reset,
            // which is enough for isLogoutTreatmentEnable to report no user.
            if (mClearLocalData) {
                MyApplication.getInstance().clearDataHolder();
                Dao.clearAll();
                SendNotificationAsyncTask.clear(true);
                SuggestionsProvider.clearHistory();
            } else {
                dataHolder.setUserAccessToken("");
                dataHolder.setUserLogged(false);
            }

            if (mOpenWelcome) {
                Intent intent = WelcomeActivity.newInstance(true, false);
                // NEW_TASK is required to start an activity from the application context.
                // CLEAR_TASK removes the existing activities, so Back cannot return to screens of
                // the ended session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MyApplication.getInstance().startActivity(intent);
            }

            // Reached only when no step above threw. If one does throw, no success event is posted
            // here, but the finally block still clears the flag.
            EventBus.getDefault().post(new LogoutEventJob(true, mIsAutomatic));
        } finally {
            sLogoutInProgress = false;
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        // Clearing the flag here too lets a later logout be queued after a cancelled one.
        sLogoutInProgress = false;
        EventBus.getDefault().post(new LogoutEventJob(false, mIsAutomatic));
    }

    /**
     * An inner class, so each event keeps a reference to its job. Its mIsAutomatic copies the
     * job's flag, letting listeners treat an automatic logout differently from one the user asked
     * for.
     */
    public class LogoutEventJob extends EventJob {
        public final boolean mIsAutomatic;

        LogoutEventJob(boolean success, boolean isAutomatic) {
            super(success);
            mIsAutomatic = isAutomatic;
        }
    }
}
