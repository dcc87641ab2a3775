/*
 * Enumeration of program tag kinds, each tied to the string the server sends; Gson maps it through
 * the annotations and fromValue maps it by hand.
 */
package com.nornetia.model.program;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of a program tag.
 */
public enum ProgramTagType {
    @SerializedName("goal") GOAL("goal"),
    @SerializedName("level") LEVEL("level"),
    @SerializedName("duration") DURATION("duration"),
    @SerializedName("frequency") FREQUENCY("frequency"),
    @SerializedName("equipment") EQUIPMENT("equipment");

    private final String mValue;

    ProgramTagType(String value) {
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
    public static ProgramTagType fromValue(String value) {
        // A null or unknown string, such as "style", matches no constant and yields null.
        for (ProgramTagType item : values()) {
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
