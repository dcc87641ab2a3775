/*
 * Maps each measure to its server string, for Gson through @SerializedName and for parcels through
 * getValue and fromValue. A new constant needs both strings kept equal.
 */
package com.nornetia.model.exercise;

import com.google.gson.annotations.SerializedName;

/**
 * What the sets of an exercise measure.
 */
public enum ExerciseValueType {
    @SerializedName("repetitions") REPETITIONS("repetitions"),
    @SerializedName("duration") DURATION("duration"),
    @SerializedName("distance") DISTANCE("distance"),
    @SerializedName("weight") WEIGHT("weight"),
    @SerializedName("energy") ENERGY("energy");

    private final String mValue;

    ExerciseValueType(String value) {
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
    public static ExerciseValueType fromValue(String value) {
        // A linear scan over the five constants; "reps" or null matches none and yields null.
        for (ExerciseValueType item : values()) {
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
