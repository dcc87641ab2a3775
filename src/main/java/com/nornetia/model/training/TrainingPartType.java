/*
 * Lists the kinds of training part with the string each one uses on the server. TrainingPart's
 * adapter reads the JSON type through the @SerializedName values, and its parcel code uses
 * getValue and fromValue.
 */
package com.nornetia.model.training;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of a training part; WOD parts read as TrainingPartWod.
 */
public enum TrainingPartType {
    @SerializedName("warm_up") WARM_UP("warm_up"),
    @SerializedName("wod") WOD("wod"),
    @SerializedName("bodybuilding") BODYBUILDING("bodybuilding"),
    @SerializedName("skill") SKILL("skill"),
    @SerializedName("stretching") STRETCHING("stretching"),
    @SerializedName("activity") ACTIVITY("activity");

    private final String mValue;

    TrainingPartType(String value) {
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
    public static TrainingPartType fromValue(String value) {
        // A linear scan; a null argument matches no constant because equals is called on the
        // constant's string.
        for (TrainingPartType item : values()) {
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
