/*
 * Handles training requests: reading the training in progress, creating a free training, marking
 * or unmarking a favorite, moving a training to another date, and loading the reference lists of
 * activity types, set types, elastic bands and WOD timer types. Every method makes a single
 * request to the shared core, passes the listener's onResult and onFailure as callbacks, and hands
 * the core's return value back to the caller.
 */
package com.nornetia.network.retrofit;

import com.nornetia.model.ContentState;
import com.nornetia.model.activity.ActivityTypesRootList;
import com.nornetia.model.exercise.ElasticBandsList;
import com.nornetia.model.training.SetTypesDefList;
import com.nornetia.model.training.Training;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.model.training.WodTimerTypesDefList;
import com.nornetia.network.RestApiTraining;
import com.nornetia.network.RestCore;

import org.joda.time.DateTime;

import static com.nornetia.network.retrofit.RestCoreRetrofit.body;
import static com.nornetia.network.retrofit.RestCoreRetrofit.query;
import static com.nornetia.network.retrofit.RestCoreRetrofit.url;

public class RestApiTrainingRetrofit implements RestApiTraining {

    private final RestCoreRetrofit mCore;

    public RestApiTrainingRetrofit(RestCore restCore) {
        // The cast requires a RestCoreRetrofit; any other RestCore implementation throws
        // ClassCastException here.
        mCore = (RestCoreRetrofit) restCore;
    }

    @Override
    public Object getTrainingInProgress(OnGetTrainingInProgressListener listener) {
        return mCore.get(url("trainings", "in_progress"), TrainingPreview.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object addFreeTraining(OnAddFreeTrainingListener listener, DateTime dateTime, String date, String name,
                                  String activityTypeId, ContentState contentState) {
        // The body arguments alternate key and value, so started_at carries dateTime,
        // activity_type_id carries activityTypeId and state carries contentState; the created
        // training is parsed back as Training.
        return mCore.send("POST", url("trainings"), body("started_at", dateTime, "date", date, "name", name,
                "activity_type_id", activityTypeId, "state", contentState), Training.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object addFavoriteTraining(OnAddFavoriteTrainingListener listener, String trainingId, long userId) {
        // Adding a favorite sends user_id in the POST body.
        return mCore.code("POST", url("trainings", trainingId, "favorite"), body("user_id", userId),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object removeFavoriteTraining(OnRemoveFavoriteTrainingListener listener, String trainingId, long userId) {
        // Removing passes null as the body of the DELETE and puts user_id in the query instead.
        return mCore.code("DELETE", query(url("trainings", trainingId, "favorite"), "user_id", userId), null,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object setTrainingDate(OnSetTrainingDateListener listener, String trainingId, String date) {
        // The PUT carries a single date field for the training named in the path.
        return mCore.code("PUT", url("trainings", trainingId), body("date", date), listener::onResult, listener::onFailure);
    }

    @Override
    public Object getActivityTypes(OnGetActivityTypesListener listener, boolean sync) {
        // The four reference lists are GETs with no parameters, each parsed into its own list
        // class.
        return mCore.get(url("trainings", "activity_types"), ActivityTypesRootList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getSetTypes(OnGetSetTypesListener listener, boolean sync) {
        return mCore.get(url("trainings", "set_types"), SetTypesDefList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getElasticBands(OnGetElasticBandsListener listener, boolean sync) {
        return mCore.get(url("trainings", "elastic_bands"), ElasticBandsList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getWodTimerTypes(OnGetWodTimerTypesListener listener, boolean sync) {
        return mCore.get(url("trainings", "wod_timer_types"), WodTimerTypesDefList.class, listener::onResult, listener::onFailure);
    }
}
