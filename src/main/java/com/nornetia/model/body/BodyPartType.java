/*
 * Names the measured body parts and maps each to its server string, used by Gson through the
 * annotations and by callers through getValue and fromValue.
 */
package com.nornetia.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * A measured body part.
 */
public enum BodyPartType {
    @SerializedName("neck") NECK("neck"),
    @SerializedName("chest") CHEST("chest"),
    @SerializedName("waist") WAIST("waist"),
    @SerializedName("hips") HIPS("hips"),
    @SerializedName("arm") ARM("arm"),
    @SerializedName("thigh") THIGH("thigh"),
    @SerializedName("calf") CALF("calf");

    private final String mValue;

    BodyPartType(String value) {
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
    public static BodyPartType fromValue(String value) {
        for (BodyPartType item : values()) {
            // A linear scan over the seven constants; comparing from the constant side turns a
            // null value into a null result.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
