/*
 * Names how often a booked class repeats, with the server string used for JSON. There are two
 * reverse lookups: by string through fromValue, and by ordinal through fromInteger.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * How often a booked class repeats; getValue() is the server string.
 */
public enum RecurrenceFrequency {
    @SerializedName("none") NONE("none"),
    @SerializedName("daily") DAILY("daily"),
    @SerializedName("weekly") WEEKLY("weekly"),
    @SerializedName("monthly") MONTHLY("monthly");

    private final String mValue;

    RecurrenceFrequency(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Null for an unknown or null value.
     */
    public static RecurrenceFrequency fromValue(String value) {
        for (RecurrenceFrequency frequency : values()) {
            // A null argument matches no constant and returns null, without throwing.
            if (frequency.mValue.equals(value)) {
                return frequency;
            }
        }
        return null;
    }

    public static RecurrenceFrequency fromInteger(int value) {
        // The index follows declaration order, e.g. 0 is NONE and 3 is MONTHLY; anything outside 0
        // to 3 gives null.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
