/*
 * Lists the weight units and caches the one chosen in the settings in a static field, filled on
 * the first getCurrentWeightUnit call. Once the settings change, refreshCurrentWeightUnit has to
 * run, or callers keep getting the cached unit.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Unit chosen in the settings. getValue() is the server string, toString() the symbol shown.
 */
public enum WeightUnits {
    @SerializedName("kg") KG("kg", "kg"),
    /**
     * Value and label are both "lbs", so the server string and the shown symbol are the same for
     * both units.
     */
    @SerializedName("lbs") LBS("lbs", "lbs");

    private static WeightUnits sCurrentWeightUnit;

    private final String mValue;
    private final String mLabel;

    WeightUnits(String value, String label) {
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
    public static WeightUnits fromValue(String value) {
        for (WeightUnits item : values()) {
            // equals is called on the constant's value, so a null argument simply matches nothing
            // and gives null.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Rereads the unit from the stored settings; KG when none is set.
     */
    public static void refreshCurrentWeightUnit() {
        Settings settings = Settings.getSettings();
        WeightUnits unit = settings != null ? settings.weightUnits : null;
        sCurrentWeightUnit = unit != null ? unit : KG;
    }

    public static WeightUnits getCurrentWeightUnit() {
        if (sCurrentWeightUnit == null) {
            refreshCurrentWeightUnit();
        }
        return sCurrentWeightUnit;
    }
}
