/*
 * Names the states a training timer can be in, each paired with the string used in JSON by Gson
 * and by getValue and fromValue.
 */
package com.nornetia.model.training;

import com.google.gson.annotations.SerializedName;

/**
 * State of a training timer.
 */
public enum TimerState {
    @SerializedName("stopped") STOPPED("stopped"),
    @SerializedName("running") RUNNING("running"),
    @SerializedName("paused") PAUSED("paused"),
    @SerializedName("finished") FINISHED("finished");

    private final String mValue;

    TimerState(String value) {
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
    public static TimerState fromValue(String value) {
        // Scans the four constants. A null or unmatched string falls through and returns null
        // rather than throwing, unlike valueOf.
        for (TimerState item : values()) {
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
