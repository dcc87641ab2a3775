/*
 * Enum of account levels, read from JSON by string and from parcels by ordinal, as UserCompact
 * writes them.
 */
package com.nornetia.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Account level of a user: FREE accounts are offered the premium upgrade, PREMIUM accounts have
 * it, COACH (professional) accounts have full access without it.
 */
public enum UserAccountType {
    @SerializedName("free") FREE("free"),
    @SerializedName("premium") PREMIUM("premium"),
    @SerializedName("coach") COACH("coach");

    private final String mValue;

    UserAccountType(String value) {
        mValue = value;
    }

    /**
     * The server string.
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Null for an unknown or null value.
     */
    public static UserAccountType fromValue(String value) {
        for (UserAccountType type : values()) {
            if (type.mValue.equals(value)) {
                return type;
            }
        }
        return null;
    }

    public static UserAccountType fromInteger(int value) {
        // The argument is an ordinal: 0 FREE, 1 PREMIUM, 2 COACH; the -1 that UserCompact writes
        // for a missing type, and any other out-of-range value, gives null, so reordering
        // constants changes what parcels decode to.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
