/*
 * Maps the server's training progress strings to enum constants, both through Gson's
 * SerializedName and through fromValue, which scans the constants in declaration order.
 */
package com.nornetia.model.training;

import com.google.gson.annotations.SerializedName;

/**
 * Progress of a training run.
 */
public enum TrainingState {
    @SerializedName("planned") PLANNED("planned"),
    @SerializedName("in_progress") IN_PROGRESS("in_progress"),
    @SerializedName("paused") PAUSED("paused"),
    @SerializedName("finished") FINISHED("finished");

    private final String mValue;

    TrainingState(String value) {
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
    public static TrainingState fromValue(String value) {
        for (TrainingState item : values()) {
            // equals is called on the constant's own string, so a null argument never matches and
            // cannot throw.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
