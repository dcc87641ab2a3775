/*
 * Runs one connector request against the backend per queued job and reports its outcome on the
 * default EventBus. A static factory picks the action and fills only the fields that action reads.
 * onRunTreatment then switches on that action, calls the matching RestApiConnector method and
 * posts a result event from the listener, while a transport error goes to treatFailedException.
 * When the job is cancelled, onCancel posts the same event type with a false result and the error
 * code and message it receives. Each event carries the caller's unique id so the code that queued
 * the job can recognise its own answer.
 */
package com.nornetia.jobs.util;

import com.nornetia.jobs.BaseJob;
import com.nornetia.model.connector.LastUpdate;
import com.nornetia.model.connector.SetDataParams;
import com.nornetia.model.generic.ConnectorType;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiConnector;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

public class ConnectorJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(ConnectorJob.class);
    private static final int DEFAULT_RETRY_LIMIT = 10;

    /**
     * Caller-chosen id echoed back in every event this job posts, so listeners can tell which
     * request a result belongs to.
     */
    private long mUniqueId;
    private String mToken;
    /**
     * Connector id: echoed in connect and disconnect events and sent as the id to remove for
     * DISCONNECT; the other actions leave it at 0.
     */
    private long mId;
    /**
     * CONNECT sends its string form, or null when unset, and DISCONNECT events echo it back.
     */
    private ConnectorType mType;
    private Action mAction;
    /**
     * Timestamp sent by SET_LAST_GOOGLE_FIT_UPDATE_TIME; it stays -1 for every other action, which
     * is the value a cancelled GET_LAST_GOOGLE_FIT_UPDATE_TIME job reports in its event.
     */
    private long mLastUpdate = -1;
    private SetDataParams mSetGoogleFitDataParams;

    /**
     * The single request a job instance performs; both onRunTreatment and onCancel switch on it
     * with no default, so a constant without a case in one of them does nothing there.
     */
    private enum Action {
        CONNECT,
        DISCONNECT,
        GET_LAST_GOOGLE_FIT_UPDATE_TIME,
        SET_LAST_GOOGLE_FIT_UPDATE_TIME,
        SET_GOOGLE_FIT_DATA,
    }

    /**
     * Each factory maps to one constructor and fixes the action; fields that action does not read
     * keep their defaults of 0, null or -1.
     */
    public static ConnectorJob connect(long uniqueId, long id, ConnectorType type) {
        return new ConnectorJob(uniqueId, id, type, null, Action.CONNECT);
    }

    public static ConnectorJob connect(long uniqueId, long id, ConnectorType type, String authToken) {
        return new ConnectorJob(uniqueId, id, type, authToken, Action.CONNECT);
    }

    public static ConnectorJob disconnect(long uniqueId, long id, ConnectorType type) {
        return new ConnectorJob(uniqueId, id, type, null, Action.DISCONNECT);
    }

    public static ConnectorJob getLastGoogleFitUpdate(long uniqueId) {
        return new ConnectorJob(uniqueId);
    }

    public static ConnectorJob setLastGoogleFitUpdate(long uniqueId, long timestamp) {
        return new ConnectorJob(uniqueId, timestamp);
    }

    public static ConnectorJob setGoogleFitData(long uniqueId, SetDataParams setDataParams) {
        return new ConnectorJob(uniqueId, setDataParams);
    }

    private ConnectorJob(long uniqueId) {
        // Every constructor uses the same parameters: priority 1000, run only when the network is
        // available, persisted across restarts, and tagged with TAG so these jobs can be found or
        // cancelled by tag.
        super(new Params(1000)
                .requireNetwork()
                .persist()
                .addTags(TAG));

        mUniqueId = uniqueId;
        mAction = Action.GET_LAST_GOOGLE_FIT_UPDATE_TIME;
    }

    private ConnectorJob(long uniqueId, long timestamp) {
        super(new Params(1000)
                .requireNetwork()
                .persist()
                .addTags(TAG));

        mUniqueId = uniqueId;
        mAction = Action.SET_LAST_GOOGLE_FIT_UPDATE_TIME;
        mLastUpdate = timestamp;
    }

    private ConnectorJob(long uniqueId, long id, ConnectorType type, String token, Action action) {
        super(new Params(1000)
                .requireNetwork()
                .persist()
                .addTags(TAG));

        mUniqueId = uniqueId;
        mToken = token;
        mId = id;
        mType = type;
        mAction = action;
    }

    private ConnectorJob(long uniqueId, SetDataParams setDataParams) {
        super(new Params(1000)
                .requireNetwork()
                .persist()
                .addTags(TAG));

        mUniqueId = uniqueId;
        mAction = Action.SET_GOOGLE_FIT_DATA;
        mSetGoogleFitDataParams = setDataParams;
    }

    @Override
    protected void onRunTreatment() {
        // Each branch hands a listener to the connector API; the success or non-success event is
        // posted from that listener's callbacks.
        switch (mAction) {
            case CONNECT:
                getWebServicesModule().provideRestApiConnector().addConnector(new RestApiConnector.OnAddConnectorListener() {
                    @Override
                    public void onResult(RestApiBase.ResultCode resultCode) {
                        // A non-success result code still counts as an answer: it posts a false
                        // event with error code -1 and no message instead of calling
                        // treatFailedException.
                        if (resultCode == RestApiBase.ResultCode.SUCCESS) {
                            LogUtils.LOGD(TAG, "Successful to addConnector()");
                            EventBus.getDefault().post(new ConnectResultEvent(true, mUniqueId, mId, -1, null));
                        } else {
                            LogUtils.LOGE(TAG, "Failed to addConnector()");
                            EventBus.getDefault().post(new ConnectResultEvent(false, mUniqueId, mId, -1, null));
                        }
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to addConnector() " + e.toString(), e);
                        // Transport errors go to BaseJob's failure handling; no event is posted
                        // from this callback.
                        treatFailedException(e);
                    }
                }, User.getLoggedUser().id, mType != null ? mType.toString() : null);
                break;

            case DISCONNECT:
                getWebServicesModule().provideRestApiConnector().removeConnector(new RestApiConnector.OnRemoveConnectorListener() {
                    @Override
                    public void onResult(RestApiBase.ResultCode resultCode) {
                        if (resultCode == RestApiBase.ResultCode.SUCCESS) {
                            LogUtils.LOGD(TAG, "Successful to removeConnector()");
                            EventBus.getDefault().post(new DisconnectResultEvent(true, mUniqueId, mId, mType, -1, null));
                        } else {
                            LogUtils.LOGE(TAG, "Failed to removeConnector()");
                            EventBus.getDefault().post(new DisconnectResultEvent(false, mUniqueId, mId, mType, -1, null));
                        }
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to removeConnector() " + e.toString(), e);
                        treatFailedException(e);
                    }
                }, mId);
                break;

            case GET_LAST_GOOGLE_FIT_UPDATE_TIME:
                getWebServicesModule().provideRestApiConnector().getLastGoogleFitUpdate(new RestApiConnector.OnGetLastUpdateListener() {
                    @Override
                    public void onResult(LastUpdate lastUpdate) {
                        LogUtils.LOGD(TAG, "Successful to getLastUpdate()");
                        // No result code is checked here: any LastUpdate delivered counts as
                        // success, and its value is converted to a long by HelpUtils.toLong.
                        EventBus.getDefault().post(new GetLastUpdateTimeEvent(true, mUniqueId, HelpUtils.toLong(lastUpdate.value), -1, null));
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to getLastUpdate() " + e.toString(), e);
                        treatFailedException(e);
                    }
                });
                break;

            case SET_LAST_GOOGLE_FIT_UPDATE_TIME:
                getWebServicesModule().provideRestApiConnector().setLastGoogleFitUpdate(new RestApiConnector.OnSetLastUpdateListener() {
                    @Override
                    public void onResult(RestApiBase.ResultCode resultCode) {
                        if (resultCode == RestApiBase.ResultCode.SUCCESS) {
                            LogUtils.LOGD(TAG, "Successful to setLastUpdate()");
                            EventBus.getDefault().post(new SetLastUpdateEvent(true, mUniqueId, -1, null));
                        } else {
                            LogUtils.LOGE(TAG, "Failed to setLastUpdate()");
                            EventBus.getDefault().post(new SetLastUpdateEvent(false, mUniqueId, -1, null));
                        }
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to setLastUpdate() " + e.toString(), e);
                        treatFailedException(e);
                    }
                }, mLastUpdate);
                break;

            case SET_GOOGLE_FIT_DATA:
                getWebServicesModule().provideRestApiConnector().setGoogleFitData(new RestApiConnector.OnSetGoogleFitDataListener() {
                    @Override
                    public void onResult(RestApiBase.ResultCode resultCode) {
                        if (resultCode == RestApiBase.ResultCode.SUCCESS) {
                            LogUtils.LOGD(TAG, "Successful to setGoogleFitData()");
                            EventBus.getDefault().post(new SetGoogleFitDataEvent(true, mUniqueId, -1, null));
                        } else {
                            LogUtils.LOGE(TAG, "Failed to setGoogleFitData()");
                            EventBus.getDefault().post(new SetGoogleFitDataEvent(false, mUniqueId, -1, null));
                        }
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to setGoogleFitData() " + e.toString(), e);
                        treatFailedException(e);
                    }
                }, mSetGoogleFitDataParams);
                break;
        }
    }

    @Override
    protected int getRealRetryLimit() {
        // Retry limit of 10 handed to BaseJob for this job type.
        return DEFAULT_RETRY_LIMIT;
    }

    @Override
    protected String getOnCancelMessage() {
        // Label built from the tag and the action, for example TAG followed by "
        // action=DISCONNECT".
        return TAG + " action=" + mAction;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        // Posts a failure event of the type the action would have produced, with the error code
        // and message passed in. For GET_LAST_GOOGLE_FIT_UPDATE_TIME the reported time is
        // mLastUpdate, which that action never sets, so a cancelled fetch reports -1.
        switch (mAction) {
            case CONNECT:
                EventBus.getDefault().post(new ConnectResultEvent(false, mUniqueId, mId, errorCode, errorMessage));
                break;

            case DISCONNECT:
                EventBus.getDefault().post(new DisconnectResultEvent(false, mUniqueId, mId, mType, errorCode, errorMessage));
                break;

            case GET_LAST_GOOGLE_FIT_UPDATE_TIME:
                EventBus.getDefault().post(new GetLastUpdateTimeEvent(false, mUniqueId, mLastUpdate, errorCode, errorMessage));
                break;

            case SET_LAST_GOOGLE_FIT_UPDATE_TIME:
                EventBus.getDefault().post(new SetLastUpdateEvent(false, mUniqueId, errorCode, errorMessage));
                break;

            case SET_GOOGLE_FIT_DATA:
                EventBus.getDefault().post(new SetGoogleFitDataEvent(false, mUniqueId, errorCode, errorMessage));
                break;
        }
    }

    /**
     * Nothing to do when the job is queued.
     */
    @Override
    public void onAdded() {
    }

    /**
     * The events are inner classes, so each instance holds a reference to the job that created it.
     * EventJob holds the result flag and error fields; results from the listeners pass -1 and null
     * for those.
     */
    public class ConnectResultEvent extends EventJob {
        public long mUniqueId;
        public long mId;

        ConnectResultEvent(boolean result, long uniqueId, long id, int errorCode, String errorMessage) {
            super(result, errorCode, errorMessage);
            mUniqueId = uniqueId;
            mId = id;
        }
    }

    /**
     * Also returns the type so a subscriber can tell which kind of connector was removed.
     */
    public class DisconnectResultEvent extends EventJob {
        public long mUniqueId;
        public long mId;
        public ConnectorType mType;

        DisconnectResultEvent(boolean result, long uniqueId, long id, ConnectorType type, int errorCode, String errorMessage) {
            super(result, errorCode, errorMessage);
            mUniqueId = uniqueId;
            mId = id;
            mType = type;
        }
    }

    /**
     * mLastUpdate is the fetched time on success and -1 when the job was cancelled.
     */
    public class GetLastUpdateTimeEvent extends EventJob {
        public long mUniqueId;
        public long mLastUpdate;

        GetLastUpdateTimeEvent(boolean result, long uniqueId, long lastUpdate, int errorCode, String errorMessage) {
            super(result, errorCode, errorMessage);
            mUniqueId = uniqueId;
            mLastUpdate = lastUpdate;
        }
    }

    public class SetLastUpdateEvent extends EventJob {
        public long mUniqueId;

        SetLastUpdateEvent(boolean result, long uniqueId, int errorCode, String errorMessage) {
            super(result, errorCode, errorMessage);
            mUniqueId = uniqueId;
        }
    }

    public class SetGoogleFitDataEvent extends EventJob {
        public long mUniqueId;

        SetGoogleFitDataEvent(boolean result, long uniqueId, int errorCode, String errorMessage) {
            super(result, errorCode, errorMessage);
            mUniqueId = uniqueId;
        }
    }
}
