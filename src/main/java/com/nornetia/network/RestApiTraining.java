/*
 * Declares the training client. Four reads of reference data (activity types, set types, elastic
 * bands and WodTimer types) take the sync flag. The other calls act on trainings: read the one in
 * progress; add a free training from a date, a name, an activity type id and a ContentState; add
 * or remove a favourite for a training id and a user id; and move a training to another day. Each
 * call returns a handle that RestCore.cancelPendingRequests accepts and answers through a listener
 * of its own, onResult with its data or onFailure with a GenericException.
 */
package com.nornetia.network;

import com.nornetia.model.ContentState;
import com.nornetia.model.activity.ActivityTypesRootList;
import com.nornetia.model.exercise.ElasticBandsList;
import com.nornetia.model.training.SetTypesDefList;
import com.nornetia.model.training.Training;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.model.training.WodTimerTypesDefList;
import com.nornetia.network.error.GenericException;

import org.joda.time.DateTime;

/**
 * Training reference data. The trailing flag of each call is the jobs' synchronous-call flag.
 */
public interface RestApiTraining extends RestApiBase {

    Object getActivityTypes(final OnGetActivityTypesListener onGetActivityTypesListener, boolean sync);

    Object getSetTypes(final OnGetSetTypesListener onGetSetTypesListener, boolean sync);

    Object getElasticBands(final OnGetElasticBandsListener onGetElasticBandsListener, boolean sync);

    Object getWodTimerTypes(final OnGetWodTimerTypesListener onGetWodTimerTypesListener, boolean sync);

    /**
     * The answer is empty when no training is in progress.
     */
    Object getTrainingInProgress(final OnGetTrainingInProgressListener onGetTrainingInProgressListener);

    /**
     * dateTime wins over the plain server date when both are given.
     */
    Object addFreeTraining(final OnAddFreeTrainingListener onAddFreeTrainingListener, DateTime dateTime, String date, String name, String activityTypeId, ContentState contentState);

    /**
     * Training ids travel as Strings here, unlike the long ids of the form and recipe calls, and
     * the favourite calls also need the user id alongside the training id.
     */
    Object addFavoriteTraining(final OnAddFavoriteTrainingListener onAddFavoriteTrainingListener, String trainingId, long userId);

    Object removeFavoriteTraining(final OnRemoveFavoriteTrainingListener onRemoveFavoriteTrainingListener, String trainingId, long userId);

    /**
     * Moves a training to another day (a server date), as the calendar's day list does.
     */
    Object setTrainingDate(final OnSetTrainingDateListener onSetTrainingDateListener, String trainingId, String date);

    interface OnGetTrainingInProgressListener {
        void onResult(TrainingPreview trainingPreview);

        void onFailure(GenericException genericException);
    }

    /**
     * Adding a free training answers with a full Training, not the lighter TrainingPreview that
     * the in-progress read returns.
     */
    interface OnAddFreeTrainingListener {
        void onResult(Training training);

        void onFailure(GenericException genericException);
    }

    /**
     * The favourite add, favourite remove and set-date listeners declare identical methods, so one
     * object implementing several of them has a single onResult for all of them and cannot tell
     * which call answered.
     */
    interface OnAddFavoriteTrainingListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnRemoveFavoriteTrainingListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnSetTrainingDateListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnGetActivityTypesListener {
        void onResult(ActivityTypesRootList activityTypesRootList);

        void onFailure(GenericException genericException);
    }

    interface OnGetSetTypesListener {
        void onResult(SetTypesDefList setTypesDefList);

        void onFailure(GenericException genericException);
    }

    interface OnGetElasticBandsListener {
        void onResult(ElasticBandsList elasticBandsList);

        void onFailure(GenericException genericException);
    }

    interface OnGetWodTimerTypesListener {
        void onResult(WodTimerTypesDefList wodTimerTypesDefList);

        void onFailure(GenericException genericException);
    }
}
