/*
 * Keeps the logged user's profile and settings in step between the server and local storage. Three
 * actions share one job class. SET_USER_TO_DB writes a given user locally without the network.
 * SAVE_USER and SET_SETTINGS send a change, write the server's answer through
 * ReadWriteFileJob.writeFile and post SetUserEventJob or SetSettingEvent. When BaseJob's retries
 * give up, onCancel posts the matching event as failed, while SET_USER_TO_DB posts nothing in
 * either case.
 */
package com.nornetia.jobs.user;

import com.nornetia.jobs.BaseJob;
import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.model.DistanceUnits;
import com.nornetia.model.EnergyUnits;
import com.nornetia.model.HeightUnits;
import com.nornetia.model.Settings;
import com.nornetia.model.VolumeUnits;
import com.nornetia.model.WeightUnits;
import com.nornetia.model.user.ResponseStringMessage;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.GenericException;
import com.nornetia.provider.dao.DaoSettings;
import com.nornetia.provider.dao.DaoUser;
import com.nornetia.ui.event.RefreshUnitsEvent;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

/**
 * The logged user's profile and settings: each change is sent to the server, the answer is
 * stored locally (DaoUser, DaoSettings) and an event is posted.
 */
public class UserJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(UserJob.class);

    private enum Action {
        SET_USER_TO_DB,
        SAVE_USER,
        SET_SETTINGS,
    }

    /**
     * Which fields are set depends on mAction: mUser for SET_USER_TO_DB, mUniqueId and mUserParams
     * for SAVE_USER, and mSettings and mIsScaleChanged for SET_SETTINGS.
     */
    private final Action mAction;
    private long mUniqueId;
    private User mUser;
    private SetUserRequestParams mUserParams;
    private Settings mSettings;
    private boolean mIsScaleChanged;

    private UserJob(Params params, Action action) {
        // Only SET_USER_TO_DB counts as local, so its failures are retried without the growing
        // delay of network jobs.
        super(params, action == Action.SET_USER_TO_DB);
        mAction = action;
    }

    /**
     * Stores the given user as the logged one, off the main thread.
     */
    public static UserJob setUserToDb(User user) {
        // No requireNetwork and no tag, so this job runs offline and is not found by the class
        // tag.
        UserJob job = new UserJob(new Params(1000), Action.SET_USER_TO_DB);
        job.mUser = user;
        return job;
    }

    public static UserJob saveUser(long uniqueId, SetUserRequestParams params) {
        UserJob job = new UserJob(new Params(1000).requireNetwork().addTags(TAG), Action.SAVE_USER);
        // mUniqueId is not sent to the server. SetUserEventJob echoes it so the caller can match
        // the answer to its request.
        job.mUniqueId = uniqueId;
        job.mUserParams = params;
        return job;
    }

    /**
     * A changed scale (units) refreshes the current units once saved.
     */
    public static UserJob setSettings(Settings settings, boolean isScaleChanged) {
        UserJob job = new UserJob(new Params(1000).requireNetwork().addTags(TAG), Action.SET_SETTINGS);
        job.mSettings = settings;
        job.mIsScaleChanged = isScaleChanged;
        return job;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onRunTreatment() {
        switch (mAction) {
            case SET_USER_TO_DB:
                // The write runs on the job's own thread, and no event follows it.
                ReadWriteFileJob.writeFile(new DaoUser(), mUser);
                break;

            case SAVE_USER:
                getWebServicesModule().provideRestApiUser().setUser(new RestApiUser.OnSetUserListener() {
                    @Override
                    public void onResult(User user) {
                        LogUtils.LOGD(TAG, "Successful to setUser()");
                        // Read before writeFile stores the new user, so the comparison is with the
                        // user stored until now, and a missing previous user counts as a change.
                        // Example: stored iSetupDone false and answer true gives
                        // isSetupDoneChanged true.
                        User previous = User.getLoggedUser();
                        boolean isSetupDoneChanged = previous == null || previous.iSetupDone != user.iSetupDone;
                        ReadWriteFileJob.writeFile(new DaoUser(), user);
                        EventBus.getDefault().post(new SetUserEventJob(true, mUniqueId, isSetupDoneChanged, -1, null));
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to setUser()", e);
                        treatFailedException(e);
                    }
                }, mUserParams);
                break;

            case SET_SETTINGS:
                getWebServicesModule().provideRestApiUser().setSettings(new RestApiUser.OnSetSettingsListener() {
                    @Override
                    public void onResult(Settings settings) {
                        LogUtils.LOGD(TAG, "Successful to setSettings()");
                        // When the server answers without settings, the settings that were sent
                        // are stored and posted instead.
                        Settings saved = settings != null ? settings : mSettings;
                        ReadWriteFileJob.writeFile(new DaoSettings(), saved);
                        // The units are refreshed before RefreshUnitsEvent and then
                        // SetSettingEvent are posted, so subscribers of either event read the new
                        // units.
                        if (mIsScaleChanged) {
                            DistanceUnits.refreshCurrentDistanceUnit();
                            EnergyUnits.refreshCurrentEnergyUnit();
                            HeightUnits.refreshCurrentHeightUnit();
                            VolumeUnits.refreshCurrentVolumeUnit();
                            WeightUnits.refreshCurrentWeightUnit();
                            EventBus.getDefault().post(new RefreshUnitsEvent());
                        }
                        EventBus.getDefault().post(new SetSettingEvent(true, saved, -1, null));
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to setSettings()", e);
                        treatFailedException(e);
                    }
                }, mSettings);
                break;

        }
    }

    @Override
    protected String getOnCancelMessage() {
        return TAG + " action=" + mAction;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        // SET_USER_TO_DB has no case, so its cancellation posts nothing.
        switch (mAction) {
            case SAVE_USER:
                // A failed save always reports no setup change.
                EventBus.getDefault().post(new SetUserEventJob(false, mUniqueId, false, errorCode, errorMessage));
                break;

            case SET_SETTINGS:
                // The settings that were sent are posted back, since no server answer exists.
                EventBus.getDefault().post(new SetSettingEvent(false, mSettings, errorCode, errorMessage));
                break;
        }
    }

    public class SetUserEventJob extends EventJob {
        public final long mUniqueId;
        /**
         * True only when the save changed iSetupDone, or when no user was stored before.
         */
        public final boolean mIsSetupDoneChanged;

        SetUserEventJob(boolean success, long uniqueId, boolean isSetupDoneChanged, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mUniqueId = uniqueId;
            mIsSetupDoneChanged = isSetupDoneChanged;
        }
    }

    public class SetSettingEvent extends EventJob {
        public final Settings mSettings;

        SetSettingEvent(boolean success, Settings settings, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mSettings = settings;
        }
    }

    /**
     * Answer to an email change: the server's message to show.
     */
    public static class SetEmailEventJob extends EventJob {
        public final ResponseStringMessage mResponse;

        public SetEmailEventJob(boolean success, ResponseStringMessage response) {
            super(success);
            mResponse = response;
        }
    }
}
