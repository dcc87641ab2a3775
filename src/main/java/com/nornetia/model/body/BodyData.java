/*
 * Names the kinds of body data and maps each to its server string: for Gson through the
 * annotations, and for code through getValue and fromValue.
 */
package com.nornetia.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * A body data kind.
 */
public enum BodyData {
    @SerializedName("height") HEIGHT("height"),
    @SerializedName("weight") WEIGHT("weight"),
    @SerializedName("body_fat") BODY_FAT("body_fat"),
    @SerializedName("muscle_mass") MUSCLE_MASS("muscle_mass");

    private final String mValue;

    BodyData(String value) {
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
    public static BodyData fromValue(String value) {
        for (BodyData item : values()) {
            // equals is called on the constant's string, so a null value never matches.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
