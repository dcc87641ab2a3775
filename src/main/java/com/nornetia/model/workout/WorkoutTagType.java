/*
 * Enum of workout tag kinds matched to server strings, used by Gson and by WorkoutTag's parcel
 * code through getValue and fromValue.
 */
package com.nornetia.model.workout;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of a workout tag.
 */
public enum WorkoutTagType {
    @SerializedName("goal") GOAL("goal"),
    @SerializedName("level") LEVEL("level"),
    @SerializedName("duration") DURATION("duration"),
    @SerializedName("equipment") EQUIPMENT("equipment"),
    @SerializedName("muscle") MUSCLE("muscle");

    private final String mValue;

    WorkoutTagType(String value) {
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
    public static WorkoutTagType fromValue(String value) {
        for (WorkoutTagType item : values()) {
            // equals is called on the constant's string, so a null argument returns null instead
            // of throwing.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
