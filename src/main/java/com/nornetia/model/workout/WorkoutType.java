/*
 * Enum of workout kinds, each with its server string; Gson maps JSON strings, fromValue maps
 * strings and fromInteger maps parcelled ordinals.
 */
package com.nornetia.model.workout;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of a workout. Parcels carry the ordinal (see WorkoutPreview), read back with fromInteger.
 */
public enum WorkoutType {
    @SerializedName("live") LIVE("live"),
    @SerializedName("tutorial") TUTORIAL("tutorial"),
    @SerializedName("crossfit") CROSSFIT("crossfit"),
    @SerializedName("wod") WOD("wod"),
    @SerializedName("activity") ACTIVITY("activity"),
    @SerializedName("bodybuilding") BODYBUILDING("bodybuilding"),
    @SerializedName("vod") VOD("vod");

    private final String mValue;

    WorkoutType(String value) {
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
    public static WorkoutType fromValue(String value) {
        for (WorkoutType item : values()) {
            // A null or unknown string matches no constant and returns null.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Matches the ordinal, as WorkoutPreview parcels it. Null when out of range.
     */
    public static WorkoutType fromInteger(int value) {
        // E.g. 3 gives WOD while 7 or -1 gives null; inserting a constant before the end shifts
        // every later mapping.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
