/*
 * Names the external services a connector can link to, read from JSON by name; toString returns
 * that same JSON string, and fromInteger maps declaration order back to a constant.
 */
package com.nornetia.model.generic;

import com.google.gson.annotations.SerializedName;

public enum ConnectorType {

    @SerializedName("ebiody")
    EBIODY,

    @SerializedName("googlefit")
    GFIT,

    @SerializedName("scale_chipsea")
    SCALE_CHIPSEA;

    /**
     * The JSON name.
     */
    @Override
    public String toString() {
        // Stays "" only if a constant has no case below; each current constant has one.
        String result = "";

        switch (this) {
            case EBIODY:
                result = "ebiody";
                break;
            case GFIT:
                result = "googlefit";
                break;
            case SCALE_CHIPSEA:
                result = "scale_chipsea";
                break;
        }

        return result;
    }


    /**
     * 0 gives EBIODY, 1 GFIT, 2 SCALE_CHIPSEA, and any other value null.
     */
    public static ConnectorType fromInteger(int value) {
        for (ConnectorType connectorType : ConnectorType.values()) {
            if (connectorType.ordinal() == value) {
                return connectorType;
            }
        }

        return null;
    }
}
