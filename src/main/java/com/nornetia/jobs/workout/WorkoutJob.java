/*
 * Reads the preview's isFavorite flag to choose between the add and remove favourite calls for its
 * id. Both listeners funnel a server answer into treatResult, which posts a
 * SetFavoriteWorkoutEvent carrying the same WorkoutPreview object. Network failures go through
 * treatFailedException, and onCancel posts a failed event with the error code and message.
 */
package com.nornetia.jobs.workout;

import com.nornetia.jobs.BaseJob;
import com.nornetia.model.workout.WorkoutPreview;
import com.nornetia.network.RestApiBase.ResultCode;
import com.nornetia.network.RestApiBrowse;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a workout's favourite state (already flipped by the caller) to the server.
 */
public class WorkoutJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(WorkoutJob.class);

    /**
     * The caller's object is stored as is, and the same instance is returned in every event.
     */
    private final WorkoutPreview mWorkout;

    public static WorkoutJob setFavoriteWorkout(WorkoutPreview workout) {
        return new WorkoutJob(workout);
    }

    private WorkoutJob(WorkoutPreview workout) {
        super(new Params(1000).requireNetwork().addTags(TAG));
        mWorkout = workout;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onRunTreatment() {
        RestApiBrowse api = getWebServicesModule().provideRestApiBrowse();
        // The flag is read when the job runs, not when it is queued. If the caller changes the
        // same object before then, the other call is made.
        if (mWorkout.isFavorite) {
            api.addFavoriteWorkout(new RestApiBrowse.OnAddFavoriteWorkoutListener() {
                @Override
                public void onResult(ResultCode resultCode) {
                    treatResult(resultCode);
                }

                @Override
                public void onFailure(GenericException e) {
                    LogUtils.LOGE(TAG, "Failed to addFavoriteWorkout() #" + mWorkout.id, e);
                    treatFailedException(e);
                }
            }, mWorkout.id);
        } else {
            api.removeFavoriteWorkout(new RestApiBrowse.OnRemoveFavoriteWorkoutListener() {
                @Override
                public void onResult(ResultCode resultCode) {
                    treatResult(resultCode);
                }

                @Override
                public void onFailure(GenericException e) {
                    LogUtils.LOGE(TAG, "Failed to removeFavoriteWorkout() #" + mWorkout.id, e);
                    treatFailedException(e);
                }
            }, mWorkout.id);
        }
    }

    /**
     * Shared by the add and remove paths. Only ResultCode.SUCCESS counts as success, and -1 with
     * null means no error details.
     */
    private void treatResult(ResultCode resultCode) {
        LogUtils.LOGD(TAG, "setFavoriteWorkout() #" + mWorkout.id + " " + resultCode);
        EventBus.getDefault().post(new SetFavoriteWorkoutEvent(resultCode == ResultCode.SUCCESS, mWorkout, -1, null));
    }

    @Override
    protected String getOnCancelMessage() {
        // Includes the workout id, so a cancel message shows which favourite change was dropped.
        return TAG + " workout=" + mWorkout.id;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        // Carries the workout, so a listener can find which item's favourite state the server did
        // not take.
        EventBus.getDefault().post(new SetFavoriteWorkoutEvent(false, mWorkout, errorCode, errorMessage));
    }

    public class SetFavoriteWorkoutEvent extends EventJob {
        public final WorkoutPreview mWorkout;

        SetFavoriteWorkoutEvent(boolean success, WorkoutPreview workout, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mWorkout = workout;
        }
    }
}
