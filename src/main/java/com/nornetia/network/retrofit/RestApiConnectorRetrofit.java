/*
 * Sends connector requests: adding or removing a user's connector, and pushing or reading Google
 * Fit sync data. Each request is a verb, a path and an optional body, passed to the shared core,
 * which reports back through the listener's onResult and onFailure.
 */
package com.nornetia.network.retrofit;

import com.nornetia.model.connector.LastUpdate;
import com.nornetia.model.connector.SetDataParams;
import com.nornetia.network.RestApiConnector;
import com.nornetia.network.RestCore;

import static com.nornetia.network.retrofit.RestCoreRetrofit.body;
import static com.nornetia.network.retrofit.RestCoreRetrofit.url;

public class RestApiConnectorRetrofit implements RestApiConnector {

    private final RestCoreRetrofit mCore;

    public RestApiConnectorRetrofit(RestCore restCore) {
        // The cast requires a RestCoreRetrofit; any other RestCore implementation throws
        // ClassCastException.
        mCore = (RestCoreRetrofit) restCore;
    }

    @Override
    public Object addConnector(OnAddConnectorListener listener, long userId, String connectorType) {
        return mCore.code("POST", url("users", userId, "connectors"), body("type", connectorType),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object removeConnector(OnRemoveConnectorListener listener, long connectorId) {
        return mCore.code("DELETE", url("connectors", connectorId), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object setGoogleFitData(OnSetGoogleFitDataListener listener, SetDataParams setDataParams) {
        // The SetDataParams object is passed as the body directly, unlike the other writes here,
        // which wrap named fields with body(...).
        return mCore.code("POST", url("connectors", "googlefit", "data"), setDataParams, listener::onResult, listener::onFailure);
    }

    @Override
    public Object setLastGoogleFitUpdate(OnSetLastUpdateListener listener, long timestamp) {
        // The timestamp is sent as its decimal text under the key value, so 1500 becomes "1500".
        return mCore.code("PUT", url("connectors", "googlefit", "last_update"), body("value", String.valueOf(timestamp)),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object getLastGoogleFitUpdate(OnGetLastUpdateListener listener) {
        return mCore.get(url("connectors", "googlefit", "last_update"), LastUpdate.class, listener::onResult, listener::onFailure);
    }
}
