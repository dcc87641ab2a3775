/*
 * Each constant carries the same string twice: in @SerializedName, which Gson uses, and in mValue,
 * which getValue and fromValue use. That way JSON and parcels agree on one spelling per kind.
 */
package com.nornetia.model.exercise;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of an exercise tag (the exercise filters).
 */
public enum ExerciseTagType {
    @SerializedName("exercise") EXERCISE("exercise"),
    @SerializedName("equipment") EQUIPMENT("equipment"),
    @SerializedName("tension") TENSION("tension"),
    @SerializedName("movement") MOVEMENT("movement"),
    @SerializedName("mental_preparation") MENTAL_PREPARATION("mental_preparation"),
    @SerializedName("muscle") MUSCLE("muscle");

    private final String mValue;

    ExerciseTagType(String value) {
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
    public static ExerciseTagType fromValue(String value) {
        for (ExerciseTagType item : values()) {
            // The match is exact and case-sensitive and is called on the constant. A null argument
            // just fails every comparison, and "Equipment" returns null.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
