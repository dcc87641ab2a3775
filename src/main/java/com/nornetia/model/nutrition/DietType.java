/*
 * Enumeration of the diets a user can follow, each tied to the string the server sends; Gson maps
 * it through the annotations and fromValue maps it by hand.
 */
package com.nornetia.model.nutrition;

import com.google.gson.annotations.SerializedName;

/**
 * The user's diet.
 */
public enum DietType {
    @SerializedName("balanced") BALANCED("balanced"),
    @SerializedName("vegetarian") VEGETARIAN("vegetarian"),
    @SerializedName("vegan") VEGAN("vegan"),
    @SerializedName("low_carb") LOW_CARB("low_carb"),
    @SerializedName("high_protein") HIGH_PROTEIN("high_protein"),
    @SerializedName("ketogenic") KETOGENIC("ketogenic");

    private final String mValue;

    DietType(String value) {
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
    public static DietType fromValue(String value) {
        // Compares against each constant's string, so null or an unknown string such as "paleo"
        // yields null.
        for (DietType item : values()) {
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
