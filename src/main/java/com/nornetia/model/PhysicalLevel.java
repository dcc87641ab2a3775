/*
 * Lists the three physical levels offered at signup. Gson uses the annotated names, and fromValue
 * maps a server string back with an exact, case-sensitive match.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Physical level chosen at signup.
 */
public enum PhysicalLevel {
    @SerializedName("beginner") BEGINNER("beginner"),
    @SerializedName("intermediate") INTERMEDIATE("intermediate"),
    @SerializedName("advanced") ADVANCED("advanced");

    private final String mValue;

    PhysicalLevel(String value) {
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
    public static PhysicalLevel fromValue(String value) {
        for (PhysicalLevel item : values()) {
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        // Also reached for a null argument, since the comparison starts from the constant's
        // string.
        return null;
    }
}
