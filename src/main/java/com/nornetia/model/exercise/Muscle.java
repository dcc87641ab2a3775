/*
 * Server spellings of the muscles, written both in @SerializedName for Gson and in mValue for
 * getValue and fromValue. Exercise uses the latter pair to parcel its muscle list.
 */
package com.nornetia.model.exercise;

import com.google.gson.annotations.SerializedName;

/**
 * A muscle an exercise works.
 */
public enum Muscle {
    @SerializedName("chest") CHEST("chest"),
    @SerializedName("back") BACK("back"),
    @SerializedName("shoulders") SHOULDERS("shoulders"),
    @SerializedName("biceps") BICEPS("biceps"),
    @SerializedName("triceps") TRICEPS("triceps"),
    @SerializedName("forearms") FOREARMS("forearms"),
    @SerializedName("abs") ABS("abs"),
    @SerializedName("glutes") GLUTES("glutes"),
    @SerializedName("quadriceps") QUADRICEPS("quadriceps"),
    @SerializedName("hamstrings") HAMSTRINGS("hamstrings"),
    @SerializedName("calves") CALVES("calves");

    private final String mValue;

    Muscle(String value) {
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
    public static Muscle fromValue(String value) {
        // The match is case-sensitive, so "Chest" gives null. Exercise drops such nulls when it
        // reads a parcel, so a muscle whose spelling differs on one side silently disappears from
        // the list.
        for (Muscle item : values()) {
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
