/*
 * Pairs each distance unit with its server string and its display symbol, and caches the user's
 * current choice in a static field. getCurrentDistanceUnit fills that cache lazily from Settings
 * on first use. Later changes to the stored settings are only seen after
 * refreshCurrentDistanceUnit is called.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Unit chosen in the settings. getValue() is the server string, toString() the symbol shown.
 */
public enum DistanceUnits {
    @SerializedName("km") KM("km", "km"),
    @SerializedName("miles") MILES("miles", "mi");

    /**
     * Null until the first read or refresh, and shared by the whole process.
     */
    private static DistanceUnits sCurrentDistanceUnit;

    private final String mValue;
    private final String mLabel;

    DistanceUnits(String value, String label) {
        mValue = value;
        mLabel = label;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mLabel;
    }

    /**
     * Null for an unknown or null value.
     */
    public static DistanceUnits fromValue(String value) {
        for (DistanceUnits item : values()) {
            // Comparing from the constant's side keeps a null argument from throwing; null simply
            // matches nothing.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Rereads the unit from the stored settings; KM when none is set.
     */
    public static void refreshCurrentDistanceUnit() {
        Settings settings = Settings.getSettings();
        DistanceUnits unit = settings != null ? settings.distanceUnits : null;
        sCurrentDistanceUnit = unit != null ? unit : KM;
    }

    public static DistanceUnits getCurrentDistanceUnit() {
        if (sCurrentDistanceUnit == null) {
            refreshCurrentDistanceUnit();
        }
        return sCurrentDistanceUnit;
    }
}
