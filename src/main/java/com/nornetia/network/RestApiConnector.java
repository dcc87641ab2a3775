/*
 * Declares the connector calls of the REST client: adding a connector for a user by a type string,
 * removing one by its id, and sending Google Fit data and a last-update timestamp. Each call takes
 * its listener first and returns an Object. Only getLastGoogleFitUpdate delivers a model object
 * (LastUpdate); the other calls report a ResultCode.
 */
package com.nornetia.network;

import com.nornetia.model.connector.LastUpdate;
import com.nornetia.model.connector.SetDataParams;
import com.nornetia.network.error.GenericException;

public interface RestApiConnector extends RestApiBase {

    Object addConnector(OnAddConnectorListener onAddConnectorListener, long userId, String connectorType);

    /**
     * Removal takes a connectorId, not the userId and type used when adding.
     */
    Object removeConnector(OnRemoveConnectorListener onRemoveConnectorListener, long connectorId);

    Object setGoogleFitData(OnSetGoogleFitDataListener onSetGoogleFitDataListener, SetDataParams setDataParams);

    Object setLastGoogleFitUpdate(OnSetLastUpdateListener onSetLastUpdateListener, long timestamp);

    Object getLastGoogleFitUpdate(OnGetLastUpdateListener onGetLastUpdateListener);

    // Listeners
    interface OnAddConnectorListener {
        void onResult(ResultCode resultCode);
        void onFailure(GenericException genericException);
    }

    interface OnRemoveConnectorListener {
        void onResult(ResultCode resultCode);
        void onFailure(GenericException genericException);
    }

    interface OnSetGoogleFitDataListener {
        void onResult(ResultCode resultCode);
        void onFailure(GenericException genericException);
    }

    interface OnSetLastUpdateListener {
        void onResult(ResultCode resultCode);
        void onFailure(GenericException genericException);
    }

    interface OnGetLastUpdateListener {
        void onResult(LastUpdate lastUpdate);
        void onFailure(GenericException genericException);
    }
}
