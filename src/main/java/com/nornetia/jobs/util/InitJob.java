/*
 * Fetches the user's account, settings, catalogues (food types and categories, activity, set and
 * WOD timer types, elastic bands), body measurements, diet parameters and unseen notification
 * count from the REST APIs in a background job. Most of the replies are saved to local storage or
 * the shared data holder. onRunTreatment starts the requests chosen by the Action, and each
 * successful callback calls checkSetupDone. The shared counter mCounterActionsDone decides when
 * every expected reply has arrived, and a success InitAppEvent then goes out on the default
 * EventBus. Storage exceptions and cancellation post a failed InitAppEvent instead.
 */
package com.nornetia.jobs.util;

import android.text.TextUtils;

import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.DistanceUnits;
import com.nornetia.model.EnergyUnits;
import com.nornetia.model.HeightUnits;
import com.nornetia.model.Settings;
import com.nornetia.model.VolumeUnits;
import com.nornetia.model.WeightUnits;
import com.nornetia.model.activity.ActivityTypesRootList;
import com.nornetia.model.body.BodyData;
import com.nornetia.model.body.BodyDataElement;
import com.nornetia.model.body.BodyDataElementsList;
import com.nornetia.model.exercise.ElasticBandsList;
import com.nornetia.model.food.FoodCategoriesList;
import com.nornetia.model.food.FoodTypesList;
import com.nornetia.model.nutrition.DietParams;
import com.nornetia.model.training.SetTypesDefList;
import com.nornetia.model.training.WodTimerTypesDefList;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiNotification;
import com.nornetia.network.RestApiNutrition;
import com.nornetia.network.RestApiTraining;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.GenericException;
import com.nornetia.provider.DataHolder;
import com.nornetia.provider.dao.DaoElasticBands;
import com.nornetia.provider.dao.DaoFoodCategory;
import com.nornetia.provider.dao.DaoFoodTypes;
import com.nornetia.provider.dao.DaoSetTypes;
import com.nornetia.provider.dao.DaoSettings;
import com.nornetia.provider.dao.DaoUser;
import com.nornetia.provider.dao.DaoWodTimerTypes;
import com.nornetia.ui.author.user.body.BodyDataListFragment;
import com.nornetia.ui.event.RefreshActivityTypesEvent;
import com.nornetia.ui.event.RefreshElasticBandsEvent;
import com.nornetia.ui.event.RefreshFoodCategoriesEvent;
import com.nornetia.ui.event.RefreshFoodTypesEvent;
import com.nornetia.ui.event.RefreshSetTypesEvent;
import com.nornetia.ui.event.RefreshWodTemplateFiltersEvent;
import com.nornetia.ui.event.RefreshWodTimerTypesEvent;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.HelpUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

import static com.nornetia.util.LogUtils.LOGD;
import static com.nornetia.util.LogUtils.LOGE;
import static com.nornetia.util.LogUtils.makeLogTag;

public class InitJob extends BaseJob {

    private static final String TAG = makeLogTag(InitJob.class);
    /**
     * Set once in the constructor; it decides which requests run, how many successes
     * checkSetupDone waits for through Action.getCount, and whether the Refresh events are posted.
     */
    private Action mAction;

    private InitJob(Action action) {
        // Priority 1000; the job runs only when network is available. It is persisted by the job
        // queue, so it survives a process restart before running, and it is tagged with TAG so it
        // can be found or cancelled by tag.
        super(new Params(1000).requireNetwork().persist().addTags(TAG));
        mAction = action;
    }

    /**
     * The only way to build the job, since the constructor is private; the caller adds the
     * returned job to the job manager.
     */
    public static InitJob init(Action action) {
        return new InitJob(action);
    }

    /**
     * Shared by all the callbacks of one run: each successful reply adds one, and completion is
     * reached when it equals mAction.getCount(). Failed replies and replies whose storage throws
     * never add to it.
     */
    private int mCounterActionsDone = 0;

    @Override
    protected void onRunTreatment() {
        // Reset so that each run counts its own replies from zero.
        mCounterActionsDone = 0;
        // These branches must stay in step with the counts in Action: FULL_INIT starts 11
        // requests, PARTIAL_INIT 9 (no body data and no diet params) and LIGHT_INIT 1. Adding or
        // removing a call here without changing the count means completion is never reached or is
        // reached early.
        if (mAction == Action.FULL_INIT) {
            getUser();
            getUserSettings();
            getFoodTypes();
            getFoodCategories();
            getActivityTypes();
            getSetTypes();
            getElasticBands();
            getWodTimerTypes();
            getUserBody();
            getDietParams();
            getUnseenNotificationsCount();
        } else if (mAction == Action.PARTIAL_INIT) {
            getUser();
            getUserSettings();
            getFoodTypes();
            getFoodCategories();
            getActivityTypes();
            getSetTypes();
            getElasticBands();
            getWodTimerTypes();
            getUnseenNotificationsCount();
        } else if (mAction == Action.LIGHT_INIT) {
            getUnseenNotificationsCount();
        }
    }

    private void checkSetupDone() {
        // Pre-increment, then compare: with PARTIAL_INIT the ninth successful reply makes the
        // counter 9, equal to getCount(), and the completion block runs. Earlier replies only
        // count. Because only equality is tested, completion fires at most once per run.
        if (++mCounterActionsDone == mAction.getCount()) {

            if (mAction == Action.FULL_INIT) {
                // Only a full init marks the user as logged, clears every search filter in
                // DataHolder and queues FCM setup. A partial init only queues FCM setup, and a
                // light init does neither.
                MyApplication.getInstance().getDataHolder().setUserLogged(true);
                // Nettoyer les filtres de recherche
                DataHolder.clearAllFilters();
                // Setup FCM
                MyApplication.getInstance().getJobManager().addJobInBackground(FcmJob.setup());
            } else if (mAction == Action.PARTIAL_INIT) {
                // Setup FCM
                MyApplication.getInstance().getJobManager().addJobInBackground(FcmJob.setup());
            }
            // Broadcast du event à tous les UIs
            EventBus.getDefault().post(new InitAppEvent(true, mAction));
        }
    }


    private void getUnseenNotificationsCount() {
        getWebServicesModule().provideRestApiNotification().getUnseenNotificationsCount(new RestApiNotification.OnGetUnseenNotificationsCountListener() {
            @Override
            public void onResult(String result) {
                LOGD(TAG, "Successful to getUnseenNotificationsCount() count=" + result);
                // An empty count string leaves the stored unseen count as it was, but the reply
                // still counts toward completion.
                if (!TextUtils.isEmpty(result)) {
                    MyApplication.getInstance().getDataHolder().setNbUnseenNotifs(HelpUtils.toInt(result));
                }
                checkSetupDone();
            }

            @Override
            public void onFailure(GenericException exception) {
                LOGE(TAG, "Failed to getUnseenNotificationsCount() " + exception.toString(), exception);
                CrashlyticsUtils.log(TAG, exception);
                // The counter is not advanced, so this run never posts its success event; further
                // handling of the failure is left to the inherited treatFailedException.
                treatFailedException(exception);
            }
        });
    }

    private void getUser() {
        getWebServicesModule().provideRestApiUser().getUser(new RestApiUser.OnGetUserListener() {
            @Override
            public void onResult(User result) {
                LOGD(TAG, "Successful to getUser() me");

                // The user is saved before checkSetupDone, so it is stored when completion is
                // announced. If saving or reading the reply throws, a failed InitAppEvent is
                // posted and this request is never counted.
                try {
                    // Conserver le user dans la base de données
                    ReadWriteFileJob.writeFile(new DaoUser(), result);

                    // Copies the ssoOneConciergerieEnabled flag from the fetched user into the
                    // shared data holder.
                    MyApplication.getInstance().getDataHolder().setSSOOneConciergerieEnabled(result.ssoOneConciergerieEnabled);

                    checkSetupDone();

                } catch (Exception e) {
                    LOGE(TAG, "Failed to set user (me) into database.", e);
                    CrashlyticsUtils.log(TAG, e);
                    EventBus.getDefault().post(new InitAppEvent(false, mAction));
                }
            }

            @Override
            public void onFailure(GenericException exception) {
                LOGE(TAG, "Failed to getUser() (me)", exception);
                CrashlyticsUtils.log(TAG, exception);
                treatFailedException(exception);
            }
        }, true);
    }

    private void getFoodCategories() {
        getWebServicesModule().provideRestApiNutrition().getFoodCategories(new RestApiNutrition.OnGetFoodCategoriesListener() {
            @Override
            public void onResult(FoodCategoriesList result) {
                LOGD(TAG, "Successful to getFoodCategories()");

                try {
                    // Conserver les catégories dans la base de données
                    DaoFoodCategory.setFoodCategories(result);

                    // Broadcast du event à tous les UIs
                    if (mAction == Action.PARTIAL_INIT) {
                        // Refresh events are posted only for PARTIAL_INIT, so screens already open
                        // can reload. A full init does not post them and relies only on its final
                        // InitAppEvent.
                        EventBus.getDefault().post(new RefreshFoodCategoriesEvent());
                    }

                    checkSetupDone();

                } catch (Exception e) {
                    LOGE(TAG, "Failed to set food categories into database.", e);
                    EventBus.getDefault().post(new InitAppEvent(false, mAction));
                    CrashlyticsUtils.log(TAG, e);
                }
            }

            @Override
            public void onFailure(GenericException exception) {
                LOGE(TAG, "Failed to getFoodCategories() " + exception.toString(), exception);
                CrashlyticsUtils.log(TAG, exception);
                treatFailedException(exception);
            }
        }, true);
    }

    private void getFoodTypes() {
        getWebServicesModule().provideRestApiNutrition().getFoodTypes(new RestApiNutrition.OnGetFoodTypesListener() {
            @Override
            public void onResult(FoodTypesList foodTypesList) {
                // Unlike the user, settings and food category callbacks, this one has no
                // try/catch, so an exception from the write or the refresh is not turned into a
                // failed InitAppEvent.
                LOGD(TAG, "Successful to getFoodTypes()");

                // Save list into db
                ReadWriteFileJob.writeFile(new DaoFoodTypes(), foodTypesList);

                // Reload data in memory
                FoodTypesList.refresh();

                // Broadcast event
                if (mAction == Action.PARTIAL_INIT) {
                    EventBus.getDefault().post(new RefreshFoodTypesEvent());
                }

                checkSetupDone();
            }

            @Override
            public void onFailure(GenericException exception) {
                LOGE(TAG, "Failed to getFoodTypes() " + exception.toString(), exception);
                CrashlyticsUtils.log(TAG, exception);
                treatFailedException(exception);
            }
        }, true);
    }

    private void getActivityTypes() {
        getWebServicesModule().provideRestApiTraining().getActivityTypes(new RestApiTraining.OnGetActivityTypesListener() {
            @Override
            public void onResult(ActivityTypesRootList result) {
                // The fetched activity types are not stored here; the reply only triggers the
                // refresh event for a partial init and counts toward completion.
                LOGD(TAG, "Successful to getActivityTypes()");

                // Broadcast event
                if (mAction == Action.PARTIAL_INIT) {
                    EventBus.getDefault().post(new RefreshActivityTypesEvent());
                }

                checkSetupDone();
            }

            @Override
            public void onFailure(GenericException exception) {
                LOGE(TAG, "Failed to getActivityTypes() " + exception.toString(), exception);
                CrashlyticsUtils.log(TAG, exception);
                treatFailedException(exception);
            }
        }, true);
    }

    private void getSetTypes() {
        // Get setTypes and update data
        getWebServicesModule().provideRestApiTraining().getSetTypes(new RestApiTraining.OnGetSetTypesListener() {
            @Override
            public void onResult(SetTypesDefList setTypesDefList) {
                LOGD(TAG, "Successful to getSetTypes()");

                // Save list into db
                ReadWriteFileJob.writeFile(new DaoSetTypes(), setTypesDefList);

                // Load data in memory
                SetTypesDefList.refresh();

                // Broadcast event
                if (mAction == Action.PARTIAL_INIT) {
                    EventBus.getDefault().post(new RefreshSetTypesEvent());
                }

                checkSetupDone();
            }

            @Override
            public void onFailure(GenericException exception) {
                LOGE(TAG, "Failed to getSetTypes() " + exception.toString(), exception);
                CrashlyticsUtils.log(TAG, exception);
                treatFailedException(exception);
            }
        }, true);
    }

    private void getElasticBands() {
        // Get elastic bands and update data
        getWebServicesModule().provideRestApiTraining().getElasticBands(new RestApiTraining.OnGetElasticBandsListener() {
            @Override
            public void onResult(ElasticBandsList elasticBandsList) {
                LOGD(TAG, "Successful to getElasticBands()");

                // Save list into db
                ReadWriteFileJob.writeFile(new DaoElasticBands(), elasticBandsList);

                // Load data in memory
                ElasticBandsList.refresh();

                // Broadcast event
                if (mAction == Action.PARTIAL_INIT) {
                    // Unlike the other refresh events, this one carries the fetched list itself.
                    EventBus.getDefault().post(new RefreshElasticBandsEvent(elasticBandsList));
                }

                checkSetupDone();
            }

            @Override
            public void onFailure(GenericException exception) {
                LOGE(TAG, "Failed to getElasticBands() " + exception.toString(), exception);
                CrashlyticsUtils.log(TAG, exception);
                treatFailedException(exception);
            }
        }, true);
    }

    private void getWodTimerTypes() {
        getWebServicesModule().provideRestApiTraining().getWodTimerTypes(new RestApiTraining.OnGetWodTimerTypesListener() {
            @Override
            public void onResult(WodTimerTypesDefList wodTimerTypesList) {
                LOGD(TAG, "Successful to getWodTimerTypes()");

                // Save list into db
                ReadWriteFileJob.writeFile(new DaoWodTimerTypes(), wodTimerTypesList);

                // Load data in memory
                WodTimerTypesDefList.refresh();

                // Broadcast event
                if (mAction == Action.PARTIAL_INIT) {
                    // A partial init posts two events here, one for the timer types and one for
                    // the WOD template filters.
                    EventBus.getDefault().post(new RefreshWodTimerTypesEvent());
                    EventBus.getDefault().post(new RefreshWodTemplateFiltersEvent());
                }

                checkSetupDone();
            }

            @Override
            public void onFailure(GenericException exception) {
                LOGE(TAG, "Failed to getWodTimerTypes() " + exception.toString(), exception);
                CrashlyticsUtils.log(TAG, exception);
                treatFailedException(exception);
            }
        }, true);
    }

    private void getUserSettings() {
        // Get settings and update data
        getWebServicesModule().provideRestApiUser().getSettings(new RestApiUser.OnGetSettingsListener() {
            @Override
            public void onResult(Settings result) {
                LOGD(TAG, "Successful to getSettings() during login step");

                // The save and all five unit refreshes share one try, so any exception among them
                // posts a failed InitAppEvent and this reply is not counted.
                try {
                    // Save settings
                    ReadWriteFileJob.writeFile(new DaoSettings(), result);

                    // Set units
                    DistanceUnits.refreshCurrentDistanceUnit();
                    EnergyUnits.refreshCurrentEnergyUnit();
                    HeightUnits.refreshCurrentHeightUnit();
                    VolumeUnits.refreshCurrentVolumeUnit();
                    WeightUnits.refreshCurrentWeightUnit();

                    checkSetupDone();

                } catch (Exception e) {
                    LOGE(TAG, "Failed to set user settings into database.", e);
                    EventBus.getDefault().post(new InitAppEvent(false, mAction));
                    CrashlyticsUtils.log(TAG, e);
                }
            }

            @Override
            public void onFailure(GenericException exception) {
                LOGE(TAG, "Failed to getSettings() during login step " + exception.toString(), exception);
                CrashlyticsUtils.log(TAG, exception);
                treatFailedException(exception);
            }
        }, true);
    }

    private void getUserBody() {
        // The request is made for the id of User.getLoggedUser() and asks for the MEASUREMENTS
        // body data type; both callbacks read that id again for logging.
        getWebServicesModule().provideRestApiUser().getUserBody(new RestApiUser.OnGetUserBodyListener() {
            @Override
            public void onResult(BodyDataElementsList result) {
                LOGD(TAG, "Successful to getUserBody() #" + User.getLoggedUser().id);

                BodyDataElement element;

                // Mettre à jour la donnée HEIGHT (Size)
                element = getBodyElement(result, BodyData.HEIGHT);
                // A missing element or a null data value stores an empty string. For example, a
                // list holding only a WEIGHT element with data "72" sets the height to "" and the
                // weight to "72".
                MyApplication.getInstance().getDataHolder().setUserBodyHeight(element != null && element.data != null ? element.data : "");

                // Mettre à jour la donnée WEIGHT
                element = getBodyElement(result, BodyData.WEIGHT);
                MyApplication.getInstance().getDataHolder().setUserBodyWeight(element != null && element.data != null ? element.data : "");

                checkSetupDone();
            }

            @Override
            public void onFailure(GenericException exception) {
                LOGE(TAG, "Failed to getUserBody() " + " #" + User.getLoggedUser().id + " " + exception.toString(), exception);
                CrashlyticsUtils.log(TAG, exception);
                treatFailedException(exception);
            }
        }, User.getLoggedUser().id, BodyDataListFragment.BodyDataType.MEASUREMENTS.getName(), true);
    }

    /**
     * Linear scan that returns the first element whose id equals dataType, or null when the list
     * is null or has no match.
     */
    private BodyDataElement getBodyElement(BodyDataElementsList bodyDataList, BodyData dataType) {
        if (bodyDataList != null) {
            for (BodyDataElement bodyData : bodyDataList) {
                if (bodyData.id == dataType)
                    return bodyData;
            }
        }
        return null;
    }

    private void getDietParams() {
        getWebServicesModule().provideRestApiNutrition().getParams(new RestApiNutrition.OnGetParamsListener() {
            @Override
            public void onResult(DietParams result) {
                LOGD(TAG, "Successful to getParams()");
                // A null reply saves nothing but still counts as a success.
                if (result != null) {
                    result.saveIntoLocalPreferences();
                }
                checkSetupDone();
            }

            @Override
            public void onFailure(GenericException exception) {
                LOGE(TAG, "Failed to getParams() " + exception.toString(), exception);
                CrashlyticsUtils.log(TAG, exception);
                treatFailedException(exception);
            }
        }, true);
    }

    //======================================================================================================================

    /**
     * Message Bus with EventBus
     */
    public class InitAppEvent extends EventJob {
        /**
         * Tells subscribers which Action finished, since full, partial and light inits all post
         * the same event type.
         */
        public Action mAction;

        /**
         * success is true only from checkSetupDone; the storage catch blocks and onCancel pass
         * false.
         */
        InitAppEvent(boolean success, Action action) {
            super(success);
            mAction = action;
        }
    }

    //======================================================================================================================
    public enum Action {
        /**
         * Each count is the number of requests onRunTreatment starts for that action, and so the
         * number of successes checkSetupDone waits for.
         */
        FULL_INIT(11),
        PARTIAL_INIT(9),
        LIGHT_INIT(1);
        // ---------------
        private final int mCount;
        // ---------------

        int getCount() {
            return mCount;
        }

        Action(int count) {
            mCount = count;
        }
    }

    //======================================================================================================================
    /**
     * Handling of job event
     */

    @Override
    protected String getOnCancelMessage() {
        return TAG;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String message) {
        // Any cancelled init, whatever the reason, posts a failed InitAppEvent that carries the
        // action.
        EventBus.getDefault().post(new InitAppEvent(false, mAction));
    }

    @Override
    public void onAdded() {
    }

}
