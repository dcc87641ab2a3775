/*
 * One job class covers three training requests, chosen by the Action given to the private
 * constructor. Each static factory fills only the fields its action needs and leaves the rest at
 * null or zero. onRunTreatment switches on the action, calls the matching RestApiTraining method
 * and posts an event from its callback, while failures go through BaseJob's retry handling. When
 * retries end, onCancel posts a failed AddTrainingEvent or SetFavoriteTrainingEvent, and nothing
 * for the in-progress query, which is also the only action that writes the application's
 * DataHolder.
 */
package com.nornetia.jobs.training;

import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.ContentState;
import com.nornetia.model.training.Training;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.network.RestApiBase.ResultCode;
import com.nornetia.network.RestApiTraining;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

/**
 * Training requests: the training left in progress, adding a free training, a training's
 * favourite state.
 */
public class TrainingJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(TrainingJob.class);

    private enum Action {
        GET_TRAINING_IN_PROGRESS,
        ADD_FREE_TRAINING,
        SET_FAVORITE_TRAINING,
    }

    /**
     * mAction decides which fields below are set. ADD_FREE_TRAINING sets mUniqueId through
     * mContentState, SET_FAVORITE_TRAINING sets mTraining and mUserId, and
     * GET_TRAINING_IN_PROGRESS sets none.
     */
    private final Action mAction;
    private long mUniqueId;
    private DateTime mDateTime;
    private String mDate;
    private String mName;
    private String mActivityTypeId;
    private ContentState mContentState;
    private TrainingPreview mTraining;
    private long mUserId;

    private TrainingJob(Action action) {
        // Every action needs the network and shares the class tag and priority 1000.
        super(new Params(1000).requireNetwork().addTags(TAG));
        mAction = action;
    }

    /**
     * Posts TrainingInProgressAvailableEvent when the server has a training left in progress.
     */
    public static TrainingJob isATrainingInProgress() {
        return new TrainingJob(Action.GET_TRAINING_IN_PROGRESS);
    }

    /**
     * The date-time wins over the plain server date when both are given.
     */
    public static TrainingJob addFreeTraining(long uniqueId, DateTime dateTime, String date, String name, String activityTypeId, ContentState contentState) {
        TrainingJob job = new TrainingJob(Action.ADD_FREE_TRAINING);
        // mUniqueId is never sent to the server. It is only echoed in AddTrainingEvent, in success
        // and failure alike, so the caller can tell which request the event answers.
        job.mUniqueId = uniqueId;
        job.mDateTime = dateTime;
        job.mDate = date;
        job.mName = name;
        job.mActivityTypeId = activityTypeId;
        job.mContentState = contentState;
        return job;
    }

    /**
     * Sends the favourite state already set on the training.
     */
    public static TrainingJob setFavoriteTraining(TrainingPreview training, long userId) {
        TrainingJob job = new TrainingJob(Action.SET_FAVORITE_TRAINING);
        job.mTraining = training;
        // mUserId goes with the training id in both the add and the remove request.
        job.mUserId = userId;
        return job;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onRunTreatment() {
        RestApiTraining api = getWebServicesModule().provideRestApiTraining();
        switch (mAction) {
            case GET_TRAINING_IN_PROGRESS:
                api.getTrainingInProgress(new RestApiTraining.OnGetTrainingInProgressListener() {
                    @Override
                    public void onResult(TrainingPreview training) {
                        LogUtils.LOGD(TAG, "Successful to getTrainingInProgress() " + (training != null ? training.getId() : "none"));
                        // A null training means none is in progress. The stored id is then cleared
                        // and no event is posted, so subscribers only hear of a training that
                        // exists.
                        if (training != null) {
                            String trainingId = String.valueOf(training.getId());
                            // The id is stored in DataHolder before the event is posted, so a
                            // subscriber that reads DataHolder already finds it.
                            MyApplication.getInstance().getDataHolder().setTrainingInProgress(trainingId);
                            EventBus.getDefault().post(new TrainingInProgressAvailableEvent(trainingId, training.getName()));
                        } else {
                            MyApplication.getInstance().getDataHolder().setTrainingInProgress(null);
                        }
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to getTrainingInProgress()", e);
                        treatFailedException(e);
                    }
                });
                break;

            case ADD_FREE_TRAINING:
                api.addFreeTraining(new RestApiTraining.OnAddFreeTrainingListener() {
                    @Override
                    public void onResult(Training training) {
                        LogUtils.LOGD(TAG, "Successful to addFreeTraining() " + mName);
                        // mDateTime, mDate and mContentState are echoed from the request, and the
                        // Training comes from the server's answer.
                        EventBus.getDefault().post(new AddTrainingEvent(true, mUniqueId, mDateTime, mDate, training, mContentState, -1, null));
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to addFreeTraining() " + mName, e);
                        treatFailedException(e);
                    }
                }, mDateTime, mDate, mName, mActivityTypeId, mContentState);
                break;

            case SET_FAVORITE_TRAINING:
                // Computed once, so the request and both failure logs use the same id text.
                String trainingId = String.valueOf(mTraining.getId());
                // isFavorite is read when the job runs and chooses between add and remove.
                if (mTraining.isFavorite) {
                    api.addFavoriteTraining(new RestApiTraining.OnAddFavoriteTrainingListener() {
                        @Override
                        public void onResult(ResultCode resultCode) {
                            treatFavoriteResult(resultCode);
                        }

                        @Override
                        public void onFailure(GenericException e) {
                            LogUtils.LOGE(TAG, "Failed to addFavoriteTraining() #" + trainingId, e);
                            treatFailedException(e);
                        }
                    }, trainingId, mUserId);
                } else {
                    api.removeFavoriteTraining(new RestApiTraining.OnRemoveFavoriteTrainingListener() {
                        @Override
                        public void onResult(ResultCode resultCode) {
                            treatFavoriteResult(resultCode);
                        }

                        @Override
                        public void onFailure(GenericException e) {
                            LogUtils.LOGE(TAG, "Failed to removeFavoriteTraining() #" + trainingId, e);
                            treatFailedException(e);
                        }
                    }, trainingId, mUserId);
                }
                break;
        }
    }

    private void treatFavoriteResult(ResultCode resultCode) {
        // A result other than SUCCESS is posted as failed, with no retry and error code -1.
        EventBus.getDefault().post(new SetFavoriteTrainingEvent(resultCode == ResultCode.SUCCESS, mTraining, -1, null));
    }

    @Override
    protected String getOnCancelMessage() {
        // The cancel log and the message of a null failure name the action, not a training id.
        return TAG + " action=" + mAction;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        // GET_TRAINING_IN_PROGRESS has no case, so a failed query posts nothing and leaves the
        // stored in-progress id as it was.
        switch (mAction) {
            case ADD_FREE_TRAINING:
                // The training is null because the server never answered with one.
                EventBus.getDefault().post(new AddTrainingEvent(false, mUniqueId, mDateTime, mDate, null, mContentState, errorCode, errorMessage));
                break;

            case SET_FAVORITE_TRAINING:
                EventBus.getDefault().post(new SetFavoriteTrainingEvent(false, mTraining, errorCode, errorMessage));
                break;
        }
    }

    public class TrainingInProgressAvailableEvent extends EventJob {
        public final String mTrainingId;
        public final String mTrainingName;

        TrainingInProgressAvailableEvent(String trainingId, String trainingName) {
            // Always posted as successful, since it is only built when a training was found.
            super(true);
            mTrainingId = trainingId;
            mTrainingName = trainingName;
        }
    }

    /**
     * A training added as already finished opens in edit mode, so its results can be entered.
     */
    public class AddTrainingEvent extends EventJob {
        public final long mUniqueId;
        public final DateTime mTrainingDateTime;
        public final String mTrainingDate;
        public final Training mTraining;
        /**
         * Private, and read only through isForceEditMode.
         */
        private final ContentState mContentState;

        AddTrainingEvent(boolean success, long uniqueId, DateTime dateTime, String date, Training training, ContentState contentState, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mUniqueId = uniqueId;
            mTrainingDateTime = dateTime;
            mTrainingDate = date;
            mTraining = training;
            mContentState = contentState;
        }

        public boolean isForceEditMode() {
            // Example: ContentState.FINISHED gives true, and any other state, or null, gives
            // false.
            return mContentState == ContentState.FINISHED;
        }
    }

    public class SetFavoriteTrainingEvent extends EventJob {
        public final TrainingPreview mTraining;

        SetFavoriteTrainingEvent(boolean success, TrainingPreview training, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mTraining = training;
        }
    }
}
