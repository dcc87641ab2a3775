/*
 * Lists the training goals a user can pick at signup. Gson maps the annotated strings, and
 * fromValue maps a server string back to a constant.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Training goal chosen at signup.
 */
public enum Goal {
    @SerializedName("lose_weight") LOSE_WEIGHT("lose_weight"),
    @SerializedName("keep_fit") KEEP_FIT("keep_fit"),
    @SerializedName("gain_muscle") GAIN_MUSCLE("gain_muscle"),
    @SerializedName("improve_performance") IMPROVE_PERFORMANCE("improve_performance");

    private final String mValue;

    Goal(String value) {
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
    public static Goal fromValue(String value) {
        for (Goal item : values()) {
            // An unrecognised string matches no constant, and null matches nothing either, so both
            // end at null.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
