/*
 * Pairs each height unit with its server string and its display symbol, and caches the current
 * choice statically. getCurrentHeightUnit reads Settings only the first time, while the cache is
 * null. Code that changes the stored units has to call refreshCurrentHeightUnit for the new unit
 * to take effect here.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Unit chosen in the settings. getValue() is the server string, toString() the symbol shown.
 */
public enum HeightUnits {
    @SerializedName("cm") CM("cm", "cm"),
    @SerializedName("feet") FEET("feet", "ft");

    /**
     * Shared across the process; stays null until first requested or refreshed.
     */
    private static HeightUnits sCurrentHeightUnit;

    private final String mValue;
    private final String mLabel;

    HeightUnits(String value, String label) {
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
    public static HeightUnits fromValue(String value) {
        for (HeightUnits item : values()) {
            // A null argument gives false here rather than an exception, so fromValue(null)
            // returns null.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Rereads the unit from the stored settings; CM when none is set.
     */
    public static void refreshCurrentHeightUnit() {
        Settings settings = Settings.getSettings();
        HeightUnits unit = settings != null ? settings.heightUnits : null;
        sCurrentHeightUnit = unit != null ? unit : CM;
    }

    public static HeightUnits getCurrentHeightUnit() {
        if (sCurrentHeightUnit == null) {
            refreshCurrentHeightUnit();
        }
        return sCurrentHeightUnit;
    }
}
