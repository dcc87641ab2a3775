/*
 * Names the kinds of club account. The annotations map the JSON strings, getValue and fromValue
 * map the server strings, and fromInteger maps parcelled ordinals.
 */
package com.nornetia.model.club;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of club account; getValue() is the server string.
 */
public enum ClubAccountType {
    @SerializedName("club") CLUB("club"),
    @SerializedName("coach") COACH("coach"),
    @SerializedName("enterprise") ENTERPRISE("enterprise");

    private final String mValue;

    ClubAccountType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Null for an unknown or null value.
     */
    public static ClubAccountType fromValue(String value) {
        for (ClubAccountType type : values()) {
            if (type.mValue.equals(value)) {
                return type;
            }
        }
        return null;
    }

    public static ClubAccountType fromInteger(int value) {
        // The inverse of ordinal(): 1 gives COACH, while -1 (which ClubPreview writes for null) or
        // 3 gives null.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
